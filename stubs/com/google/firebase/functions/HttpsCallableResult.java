/*
 * Stand-in for Firebase callable functions' HttpsCallableResult (firebase-functions is not
 * served). Holds a function's answer: a HashMap<String, Object> for every function here.
 */
package com.google.firebase.functions;

public class HttpsCallableResult {

    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
