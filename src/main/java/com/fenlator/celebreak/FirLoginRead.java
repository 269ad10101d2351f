/*
 * Runs one-time reads against C.database. One read checks whether a uid has an entry under
 * users/usersJustUid. The other checks whether this build's version is listed under
 * androidForbiddenVersions. Each read reports through a completion handler on the Firebase
 * callback, not through a return value.
 */
package com.fenlator.celebreak;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerBoolean;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerBuildVersion;

import java.util.HashMap;
import java.util.Set;

public class FirLoginRead {
    private static final String TAG = "firLoginRead";

    /**
     * Reports true when any value exists at usersJustUid/uid and false when the node is absent;
     * the stored value itself is not inspected.
     */
    public static void isUidSaved(String uid, final CompletionHandlerBoolean savedHandler) {

        DatabaseReference usersRef = C.database.child("users");
        DatabaseReference justUidRef = usersRef.child("usersJustUid");
        justUidRef.child(uid).addListenerForSingleValueEvent(new ValueEventListener(){
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.getValue() == null) {
                        savedHandler.handle(false);
                    } else {
                        savedHandler.handle(true);
                    }
                } catch (ClassCastException e) {
                    savedHandler.handle(false);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("dwd", "thing was cancelled");
            }
        });
    }

    /**
     * Treats the forbidden-versions node as a map from comma-separated version to message. A
     * missing node means allowed. A key equal to this build's key calls onNotAllowed with its
     * message and suppresses onAllowed. Example: "2.3.2" becomes "2,3,2", and only a key of
     * exactly that form blocks the build.
     */
    public static void isBuildVersionAllowed(final CompletionHandlerBuildVersion  savedHandler) {
        String buildVersion = "2.3.2";
        // database keys cannot contain dots, so versions are stored with commas
        String buildVersionKey = buildVersion.replaceAll("\\.",",");
        Log.d(TAG, "checking for build vers");
        C.database
                .child("androidForbiddenVersions")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            // The cast is unchecked; a node whose value is not a map throws here
                            // and goes to the catch below, which only logs.
                            HashMap<String, String> forbiddenVersionsAndMessages = (HashMap<String, String>) dataSnapshot.getValue();
                            if (forbiddenVersionsAndMessages == null) {
                                savedHandler.onAllowed();
                                return;
                            }
                            Set<String> versions = forbiddenVersionsAndMessages.keySet();
                            boolean isAllowed = true;
                            for (String version : versions) {
                                if (version.equals(buildVersionKey)) {
                                    savedHandler.onNotAllowed(forbiddenVersionsAndMessages.get(version));
                                    isAllowed = false;
                                    // Stops at the first match, so onNotAllowed is called at most
                                    // once.
                                    break;
                                }
                            }
                            if (isAllowed) {
                                savedHandler.onAllowed();
                            }
                        } catch (ClassCastException e) {
                            Log.d("", "problem");
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.d("dwd", "proobledwwdwdwdm");
                    }
                });
    }
}
