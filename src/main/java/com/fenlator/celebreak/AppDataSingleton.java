/*
 * Keeps the single AppData for the app and replaces it only when the city name changes. Every
 * reloadApp call starts a full data reload, and getAppData returns null until reloadApp has run.
 */
package com.fenlator.celebreak;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlator.celebreak.Cities.City;

public class AppDataSingleton {

    private static AppData appData;

    public static AppData getAppData() {
        return appData;
    }

    static void reloadApp(LocalBroadcastManager savedLocalBroadcastManager, City city, UserUpdateInfo finalUserUpdateInfo) {
        if ((appData == null) || (!appData.getCity().getName().equals(city.getName()))) {
            appData = new AppData(city);
        }
        new AppDataController().loadAppData(appData, savedLocalBroadcastManager, finalUserUpdateInfo);
    }

}
