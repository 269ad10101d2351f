/*
 * Holds the data caches for one city. The constructor creates the pick-up and current-user caches
 * once for that city, and the two factory methods build per-id objects tagged with the same city
 * name.
 */
package com.fenlator.celebreak;

import com.fenlator.celebreak.Cities.City;
import com.fenlator.celebreak.PickUp.CurrentUserDataCache;
import com.fenlator.celebreak.PickUp.FirGameAdmin;
import com.fenlator.celebreak.PickUp.PickUpDataCache;
import com.fenlator.celebreak.PickUp.PlayerStateDataCache;

public class AppData {

    private City city;
    private PickUpDataCache pickUpDataCache;
    private CurrentUserDataCache currentUserDataCache;

    public City getCity() {
        return city;
    }

    public PickUpDataCache getPickUpDataCache() {
        return pickUpDataCache;
    }

    public CurrentUserDataCache getCurrentUserDataCache() {
        return currentUserDataCache;
    }

    AppData(City city) {
        this.city = city;
        String cityName = city.getName();
        pickUpDataCache = new PickUpDataCache(cityName);
        currentUserDataCache = new CurrentUserDataCache(city);
    }

    /**
     * Each call returns a new FirGameAdmin for the id; nothing is kept here.
     */
    public FirGameAdmin firGameAdminConstructor(String id) {
        return new FirGameAdmin(id, city.getName());
    }

    public PlayerStateDataCache playerStateDataCacheConstructor(String id) {
        return new PlayerStateDataCache(id, city.getName());
    }
}
