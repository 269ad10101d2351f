/*
 * Stand-in for Firebase callable functions' FirebaseFunctions (firebase-functions is not served).
 * Hands out references to the named functions, whose work CallableBackend does on the database
 * stand-in.
 */
package com.google.firebase.functions;

public class FirebaseFunctions {

    private static FirebaseFunctions instance;

    private FirebaseFunctions() {
    }

    public static synchronized FirebaseFunctions getInstance() {
        if (instance == null) {
            instance = new FirebaseFunctions();
        }
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
