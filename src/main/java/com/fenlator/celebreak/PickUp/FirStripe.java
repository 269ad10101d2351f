/*
 * Manages a user's saved Stripe payment source for one country through a single database node
 * under users/betterUsersDetailed/<uid>/stripe/sources. addSourceToCustomer writes a token into
 * that node and then keeps a listener on it until the stored map no longer holds the token.
 * getCurrentSource reads the node once and builds a SepaStripeSource from it, and
 * removeSourceFromCustomer deletes it. All three methods use the same path, built from the uid,
 * the country's source string and the shared node name sourceIDRef, so they must agree on these
 * three values to meet.
 */
package com.fenlator.celebreak.PickUp;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.celebreak.C;
import com.fenlator.celebreak.Cities.Country;

import java.util.HashMap;

public class FirStripe {
    /**
     * Every path ends in this one child name, so each user and country path holds at most one
     * source node at a time.
     */
    private static String sourceIDRef = "androidSource";


    static void addSourceToCustomer(String sourceToken, String uid, CompletionHandlerStripeResult savedHandler, Country country) {
        DatabaseReference sourceRef;
        HashMap<String, Object> sourceMap = new HashMap<>();
        // The country string is appended directly after "sources" with no separator added, so its
        // own contents decide where the node lands.
        String sourceCountryPath = country.getCountrySourceString();
        sourceMap.put("token", sourceToken);
        sourceRef = C.database.child("users/betterUsersDetailed/" + uid + "/stripe/sources" + sourceCountryPath + "/" + sourceIDRef);
        // setValue replaces the whole node, so any earlier id or error keys are dropped, and the
        // node holds only the token until it is rewritten.
        sourceRef.setValue(sourceMap);
        // The watcher is attached only after the write is issued, and it uses the same path, so it
        // sees the token first and then waits for the node to change.
        watchForSourceResponse(uid, savedHandler, country);
    }


    private static void watchForSourceResponse(String uid, final CompletionHandlerStripeResult savedHandler, Country country) {
        String sourceCountryPath = country.getCountrySourceString();
        final DatabaseReference sourceRef = C.database.child("users/betterUsersDetailed/" + uid + "/stripe/sources" + sourceCountryPath + "/" + sourceIDRef);

        // A token still present means the request is unprocessed, so listening continues. An error
        // key reports failure with its message, and any other non-empty map reports success. Only
        // those final results remove the listener. An empty or missing node reports "casting error"
        // but leaves the listener attached.
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    HashMap<String, Object> sourceMap = ((HashMap<String, Object>) dataSnapshot.getValue());
                    if (sourceMap != null && sourceMap.size() != 0) {
                        if (sourceMap.containsKey("token")) {
                            return;
                        }
                        else {
                            if (sourceMap.containsKey("error")) {
                                String errorMessage = (String) sourceMap.get("error");
                                savedHandler.handleStripeResult(new StripeResult(false, errorMessage));
                            } else {
                                savedHandler.handleStripeResult(new StripeResult(true, null));
                            }
                        }
                        // this is the anonymous listener itself, the same object registered below,
                        // so removal detaches exactly this watcher.
                        sourceRef.removeEventListener(this);
                    } else {
                        savedHandler.handleStripeResult(new StripeResult(false, "casting error"));
                    }

                } catch (ClassCastException e) {
                    savedHandler.handleStripeResult(new StripeResult(false, "casting error"));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listener reports failure with a null message rather than "casting
                // error".
                savedHandler.handleStripeResult(new StripeResult(false, null));
            }
        };
        sourceRef.addValueEventListener(listener);
    }

    /**
     * Deletes the whole source node, with no completion handling. Afterwards getCurrentSource
     * reports null.
     */
    static void removeSourceFromCustomer(String uid, Country country) {
        String sourceCountryPath = country.getCountrySourceString();
        C.database.child("users/betterUsersDetailed/" + uid + "/stripe/sources" + sourceCountryPath + "/" + sourceIDRef).removeValue();
    }

    /**
     * The handler receives null when the node is missing, still holds a token, holds an error, or
     * is not of object type "source", and when the read is cancelled. It also receives null for
     * card sources and for any cast or enum failure. Only sepa_debit produces a non-null source.
     */
    static void getCurrentSource(String uid, final CompletionHandlerSource savedHandler, Country country) {
        String sourceCountryPath = country.getCountrySourceString();
        DatabaseReference sourceRef = C.database.child("users/betterUsersDetailed/" + uid + "/stripe/sources" + sourceCountryPath + "/" + sourceIDRef);
        sourceRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    HashMap<String, Object> sourceMap = ((HashMap<String, Object>) dataSnapshot.getValue());
                    if (sourceMap == null) {
                        savedHandler.handleSource(null);
                        return;
                    }
                    if (sourceMap.containsKey("token")) {
                        savedHandler.handleSource(null);
                        return;
                    } else {
                        if (sourceMap.containsKey("error")) {
                            savedHandler.handleSource(null);
                            return;

                        } else {
                            // The id is read before the object check, and it may be null without
                            // stopping the build.
                            String sourceID = (String) sourceMap.get("id");
                            String objectType = (String) sourceMap.get("object");
                            if (!objectType.equals("source")) {
                                savedHandler.handleSource(null);
                                return;
                            } else {
                                String sourceTypeString = (String) sourceMap.get("type");
                                StripeSourceType sourceType = null;
                                // Only the exact string sepa_debit reaches valueOf, so that call
                                // cannot throw here. Any other type, such as "ideal", leaves
                                // sourceType null and ends at the null handler below.
                                if (sourceTypeString.equals("sepa_debit")) {
                                    sourceType = StripeSourceType.valueOf(sourceTypeString);
                                } else if (sourceTypeString.equals("card")) {
                                    // card sources are reported as no current source
                                    savedHandler.handleSource(null);
                                    return;
                                }
                                if (sourceType != null) {
                                    switch (sourceType) {
                                        case sepa_debit: {
                                            // The nested sepa_debit map is required, but each
                                            // field in it may be absent and is passed on as null.
                                            HashMap<String, Object> sepaDict = (HashMap<String, Object>) sourceMap.get("sepa_debit");
                                            if (sepaDict == null) {
                                                savedHandler.handleSource(null);
                                                return;
                                            }
                                            String bankCode = (String) sepaDict.get("bank_code");
                                            String last4 = (String) sepaDict.get("last4");
                                            String branchCode = (String) sepaDict.get("branch_code");
                                            String mandateURL = (String) sepaDict.get("mandate_url");
                                            String country = (String) sepaDict.get("country");
                                            // The owner map is required, and the owner name may
                                            // still be null.
                                            HashMap<String, Object> ownerMap = (HashMap<String, Object>) sourceMap.get("owner");
                                            if (ownerMap == null) {
                                                savedHandler.handleSource(null);
                                                return;
                                            }
                                            String name = (String) ownerMap.get("name");
                                            SepaStripeSource sepaStripeSource = new SepaStripeSource(sourceID, sourceType, last4, bankCode, branchCode, name, country, mandateURL);
                                            savedHandler.handleSource(sepaStripeSource);
                                            return;
                                        }
                                        case card: {
                                            HashMap<String, Object> cardMap = (HashMap<String, Object>) sourceMap.get("card");
                                            if (cardMap == null) {
                                                savedHandler.handleSource(null);
                                                return;
                                            }
                                            String brand = (String) cardMap.get("brand");
                                            String last4 = (String) cardMap.get("last4");
                                            Integer expMonth = ParsingHelp.getIntegerFromDictionary("exp_month", cardMap);
                                            Integer expYear = ParsingHelp.getIntegerFromDictionary("exp_year", cardMap);
                                            CardStripeSource cardStripeSource = new CardStripeSource(sourceID, brand, last4, expMonth, expYear, sourceType);
                                            savedHandler.handleSource(cardStripeSource);
                                            return;
                                        }
                                    }
                                } else {
                                    savedHandler.handleSource(null);
                                }
                            }
                        }
                    }
                } catch (ClassCastException  | IllegalArgumentException e) {
                    // IllegalArgumentException is caught alongside cast failures, so every failure
                    // in this block still reaches the handler with null.
                    savedHandler.handleSource(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                savedHandler.handleSource(null);
            }
        });
    }
}
