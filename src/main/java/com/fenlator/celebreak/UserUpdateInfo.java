package com.fenlator.celebreak;

/**
 * Device details written to the user's record on each load: push setting, FCM token (the device
 * ID) and ANDROID_ID (the phone ID). Any of them may be null.
 */
public class UserUpdateInfo {
    private Boolean pushNotificationsEnabled;
    private String deviceID;
    private String phoneID;

    /**
     * Each value is stored as given, so a null reaches its getter unchanged.
     */
    public UserUpdateInfo(Boolean pushNotificationsEnabled, String fcmToken, String androidId) {
        this.pushNotificationsEnabled = pushNotificationsEnabled;
        this.deviceID = fcmToken;
        this.phoneID = androidId;
    }

    public Boolean getPushNotificationsEnabled() {
        return pushNotificationsEnabled;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getPhoneID() {
        return phoneID;
    }
}
