/*
 * Holds four values for paying by balance: balance, cost, new balance and a loading flag. They are
 * set once by the package-private constructor and only read afterwards. The flag is a Boolean
 * object and may be null.
 */
package com.fenlator.celebreak.PickUp;

class PayByBalanceData {
    private int balance;
    private int cost;
    private int newBalance;
    private Boolean loading;

    public int getBalance() {
        return balance;
    }

    public int getCost() {
        return cost;
    }

    public int getNewBalance() {
        return newBalance;
    }

    public Boolean getLoading() {
        return loading;
    }




    PayByBalanceData(int balance, int cost, int newBalance, Boolean loading) {

        this.balance = balance;
        this.cost = cost;
        this.newBalance = newBalance;
        this.loading = loading;
    }
}
