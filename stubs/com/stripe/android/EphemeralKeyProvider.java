// Stand-in for stripe-android's EphemeralKeyProvider (not served; billing).
// Implemented by the app; PaymentSession.init asks it for a key once.
package com.stripe.android;

public interface EphemeralKeyProvider {

    void createEphemeralKey(String apiVersion, EphemeralKeyUpdateListener keyUpdateListener);
}
