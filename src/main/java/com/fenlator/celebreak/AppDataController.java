/*
 * Reloads a city's data through a fixed chain of asynchronous calls. It clears cached users and
 * chats, fetches the current user, refreshes that user's stored device details, downloads pitches
 * and games, then downloads the user's own games, and finally broadcasts gamesPitchesUpdated
 * locally. The pick-up cache's loading flag stays true from the start of the chain until that
 * broadcast has been sent.
 */
package com.fenlator.celebreak;

import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerBoolean;
import com.fenlator.celebreak.PickUp.AppUser;
import com.fenlator.celebreak.PickUp.UserDataCache;
import com.fenlator.celebreak.Profile.UsersDataCache;

class AppDataController {

    /**
     * Each step starts inside the previous step's callback, so the order holds even though every
     * call is asynchronous.
     */
    void loadAppData(final AppData appData, final LocalBroadcastManager savedLocalBroadcastManager, final UserUpdateInfo finalUserUpdateInfo) {
        TimeSinceLastReload.setLastReloadTimeAsNow();
        UsersDataCache.users.clear();
        appData.getPickUpDataCache().getChats().clear();
        appData.getPickUpDataCache().setDataLoading(true);
        appData.getCurrentUserDataCache().updateCurrentUserFromFirebase(new CompletionHandlerBoolean() {
            @Override
            public void handle(Boolean userLoaded) {
                // Read even when loading failed, so currentUser may be null; the null check
                // further down decides whether the user-specific steps run.
                final AppUser currentUser =  appData.getCurrentUserDataCache().getCurrentUser();
                if (userLoaded == true) {
                    updateUserInDatabaseOnLogin(currentUser, appData, finalUserUpdateInfo);
                }
                appData.getPickUpDataCache().downloadPitchesAndGamesFor(0, 60, new CompletionHandlerBoolean() {
                    @Override
                    public void handle(Boolean result) {
                        // Without a user, the user's games and chat observation are skipped, but
                        // the broadcast is still sent and the loading flag cleared, so listeners
                        // still hear that loading ended.
                        if (currentUser != null) {
                            appData.getPickUpDataCache().downloadUsersGames(currentUser, new CompletionHandlerBoolean() {
                                @Override
                                public void handle(Boolean result) {
                                    sendBroadcast("gamesPitchesUpdated", savedLocalBroadcastManager);
                                    appData.getPickUpDataCache().setDataLoading(false);
                                    appData.getPickUpDataCache().observeChatsForUser(currentUser.getUid(), savedLocalBroadcastManager);
                                }
                            });
                        } else {
                            sendBroadcast("gamesPitchesUpdated", savedLocalBroadcastManager);
                            appData.getPickUpDataCache().setDataLoading(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes device details to the current user's record. Device type, Android SDK level and app
     * version are written only when no value is stored or the stored one differs. Push setting,
     * device ID and phone ID are written on every call. Example: a stored Android version equal to
     * Build.VERSION.SDK_INT as a string skips that write.
     */
    private void updateUserInDatabaseOnLogin(AppUser currentUser, AppData appData, UserUpdateInfo userUpdateInfo) {
        UserDataCache currentUserDataCache = appData.getCurrentUserDataCache().getCurrentUsersDataCache();
        String currentHardware = (Build.MODEL + " " + Build.MANUFACTURER);
        if ((currentUser.getDeviceType() == null) || (!currentUser.getDeviceType().equals(currentHardware))) {
            currentUserDataCache.addDeviceTypeTo(currentHardware);
        }
        String currentOperatingSystem = String.valueOf(Build.VERSION.SDK_INT);
        if ((currentUser.getVersionOfAndroid() == null) || (!currentUser.getVersionOfAndroid().equals(currentOperatingSystem))) {
            currentUserDataCache.addAndroidVersionTo(currentOperatingSystem);
        }
        currentUserDataCache.addPushNotificationsEnabledTo(userUpdateInfo.getPushNotificationsEnabled());
        currentUserDataCache.addDeviceIDTo(userUpdateInfo.getDeviceID());

        if ((currentUser.getAndroidAppVersionDownloaded() == null) || (!currentUser.getAndroidAppVersionDownloaded().equals("2.3.2")))  {
            currentUserDataCache.addAppVersionTo("2.3.2");
        }
        if (appData.getCity() != null) {
            currentUserDataCache.updateLatestCity(appData.getCity().getName());
        }
        currentUserDataCache.addPhoneIDTo(userUpdateInfo.getPhoneID());
    }

    private void sendBroadcast(String s, LocalBroadcastManager savedLocalBroadcastManager) {
        Intent intent = new Intent(s);
        savedLocalBroadcastManager.sendBroadcast(intent);
    }
}
