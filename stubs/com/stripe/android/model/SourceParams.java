// Stand-in for stripe-android's SourceParams (not served; billing).
// SEPA debit parameters for Stripe.createSource, which never creates a source here.
package com.stripe.android.model;

public final class SourceParams {

    private SourceParams() {
    }

    public static SourceParams createSepaDebitParams(String name, String iban, String email,
                                                     String addressLine1, String city,
                                                     String postalCode, String country) {
        // Every argument is ignored here.
        return new SourceParams();
    }
}
