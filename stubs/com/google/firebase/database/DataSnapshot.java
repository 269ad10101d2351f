// Stand-in for Firebase Realtime Database (no version of it is served to this build): an immutable
// view of one node as it was when the event was raised. Values are handed out as fresh copies in
// Firebase's shapes: objects as HashMap<String, Object>, integer-keyed nodes as ArrayList, whole
// numbers as Long, other numbers as Double, String, Boolean, null when absent.
package com.google.firebase.database;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    /** The last segment of the node's path; null for the root. */
    public String getKey() {
        return key;
    }

    /** A copy of the value; changing it does not change the database. */
    public Object getValue() {
        return FirebaseDatabase.export(node);
    }

    /** The value as the given class; numbers convert between Long, Integer and Double. */
    public <T> T getValue(Class<T> valueType) {
        Object value = getValue();
        if (value instanceof Number) {
            Number number = (Number) value;
            if (valueType == Long.class) {
                value = number.longValue();
            } else if (valueType == Double.class) {
                value = number.doubleValue();
            } else if (valueType == Integer.class && number.longValue() == number.intValue()) {
                value = number.intValue();
            }
        }
        if (value != null && !valueType.isInstance(value)) {
            throw new ClassCastException("Failed to convert a value of type "
                    + value.getClass().getName() + " to " + valueType.getName());
        }
        return valueType.cast(value);
    }
}
