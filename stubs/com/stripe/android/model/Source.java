// Stand-in for stripe-android's Source (not served; billing).
// The getters the app reads. None is ever made: the stand-in Stripe.createSource always fails.
package com.stripe.android.model;

public final class Source {

    private final String id;
    private final String type;

    /**
     * Both getters would give null.
     */
    private Source() {
        id = null;
        type = null;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
