// Stand-in for stripe-android's PaymentIntent (not served; billing).
// Made by the stand-in Stripe.onPaymentResult with the status it answers; no payment error is kept.
package com.stripe.android.model;

public final class PaymentIntent implements StripeIntent {

    private final Status status;

    /**
     * Keeps only the status, nothing else.
     */
    public PaymentIntent(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /** Always null: no payment is attempted here. */
    public String getLastPaymentError() {
        return null;
    }
}
