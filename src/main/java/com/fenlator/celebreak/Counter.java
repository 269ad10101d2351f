/*
 * Mutable integer counter that starts at zero and grows by one on each increaseBy1 call.
 */
package com.fenlator.celebreak;

public class Counter {
    private int amount;

    public Counter() {
        amount = 0;
    }

    public int getAmount() {return amount;}

    public void increaseBy1() {
        amount++;
    }

}
