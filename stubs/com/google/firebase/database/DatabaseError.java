// Stand-in for Firebase Realtime Database (no version of it is served to this build): the error
// type of the listeners' onCancelled. The in-memory stand-in never cancels a listener, so no
// DatabaseError is ever made and the app calls none of its methods.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
