/*
 * Carries a success flag and an error message through package-visible fields, with no getters.
 */
package com.fenlator.celebreak.PickUp;

class StripeResult {
    String errorMessage;
    Boolean wasSuccessful;

    StripeResult(Boolean wasSuccessful, String errorMessage) {
        this.wasSuccessful = wasSuccessful;
        this.errorMessage = errorMessage;
    }
}
