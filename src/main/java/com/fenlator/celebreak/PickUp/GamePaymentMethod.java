/*
 * Payment choices; identifier is the string sent to the server as "gamePaymentMethod".
 */
package com.fenlator.celebreak.PickUp;

public enum GamePaymentMethod {
    payAtPitch("payAtPitch"),
    payByStripe("payByStripe"),
    payByBalance("payByBalance");

    public final String identifier;

    GamePaymentMethod(String identifier) {
        this.identifier = identifier;
    }
}
