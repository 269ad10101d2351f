/*
 * Describes a SEPA direct debit payment source. It adds the last four digits, bank and branch
 * codes, owner name, country and mandate link to the source ID and type held by StripeSource, and
 * all of these are fixed at construction.
 */
package com.fenlator.celebreak.PickUp;

class SepaStripeSource extends StripeSource {
    private String lastFourDigits;
    private String bankCode;
    private String branchCode;
    private String ownerName;
    private String country;
    /**
     * Stored as a plain string and returned exactly as given.
     */
    private String mandateLink;

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getCountry() {
        return country;
    }

    public String getMandateLink() {
        return mandateLink;

    }

    /**
     * The caller supplies stripeSourceType, and nothing here requires it to be sepa_debit.
     */
    SepaStripeSource(String sourceID, StripeSourceType stripeSourceType, String lastFourDigits, String bankCode, String branchCode, String ownerName, String country, String mandateLink) {
        super(sourceID, stripeSourceType);
        this.lastFourDigits = lastFourDigits;
        this.bankCode = bankCode;
        this.branchCode = branchCode;
        this.ownerName = ownerName;
        this.country = country;
        this.mandateLink = mandateLink;
    }
}
