/*
 * Holds a single pay-at-pitch message string, set only through the constructor.
 */
package com.fenlator.celebreak.PickUp;

public class JoinGameData {

    String payAtPitchMessage;
    
    public JoinGameData(String payAtPitchMessage) {
        this.payAtPitchMessage = payAtPitchMessage;
    }
}
