// Stand-in for stripe-android's PaymentSession (not served; billing).
// init asks the provider given to CustomerSession.initCustomerSession for an ephemeral key (so the
// app's provider calls its key function) and reports data with no payment method; choosing a
// payment method reports an error saying online payment is not available here. Listener calls are
// posted to the main looper. Nothing is ever charged.
package com.stripe.android;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public class PaymentSession {

    // Stripe API version sent to the ephemeral key provider.
    private static final String API_VERSION = "2020-03-02";

    private PaymentSessionListener listener;

    public PaymentSession(Fragment fragment, PaymentSessionConfig config) {
    }

    public void init(final PaymentSessionListener listener) {
        this.listener = listener;
        EphemeralKeyProvider keyProvider = CustomerSession.keyProvider;
        if (keyProvider == null) {
            throw new IllegalStateException("CustomerSession.initCustomerSession was not called");
        }
        keyProvider.createEphemeralKey(API_VERSION, new EphemeralKeyUpdateListener() {
            @Override
            public void onKeyUpdate(String stripeResponseJson) {
                // The key is not used: no customer or payment method is fetched here.
            }

            @Override
            public void onKeyUpdateFailure(int responseCode, String message) {
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPaymentSessionDataChanged(new PaymentSessionData(null));
            }
        });
    }

    public void presentPaymentMethodSelection(String selectedPaymentMethodId) {
        final PaymentSessionListener listener = this.listener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(0, Stripe.NOT_AVAILABLE);
            }
        });
    }

    /** No selection screen is ever started here, so no result is handled. */
    public boolean handlePaymentData(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onCompleted() {
    }

    public interface PaymentSessionListener {

        /**
         * Never called by this stub, while stripe-android calls it around its network requests.
         */
        void onCommunicatingStateChanged(boolean isCommunicating);

        void onError(int errorCode, String errorMessage);

        void onPaymentSessionDataChanged(PaymentSessionData data);
    }
}
