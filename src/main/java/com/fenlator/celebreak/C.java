package com.fenlator.celebreak;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The root of the Firebase Realtime Database; every path built from it is absolute.
 */
public class C {
    /**
     * Built once when C loads; every caller shares this one reference.
     */
    public static DatabaseReference database = FirebaseDatabase.getInstance().getReference();
}
