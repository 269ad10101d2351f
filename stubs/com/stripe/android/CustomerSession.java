// Stand-in for stripe-android's CustomerSession (not served; billing).
// Only remembers the ephemeral key provider, which PaymentSession.init then asks for a key.
package com.stripe.android;

import android.content.Context;

public final class CustomerSession {

    static EphemeralKeyProvider keyProvider;

    private CustomerSession() {
    }

    public static void initCustomerSession(Context context, EphemeralKeyProvider keyProvider) {
        CustomerSession.keyProvider = keyProvider;
    }
}
