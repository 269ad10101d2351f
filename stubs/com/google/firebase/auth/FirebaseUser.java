/*
 * Stand-in for Firebase Authentication's FirebaseUser (firebase-auth is not served). An account
 * kept in memory by FirebaseAuth: its uid, and for Facebook accounts a display name and photo.
 */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    private final String uid;
    private final String displayName;
    private final String photoUrl;

    FirebaseUser(String uid, String displayName, String photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Null for email accounts.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Null for email accounts.
     */
    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
