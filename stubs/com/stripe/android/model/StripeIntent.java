// Stand-in for stripe-android's StripeIntent (not served; billing).
// Only the intent statuses the app and the stand-in use.
package com.stripe.android.model;

public interface StripeIntent {

    Status getStatus();

    enum Status {
        Succeeded,
        RequiresPaymentMethod
    }
}
