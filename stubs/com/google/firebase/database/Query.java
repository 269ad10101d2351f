// Stand-in for Firebase Realtime Database (no version of it is served to this build): a path,
// optionally limited to its last n children in key order, that listeners attach to. The listeners
// are kept by FirebaseDatabase, which posts their calls to the main looper.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final List<String> path;
    final int limit;

    Query(List<String> path, int limit) {
        this.path = path;
        this.limit = limit;
    }

    /** Only the last {@code limit} children in key order. */
    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer");
        }
        // A second limitToLast replaces the first limit here, while Firebase throws on a query
        // that already has a limit.
        return new Query(path, limit);
    }

    /** Called with the current value now and again after every change of it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(path, limit, listener, false);
        return listener;
    }

    /** Called once, with the current value. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.listen(path, limit, listener, true);
    }

    /** onChildAdded for each present child now, then a call for every child change. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.listen(path, limit, listener, false);
        return listener;
    }

    /** Stops the listener at this path, including calls already posted but not yet run. */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(path, listener);
    }

    /** Stops the listener at this path, including calls already posted but not yet run. */
    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.unlisten(path, listener);
    }
}
