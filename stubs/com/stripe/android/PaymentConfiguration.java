// Stand-in for stripe-android's PaymentConfiguration (not served; billing).
// Takes the publishable key and keeps nothing: no Stripe service is ever contacted here.
package com.stripe.android;

import android.content.Context;

public final class PaymentConfiguration {

    private PaymentConfiguration() {
    }

    public static void init(Context context, String publishableKey) {
        // Nothing to set up: online payment is not available here.
    }
}
