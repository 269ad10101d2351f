/*
 * Writes single fields of one user's record under users/usersDetailed/<userID>, one child per
 * call, and keeps a separate token-to-user index under other/phoneIDs. Each add or update method
 * pairs a fixed key with its value and delegates to setValueForUser, so the writes are independent
 * of one another and have no required order. Several keys are the ones FirUserRead reads back:
 * "fir", "androidapp", "androidVersion", "androidDeviceType", "androidPushNotifications" and
 * "deviceID". Renaming one here without changing the reader breaks that round trip.
 */
package com.fenlator.celebreak.PickUp;

import com.google.firebase.database.DatabaseReference;
import com.fenlator.celebreak.C;

public class FirUserWrite {
    private String userID;

    public FirUserWrite(String userID) {
        this.userID = userID;
    }

    void addEmailTo(String email){
        setValueForUser("ema", email);
    }
    /**
     * Stored under "pho", the same key FirUserRead reads back as the photo.
     */
    void addPhotoTo(String photo){
        setValueForUser("pho", photo);
    }
    void addFacebookProfilePictureTo(String facebookProfilePicture){
        setValueForUser("fpho", facebookProfilePicture);
    }
    void addAccountCreatedTo(String createdAt){
        setValueForUser("cre", createdAt);
    }
    void addAndroidVersionTo(String androidVersion){
        setValueForUser("androidVersion", androidVersion);
    }
    void addDeviceTypeTo(String androidDeviceType){
        setValueForUser("androidDeviceType", androidDeviceType);
    }
    void addPushNotificationsEnabledTo(Boolean enabled){
        setValueForUser("androidPushNotifications", enabled);
    }
    void addFirstNameTo(String firstName){
        setValueForUser("fir", firstName);
    }
    void addLastNameTo(String lastName){
        setValueForUser("las", lastName);
    }
    void addLocaleTo(String locale){
        setValueForUser("loc", locale);
    }
    void addTimeZoneTo(String timeZone){
        setValueForUser("tim", timeZone);
    }
    void addAppVersionTo(String appVersion){
        setValueForUser("androidapp", appVersion);
    }
    void addTelephoneNumberTo(String phoneNumber){
        setValueForUser("tel", phoneNumber);
    }
    void addMarketingReviewTo(String marketingReview){
        setValueForUser("mark", marketingReview);
    }
    void addDeviceIDTo(String deviceID){
        setValueForUser("deviceID", deviceID);
    }
    void addAccountLastActiveTo(String lastActive){
        setValueForUser("lac", lastActive);
    }
    void updateLatestCity(String currentCity){
        setValueForUser("latCity", currentCity);
    }

    /**
     * Skips null or empty keys. setValue replaces whatever was stored at that child, and in the
     * Realtime Database a null value removes the child.
     */
    private void setValueForUser(String key, Object value){
        if (key == null){
            return;
        }
        if (key.equals("")){
            return;
        }
        // The key is joined into a slash-separated path, so a key containing "/" would address a
        // deeper node.
        DatabaseReference allUsers = C.database.child("users/usersDetailed/" + userID + "/" + key);
        allUsers.setValue(value);

    }

    /**
     * Records that the FCM token belongs to this user by setting other/phoneIDs/<token>/<userID>
     * to true. One token can collect several user IDs, and nothing is written if either the token
     * or the user ID is null or empty.
     */
    public void addPhoneID(String fcmToken){
        if (userID == null){
            return;
        }
        if (userID.equals("")){
            return;
        }
        if (fcmToken == null){
            return;
        }
        if (fcmToken.equals("")){
            return;
        }
        DatabaseReference allUsers = C.database.child("other/phoneIDs/" + fcmToken + "/" + userID);
        allUsers.setValue(true);
    }
}
