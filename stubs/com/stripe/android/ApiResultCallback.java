// Stand-in for stripe-android's ApiResultCallback (not served; billing).
// Result callback of Stripe.onPaymentResult and Stripe.createSource.
package com.stripe.android;

public interface ApiResultCallback<ResultType> {

    void onSuccess(ResultType result);

    void onError(Exception e);
}
