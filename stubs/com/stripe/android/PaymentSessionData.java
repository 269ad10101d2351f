// Stand-in for stripe-android's PaymentSessionData (not served; billing).
// What PaymentSession reports to its listener: here the payment method is always null.
package com.stripe.android;

import com.stripe.android.model.PaymentMethod;

public final class PaymentSessionData {

    private final PaymentMethod paymentMethod;

    PaymentSessionData(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }
}
