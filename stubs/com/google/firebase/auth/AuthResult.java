/*
 * Stand-in for Firebase Authentication's AuthResult (firebase-auth is not served). The app only
 * checks whether a sign-in task succeeded and never reads the result, so it carries nothing.
 */
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
