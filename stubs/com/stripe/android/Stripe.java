// Stand-in for stripe-android's Stripe (not served; billing). Nothing is ever charged.
// confirmPayment does nothing; onPaymentResult answers a PaymentIntent whose status is
// RequiresPaymentMethod (unpaid) unless a test set another with setNextPaymentStatusForTest;
// createSource reports an error saying online payment is not available here. Callbacks are
// posted to the main looper.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.Source;
import com.stripe.android.model.SourceParams;
import com.stripe.android.model.StripeIntent;

public class Stripe {

    static final String NOT_AVAILABLE = "Online payment is not available here.";

    private static StripeIntent.Status nextPaymentStatusForTest;

    public Stripe(Context context, String publishableKey) {
    }

    /**
     * Tests only: the status the next onPaymentResult answers (used once; null clears it). No app
     * code calls this, so the app always sees an unpaid intent.
     */
    public static void setNextPaymentStatusForTest(StripeIntent.Status status) {
        nextPaymentStatusForTest = status;
    }

    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams confirmPaymentIntentParams) {
        // Nothing is confirmed or charged, and no screen is started.
    }

    public boolean onPaymentResult(int requestCode, Intent data,
                                   final ApiResultCallback<PaymentIntentResult> callback) {
        StripeIntent.Status status = nextPaymentStatusForTest;
        nextPaymentStatusForTest = null;
        if (status == null) {
            status = StripeIntent.Status.RequiresPaymentMethod;
        }
        final PaymentIntentResult result = new PaymentIntentResult(new PaymentIntent(status));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
        // This is true for any requestCode and data, while stripe-android returns false when they
        // are not a payment result.
        return true;
    }

    public void createSource(SourceParams sourceParams, final ApiResultCallback<Source> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Exception(NOT_AVAILABLE));
            }
        });
    }
}
