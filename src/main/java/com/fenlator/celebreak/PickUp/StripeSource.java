/*
 * Base record for a stored payment source, holding its ID and StripeSourceType; SepaStripeSource
 * extends it with bank details.
 */
package com.fenlator.celebreak.PickUp;

class StripeSource {
    private String sourceID;

    public String getSourceID() {
        return sourceID;
    }

    private StripeSourceType stripeSourceType;

    public StripeSourceType getStripeSourceType() {
        return stripeSourceType;
    }

    StripeSource(String sourceID, StripeSourceType stripeSourceType) {
        this.sourceID = sourceID;
        this.stripeSourceType = stripeSourceType;
    }
}
