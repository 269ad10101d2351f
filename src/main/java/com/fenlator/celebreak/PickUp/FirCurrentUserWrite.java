/*
 * Writes a new user's base records under users: a true flag keyed by uid in usersJustUid and a
 * summary map keyed by uid in usersDetailed. Null users and null or empty uids are skipped, since
 * the uid is the path key.
 */
package com.fenlator.celebreak.PickUp;

import com.fenlator.celebreak.C;
import com.fenlator.celebreak.DateFunctions;

import java.util.HashMap;
import java.util.Map;

public class FirCurrentUserWrite {

    void addNew(AppUser currentUser) {
        if (currentUser == null || currentUser.getUid() == null || currentUser.getUid().equals("")) return;

        C.database.child("users").child("usersJustUid").child(currentUser.getUid()).setValue(true);

        // setValue replaces the whole usersDetailed node for this uid, so any children already
        // there are dropped; "lac" holds the write time.
        Map<String, Object> newUser = new HashMap<>();
        newUser.put("nam", currentUser.getName());
        newUser.put("pho", currentUser.getPhotoString());
        newUser.put("gam", currentUser.getGameIDs());
        newUser.put("deviceID", currentUser.getDeviceID());
        newUser.put("lac",DateFunctions.getCurrentDateAndTimeString());
        C.database.child("users").child("usersDetailed").child(currentUser.getUid()).setValue(newUser);
    }

}
