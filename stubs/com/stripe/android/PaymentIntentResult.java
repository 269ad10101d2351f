// Stand-in for stripe-android's PaymentIntentResult (not served; billing).
// Carries the PaymentIntent that Stripe.onPaymentResult answers.
package com.stripe.android;

import com.stripe.android.model.PaymentIntent;

public final class PaymentIntentResult {

    private final PaymentIntent intent;

    PaymentIntentResult(PaymentIntent intent) {
        this.intent = intent;
    }

    public PaymentIntent getIntent() {
        return intent;
    }
}
