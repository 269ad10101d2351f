// Stand-in for stripe-android's PaymentSessionConfig (not served; billing).
// The builder accepts the app's settings; the stand-in session has no use for them.
package com.stripe.android;

import com.stripe.android.model.PaymentMethod;

import java.util.List;

public final class PaymentSessionConfig {

    private PaymentSessionConfig() {
    }

    public static final class Builder {

        public Builder setPaymentMethodTypes(List<PaymentMethod.Type> paymentMethodTypes) {
            return this;
        }

        public Builder setShippingMethodsRequired(boolean shippingMethodsRequired) {
            return this;
        }

        public Builder setShouldShowGooglePay(boolean shouldShowGooglePay) {
            return this;
        }

        public PaymentSessionConfig build() {
            return new PaymentSessionConfig();
        }
    }
}
