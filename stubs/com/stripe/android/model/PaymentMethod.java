// Stand-in for stripe-android's PaymentMethod (not served; billing).
// The fields the app reads. None is ever made: the stand-in session never has a payment method.
package com.stripe.android.model;

public final class PaymentMethod {

    public final String id;
    public final Type type;
    public final Card card;

    /**
     * Every field stays null here.
     */
    private PaymentMethod() {
        id = null;
        type = null;
        card = null;
    }

    public enum Type {
        Card
    }

    public static final class Card {

        public final String brand;
        public final String last4;
        public final Integer expiryMonth;
        public final Integer expiryYear;

        private Card() {
            brand = null;
            last4 = null;
            expiryMonth = null;
            expiryYear = null;
        }
    }
}
