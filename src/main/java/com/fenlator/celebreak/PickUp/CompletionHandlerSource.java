/*
 * Package-private callback that receives a single StripeSource result.
 */
package com.fenlator.celebreak.PickUp;

interface CompletionHandlerSource {
    void handleSource(StripeSource stripeSource);
}
