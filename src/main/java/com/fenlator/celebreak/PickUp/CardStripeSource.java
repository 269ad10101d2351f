package com.fenlator.celebreak.PickUp;

/**
 * A card source with its brand, last four digits and expiry.
 */
class CardStripeSource extends StripeSource {
    /**
     * Only the display details live here; the source id and type are passed to StripeSource.
     */
    private String brand;
    private String lastFourDigits;
    /**
     * The expiry parts are boxed, so they may be null.
     */
    private Integer expiryMonth;
    private Integer expiryYear;

    /**
     * sourceID and stripeSourceType go to StripeSource; the rest are stored as given.
     */
    CardStripeSource(String sourceID, String brand, String lastFourDigits, Integer expiryMonth, Integer expiryYear, StripeSourceType stripeSourceType) {
        super(sourceID, stripeSourceType);
        this.brand = brand;
        this.lastFourDigits = lastFourDigits;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
    }
}
