/*
 * Stand-in for Firebase Authentication's AuthCredential (firebase-auth is not served). Holds the
 * Facebook access token that FacebookAuthProvider.getCredential was given, for
 * FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String facebookToken;

    AuthCredential(String facebookToken) {
        this.facebookToken = facebookToken;
    }
}
