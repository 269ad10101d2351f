// Stand-in for Firebase Realtime Database (no version of it is served to this build): a location in
// the one in-memory tree kept by FirebaseDatabase. Writes change the tree at once and then post
// the listeners' calls to the main looper.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path, 0);
    }

    /** The reference at a relative path; the path may hold several segments split by '/'. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(childPath);
    }

    /** A child with a new unique key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    /** Replaces the value: a map, list, String, Boolean or number; null removes it. */
    public void setValue(Object value) {
        FirebaseDatabase.write(path, Collections.singletonMap("", value));
    }

    /** Sets each relative path of the map to its value (null removes) as one change. */
    public void updateChildren(Map<String, Object> update) {
        FirebaseDatabase.write(path, update);
    }

    public void removeValue() {
        setValue(null);
    }

    /** The last segment of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }
}
