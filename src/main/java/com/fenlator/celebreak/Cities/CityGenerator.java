/*
 * Builds a new list of the eight supported cities on each call and keeps the user's choice as just
 * the city's name under one preference key. getCurrentCity turns that saved name back into a City
 * by matching it against a fresh list.
 */
package com.fenlator.celebreak.Cities;

import android.content.Context;

import com.fenlator.celebreak.R;
import com.fenlator.celebreak.SavedPreferences;

import java.util.ArrayList;

/**
 * Makes the list of cities and keeps the chosen one in saved preferences.
 */
public class CityGenerator {
    /**
     * Only the name is stored here, so renaming a city in getCities makes an earlier saved choice
     * unmatched, and getCurrentCity then returns null.
     */
    private static final String CURRENT_CITY_KEY = "currentCity";

    /**
     * Returns a new list on every call, and the picker indexes it by row position, so the order
     * here is the order of the rows.
     */
    static ArrayList<City> getCities() {
        ArrayList<City> cities = new ArrayList<>();
        cities.add(new City("madrid", R.string.cityNameMadrid, "EUR", "€", Country.SPAIN));
        cities.add(new City("frankfurt", R.string.cityNameFrankfurt, "EUR", "€", Country.GERMANY));
        cities.add(new City("hamburg", R.string.cityNameHamburg, "EUR", "€", Country.GERMANY));
        cities.add(new City("malaga", R.string.cityNameMalaga, "EUR", "€", Country.SPAIN));
        cities.add(new City("barcelona", R.string.cityNameBarcelona, "EUR", "€", Country.SPAIN));
        cities.add(new City("berlin", R.string.cityNameBerlin, "EUR", "€", Country.GERMANY));
        cities.add(new City("losangeles", R.string.cityNameLosAngeles, "USD", "$", Country.USA));
        cities.add(new City("munich", R.string.cityNameMunich, "EUR", "€", Country.GERMANY));
        return cities;
    }

    /**
     * Returns null until a city has been saved, or when the saved name is not a known city.
     */
    public static City getCurrentCity(Context context) {
        // A missing key gives null, and equals(null) is false for every city, so the loop ends and
        // the method returns null.
        String cityName = SavedPreferences.getStringFromKey(context, CURRENT_CITY_KEY);
        for (City city : getCities()) {
            if (city.getName().equals(cityName)) {
                return city;
            }
        }
        return null;
    }

    static void saveCurrentCity(Context context, City city) {
        // city must not be null, since its name is read before saving.
        SavedPreferences.saveString(context, CURRENT_CITY_KEY, city.getName());
    }
}
