/*
 * Package-private callback that receives a single StripeResult.
 */
package com.fenlator.celebreak.PickUp;

interface CompletionHandlerStripeResult {
    void handleStripeResult(StripeResult stripeResult);
}
