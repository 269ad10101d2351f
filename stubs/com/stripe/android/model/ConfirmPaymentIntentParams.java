// Stand-in for stripe-android's ConfirmPaymentIntentParams (not served; billing).
// What the app would confirm; the stand-in Stripe.confirmPayment ignores it.
package com.stripe.android.model;

public final class ConfirmPaymentIntentParams {

    private ConfirmPaymentIntentParams() {
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodId(String paymentMethodId,
                                                                       String clientSecret) {
        return new ConfirmPaymentIntentParams();
    }
}
