// Stand-in for Firebase Realtime Database (no version of it is served to this build): the listener
// for a node's whole value. FirebaseDatabase posts onDataChange to the main looper; the stand-in
// never cancels, so onCancelled is never called.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
