/*
 * Single-method callback interface; implementers define what goBack does.
 */
package com.fenlator.celebreak;

public interface BackButton {
    public void goBack();
}
