/*
 * Stand-in for Firebase Authentication's FacebookAuthProvider (firebase-auth is not served).
 * Wraps a Facebook access token in an AuthCredential.
 */
package com.google.firebase.auth;

public class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(accessToken);
    }
}
