// Stand-in for Firebase Realtime Database (no version of it is served to this build): the listener
// for a node's children. FirebaseDatabase posts the calls to the main looper, children in key
// order; previousChildName is the key of the child before this one (null for the first). Children
// are only ordered by key, so onChildMoved and onCancelled are never called.
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
