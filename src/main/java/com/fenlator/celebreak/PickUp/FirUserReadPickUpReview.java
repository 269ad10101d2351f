/*
 * Reads only the userRoles node of one user, once, and reports through a string handler whether
 * that user plays free in the city named by cityKey. Unlike FirUserRead, the city is matched by a
 * raw key string rather than a City object. The answer is "Free" when the role for that key is
 * "organiser", "admin" or "freePlayer". It is an empty string when the user has no roles, no role
 * for the city, or any other role.
 */
package com.fenlator.celebreak.PickUp;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.celebreak.C;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerString;

import java.util.HashMap;
import java.util.Map;

public class FirUserReadPickUpReview {

    String userID;
    String cityKey;

    FirUserReadPickUpReview(String cityKey, String userID) {
        this.cityKey = cityKey;
        this.userID = userID;
    }

    public void getUserTypeForGame(final CompletionHandlerString savedHandler){

        DatabaseReference userRef = C.database.child("users").child("usersDetailed").child(userID).child("userRoles");

        ValueEventListener userListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // On a ClassCastException, or when the read is cancelled, the handler is not
                // called, so a caller waiting on it gets no answer in those cases.
                try {
                    Map userRoles = (HashMap) dataSnapshot.getValue();
                    String userType = "";

                    if (userRoles == null){
                        savedHandler.handle("");
                        return;
                    }

                    if (userRoles.containsKey(cityKey)) {
                        String roleForCity = (String) userRoles.get(cityKey);
                        if (roleForCity.equals("organiser") || roleForCity.equals("admin") || roleForCity.equals("freePlayer")) {
                            userType = "Free";
                        }
                    }
                    savedHandler.handle(userType);
                } catch (ClassCastException exception) {

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        userRef.addListenerForSingleValueEvent(userListener);
    }

}
