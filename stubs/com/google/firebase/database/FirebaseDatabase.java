// Stand-in for Firebase Realtime Database (no version of it is served to this build): one
// in-memory JSON tree shared by every reference, with its listeners.
//
// - At first use the tree loads the JSON file named by the system property "celebreak.database"
//   (a file path); without the property it starts empty. There is no persistence.
// - Stored like Firebase: lists are stored as children "0", "1", ...; nodes with no children are
//   absent; numbers are kept as Long when whole, else as Double. Children are in Firebase key
//   order: keys that are 32-bit integers first, numerically, then the others lexicographically.
// - Writes change the tree at once; the listeners' calls are then posted to the main looper, with
//   the data as it was right after the write, and only for listeners whose data changed.
// - ".info/connected" reads true.
// - A message written at other/chats/chatList/<chatID>/mess/<key> runs the server's database
//   trigger (CallableBackend.chatMessageWritten) after the write, as a write of its own.
// - Stand-in only: valueAt(path) reads a value synchronously; reset() empties the tree, drops every
//   listener and forgets the loaded file (tests call it to start from the file again).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.functions.CallableBackend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null || ib != null) {
                return ia != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };
    private static final List<String> CHAT_LIST = split("other/chats/chatList");
    private static final Object INFO = normalize(Collections.singletonMap(".info",
            Collections.singletonMap("connected", true)));

    // Inner nodes are TreeMaps in KEY_ORDER, never empty and never changed once in the tree (a
    // write copies the maps along its path), so snapshots can share them.
    private static Object root;
    private static boolean loaded;
    private static final List<Registration> registrations = new ArrayList<>();
    private static long lastPushTime;
    private static long pushCount;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(split(path));
    }

    /**
     * Stand-in only: a copy of the value at the path, in the shape DataSnapshot.getValue() gives
     * (null when absent), read synchronously.
     */
    public static synchronized Object valueAt(String path) {
        load();
        return export(nodeAt(root, split(path)));
    }

    /**
     * Stand-in only, for tests: empties the tree, drops every listener (their posted calls do not
     * run) and forgets the loaded file, so the next use loads the "celebreak.database" file again.
     */
    public static synchronized void reset() {
        for (Registration registration : registrations) {
            registration.active = false;
        }
        registrations.clear();
        root = null;
        loaded = false;
    }

    private static void load() {
        if (loaded) {
            return;
        }
        String file = System.getProperty("celebreak.database");
        if (file != null && !file.isEmpty()) {
            try {
                byte[] json = Files.readAllBytes(Paths.get(file));
                String text = new String(json, StandardCharsets.UTF_8);
                root = normalize(fromJson(new JSONObject(text)));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot load the database file " + file, e);
            }
        }
        loaded = true;
    }

    private static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.opt(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    private static Integer intKey(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A value given by a caller, as stored: TreeMap, String, Boolean, Long, Double or null. */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(node, (String) entry.getKey(), normalize(entry.getValue()));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(node, String.valueOf(i), normalize(list.get(i)));
            }
        } else {
            throw new IllegalArgumentException("Cannot store a " + value.getClass().getName());
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object child) {
        if (child == null) {
            node.remove(key);
        } else {
            node.put(key, child);
        }
    }

    /** A stored node in the shape Firebase hands out, as a fresh copy. */
    @SuppressWarnings("unchecked")
    static Object export(Object node) {
        if (!(node instanceof TreeMap)) {
            return node;
        }
        TreeMap<String, Object> map = (TreeMap<String, Object>) node;
        int max = -1;
        for (String key : map.keySet()) {
            Integer index = intKey(key);
            if (index == null || index < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, index);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                list.set(intKey(entry.getKey()), export(entry.getValue()));
            }
            return list;
        }
        HashMap<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            copy.put(entry.getKey(), export(entry.getValue()));
        }
        return copy;
    }

    private static Object nodeAt(Object node, List<String> path) {
        if (!path.isEmpty() && path.get(0).equals(".info")) {
            node = INFO;
        }
        for (String key : path) {
            node = node instanceof TreeMap ? ((TreeMap<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** The node at the path, cut to its last {@code limit} children when limit > 0. */
    @SuppressWarnings("unchecked")
    private static Object view(Object tree, List<String> path, int limit) {
        Object node = nodeAt(tree, path);
        if (limit > 0 && node instanceof TreeMap && ((TreeMap<?, ?>) node).size() > limit) {
            TreeMap<String, Object> map = (TreeMap<String, Object>) node;
            TreeMap<String, Object> last = new TreeMap<>(KEY_ORDER);
            for (String key : map.descendingKeySet()) {
                if (last.size() == limit) {
                    break;
                }
                last.put(key, map.get(key));
            }
            return last;
        }
        return node;
    }

    /** A copy of node with the value at path (from index i) replaced; null when left empty. */
    @SuppressWarnings("unchecked")
    private static Object withValue(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof TreeMap) {
            copy.putAll((TreeMap<String, Object>) node);
        }
        String key = path.get(i);
        putChild(copy, key, withValue(copy.get(key), path, i + 1, value));
        return copy.isEmpty() ? null : copy;
    }

    static synchronized String pushKey() {
        lastPushTime = Math.max(lastPushTime, Instant.now().toEpochMilli());
        // The last 12 characters are a running counter here, where Firebase uses random characters
        // bumped within one millisecond. Keys still sort in push order.
        return encode(lastPushTime, 8) + encode(pushCount++, 12);
    }

    private static String encode(long number, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (number & 63));
            number >>>= 6;
        }
        return new String(chars);
    }

    /** Sets each relative path of values (below base) to its value, then posts the events. */
    static synchronized void write(List<String> base, Map<String, ?> values) {
        load();
        Object before = root;
        Map<String, Map<?, ?>> messages = new HashMap<>();
        // This stub applies entries in map order and allows overlapping paths, unlike Firebase,
        // which rejects an update where one path contains another.
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            List<String> path = new ArrayList<>(base);
            path.addAll(split(entry.getKey()));
            root = withValue(root, path, 0, normalize(entry.getValue()));
            if (path.size() == 6 && path.subList(0, 3).equals(CHAT_LIST) && path.get(4).equals("mess")
                    && entry.getValue() instanceof Map) {
                messages.put(path.get(3), (Map<?, ?>) entry.getValue());
            }
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.once) {
                continue;
            }
            Object old = view(before, registration.path, registration.limit);
            Object now = view(root, registration.path, registration.limit);
            if (!Objects.equals(old, now)) {
                post(registration, events(registration, old, now));
            }
        }
        for (Map.Entry<String, Map<?, ?>> message : messages.entrySet()) {
            CallableBackend.chatMessageWritten(message.getKey(), message.getValue());
        }
    }

    static synchronized void listen(List<String> path, int limit, Object listener, boolean once) {
        load();
        Registration registration = new Registration(path, limit, listener, once);
        registrations.add(registration);
        post(registration, events(registration, null, view(root, path, limit)));
    }

    static synchronized void unlisten(List<String> path, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.path.equals(path)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    private static synchronized void drop(Registration registration) {
        registration.active = false;
        registrations.remove(registration);
    }

    /** The calls that tell the registration's listener about the change from old to now. */
    @SuppressWarnings("unchecked")
    private static List<Runnable> events(final Registration registration, Object old, Object now) {
        List<Runnable> events = new ArrayList<>();
        if (registration.listener instanceof ValueEventListener) {
            final ValueEventListener listener = (ValueEventListener) registration.listener;
            List<String> path = registration.path;
            final DataSnapshot snapshot =
                    new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), now);
            events.add(new Runnable() {
                @Override
                public void run() {
                    if (registration.once) {
                        drop(registration);
                    }
                    listener.onDataChange(snapshot);
                }
            });
            return events;
        }
        final ChildEventListener listener = (ChildEventListener) registration.listener;
        final TreeMap<String, Object> oldChildren = old instanceof TreeMap
                ? (TreeMap<String, Object>) old : new TreeMap<String, Object>(KEY_ORDER);
        final TreeMap<String, Object> newChildren = now instanceof TreeMap
                ? (TreeMap<String, Object>) now : new TreeMap<String, Object>(KEY_ORDER);
        for (String key : oldChildren.keySet()) {
            if (!newChildren.containsKey(key)) {
                final DataSnapshot snapshot = new DataSnapshot(key, oldChildren.get(key));
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildRemoved(snapshot);
                    }
                });
            }
        }
        List<Runnable> changed = new ArrayList<>();
        for (final String key : newChildren.keySet()) {
            final DataSnapshot snapshot = new DataSnapshot(key, newChildren.get(key));
            final String previous = newChildren.lowerKey(key);
            if (!oldChildren.containsKey(key)) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildAdded(snapshot, previous);
                    }
                });
            } else if (!oldChildren.get(key).equals(newChildren.get(key))) {
                changed.add(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildChanged(snapshot, previous);
                    }
                });
            }
        }
        events.addAll(changed);
        return events;
    }

    /** Runs the events on the main looper, stopping if the listener is removed meanwhile. */
    private static void post(final Registration registration, final List<Runnable> events) {
        if (events.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Runnable event : events) {
                    if (!registration.active) {
                        return;
                    }
                    event.run();
                }
            }
        });
    }

    private static final class Registration {
        final List<String> path;
        final int limit;
        final Object listener;
        final boolean once;
        volatile boolean active = true;

        Registration(List<String> path, int limit, Object listener, boolean once) {
            this.path = path;
            this.limit = limit;
            this.listener = listener;
            this.once = once;
        }
    }
}
