package com.fenlator.celebreak.Cities;

/**
 * A country the app runs games in, each with its own Stripe account.
 */
public enum Country {
    GERMANY("DE", "pk_test_placeholder", ""),
    /**
     * Every source string but Germany's is "/" followed by the country code, so Spain's sources
     * sit under stripe/sources/ES.
     */
    SPAIN("ES", "pk_test_placeholder", "/ES"),
    USA("US", "pk_test_placeholder", "/US");

    /**
     * Set only by the constructor; no code here changes them afterwards.
     */
    private String code;
    private String countryPublishableKey;
    private String countrySourceString;

    Country(String code, String countryPublishableKey, String countrySourceString) {
        this.code = code;
        this.countryPublishableKey = countryPublishableKey;
        this.countrySourceString = countrySourceString;
    }

    /**
     * ISO code sent to the server so it picks the matching Stripe account.
     */
    public String getCode() {
        return code;
    }

    /**
     * Stripe publishable key of this country's account; a placeholder in this build.
     */
    public String getCountryPublishableKey() {
        return countryPublishableKey;
    }

    /**
     * Appended to the user's stripe/sources path: Germany's sources sit at the path itself, the
     * other countries' under "/<code>".
     */
    public String getCountrySourceString() {
        return countrySourceString;
    }
}
