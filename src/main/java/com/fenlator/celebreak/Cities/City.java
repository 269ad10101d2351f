package com.fenlator.celebreak.Cities;

/**
 * A city the app runs games in. The name is the lower-case database key, e.g. "berlin"; its
 * picture is the drawable "city" + name.
 */
public class City {
    private String name;
    /**
     * Despite its name this holds a string resource id, which PickCityActivity passes to setText.
     */
    private int displayResourceName;
    private String currency;
    private String currencySymbol;
    private Country country;

    /**
     * Only code in this package can build a City; CityGenerator lists every one the app knows.
     */
    City(String name, int displayResourceName, String currency, String currencySymbol, Country country) {
        this.name = name;
        this.displayResourceName = displayResourceName;
        this.currency = currency;
        this.currencySymbol = currencySymbol;
        this.country = country;
    }

    public String getName() {
        return name;
    }

    /**
     * String resource id of the name shown to users.
     */
    public int getDisplayResourceName() {
        return displayResourceName;
    }

    /**
     * ISO 4217 code, such as "EUR".
     */
    public String getCurrency() {
        return currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public Country getCountry() {
        return country;
    }
}
