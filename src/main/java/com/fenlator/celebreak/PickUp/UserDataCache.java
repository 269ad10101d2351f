/*
 * Fronts one user's stored data. Reads go through a FirUserRead built from the city and user ID,
 * and each write method forwards one value to a FirUserWrite built from the user ID. The write
 * methods return nothing, so callers get no confirmation from here. update is the only read and
 * reports the user through a CompletionHandlerUser.
 */
package com.fenlator.celebreak.PickUp;

import com.fenlator.celebreak.Cities.City;
import com.fenlator.celebreak.CompletionHandlerUser;

public class UserDataCache {
    /**
     * Both helpers are created once in the constructor and reused for every call.
     */
    private FirUserRead firUserRead;
    private FirUserWrite firUserWrite;

    UserDataCache(City city, String userID) {
        firUserRead = new FirUserRead(city,  userID);
        firUserWrite = new FirUserWrite(userID);
    }


    /**
     * Forwards whatever FirUserRead.getUser delivers to savedHandler, passing null through as
     * null.
     */
    public void update(final CompletionHandlerUser savedHandler) {

        firUserRead.getUser(new CompletionHandlerUser() {
            @Override
            public void handle(AppUser user) {
                if(user==null) {
                    savedHandler.handle(null);
                } else {
                    savedHandler.handle(user);
                }
            }
        });
    }

    /**
     * Each add method passes its value to the writer as given, with no null or empty check here.
     */
    public void addEmailTo(String email) {
    firUserWrite.addEmailTo(email);
    }

    public void addPhotoTo(String photo) {
        firUserWrite.addPhotoTo(photo);

    }
    public void addFacebookProfilePictureTo(String facebookProfilePicture) {
        firUserWrite.addFacebookProfilePictureTo(facebookProfilePicture);
    }

    public void addAccountCreatedTo(String accountCreated) {
        firUserWrite.addAccountCreatedTo(accountCreated);
    }

    public void addAndroidVersionTo(String androidVersion) {
        firUserWrite.addAndroidVersionTo(androidVersion);
    }


  public void addDeviceTypeTo(String deviceType) {
        firUserWrite.addDeviceTypeTo(deviceType);
    }

    /**
     * The flag is a boxed Boolean, so null can reach the writer.
     */
    public void addPushNotificationsEnabledTo(Boolean pushNotificationsEnabled) {
        firUserWrite.addPushNotificationsEnabledTo(pushNotificationsEnabled);
    }

    public void addFirstNameTo(String firstName) {
        firUserWrite.addFirstNameTo(firstName);

    }

    public void addLastNameTo(String lastName) {
        firUserWrite.addLastNameTo(lastName);

    }

    public void addLocaleTo(String locale) {
        firUserWrite.addLocaleTo(locale);
    }

    public void addTimeZoneTo(String timeZoneString) {
        firUserWrite.addTimeZoneTo(timeZoneString);

    }
    public void addAppVersionTo(String appVersionString) {
        firUserWrite.addAppVersionTo(appVersionString);
    }

    public void addTelephoneNumberTo(String telephoneNumberString) {
        firUserWrite.addTelephoneNumberTo(telephoneNumberString);

    }


    public void addMarketingReviewTo(String marketingReviewString) {
        firUserWrite.addMarketingReviewTo(marketingReviewString);

    }

    public void addDeviceIDTo(String deviceIDString) {
        firUserWrite.addDeviceIDTo(deviceIDString);

    }

    public void addAccountLastActiveTo(String accountLastActiveString) {
        firUserWrite.addAccountLastActiveTo(accountLastActiveString);
    }

    /**
     * Calls the writer's addPhoneID, which lacks the To suffix the other writer methods use.
     */
    public void addPhoneIDTo(String phoneIDString) {
        firUserWrite.addPhoneID(phoneIDString);
    }

    public void updateLatestCity(String latestCityID) {
        firUserWrite.updateLatestCity(latestCityID);
    }
}
