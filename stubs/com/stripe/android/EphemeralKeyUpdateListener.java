// Stand-in for stripe-android's EphemeralKeyUpdateListener (not served; billing).
// Receives the key the app's EphemeralKeyProvider fetched, or its failure; the stand-in uses
// neither.
package com.stripe.android;

public interface EphemeralKeyUpdateListener {

    void onKeyUpdate(String stripeResponseJson);

    void onKeyUpdateFailure(int responseCode, String message);
}
