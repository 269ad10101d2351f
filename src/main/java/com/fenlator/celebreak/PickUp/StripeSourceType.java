/*
 * Lists the payment source kinds, each with a raw type string and a display name.
 */
package com.fenlator.celebreak.PickUp;

enum StripeSourceType {

    card("card", "card"),
    sepa_debit("sepa_debit", "Direct Debit");

    /**
     * Stored without a getter; for both constants it equals the constant name.
     */
    private String sourceType;

    private String displayableSourceName;

    public String getDisplayableSourceName() {
        return displayableSourceName;
    }

    StripeSourceType(String sourceType, String displayableSourceName) {
        this.sourceType = sourceType;
        this.displayableSourceName = displayableSourceName;
    }

    /**
     * Matches against the constant name, not the sourceType field, and is case-sensitive; for
     * example "sepa_debit" returns true, while "Direct Debit" and null return false.
     */
    public static boolean contains(String test) {

        for (StripeSourceType c : StripeSourceType.values()) {
            if (c.name().equals(test)) {
                return true;
            }
        }

        return false;
    }
}
