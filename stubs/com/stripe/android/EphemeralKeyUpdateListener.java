// Stand-in for stripe-android's EphemeralKeyUpdateListener (not served; billing).
// Receives the key the app's EphemeralKeyProvider fetched; the stand-in does not use it.
package com.stripe.android;

public interface EphemeralKeyUpdateListener {

    void onKeyUpdate(String stripeResponseJson);
}
