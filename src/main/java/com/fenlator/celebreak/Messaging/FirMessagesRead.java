/*
 * Subscribes to one chat's message list in the Firebase Realtime Database and turns each added
 * child into a MessageToShowAndUse for a caller-supplied handler. Each child is read as a string
 * map with the short keys "usi" (sender ID), "unm" (sender name), "mes" (text) and "tim" (time
 * string, parsed by DateFunctions). Only additions are acted on; changed, removed and moved
 * children and cancellation are ignored.
 */
package com.fenlator.celebreak.Messaging;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.fenlator.celebreak.C;
import com.fenlator.celebreak.DateFunctions;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FirMessagesRead {
    /**
     * Listens for messages added under this chat's "mess" node. Firebase replays every existing
     * child first, so the handler is called once per stored message and then once per new one.
     * Returns the listener, for removing it.
     */
    public static ChildEventListener observeMessages(String chatID, final CompletionHandlerMessageToShowAndUse savedHandler) {
        return C.database.child(chatID).child("mess").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    // A child whose value is not a map, or whose fields are not strings, throws
                    // ClassCastException here or in the reads below; the catch at the end skips
                    // that child without calling the handler.
                    Map<String, String> postMap = (HashMap<String, String>) dataSnapshot.getValue();
                    String userID = postMap.get("usi");
                    String userName = postMap.get("unm");
                    String message = postMap.get("mes");
                    String dateStringFirebase = postMap.get("tim");
                    Date date = DateFunctions.getDateFromString(dateStringFirebase);

                    // When sender name, text or sender ID is missing, the handler receives null,
                    // so every handler must accept null.
                    if (userName != null &&
                            message != null &&
                            userID != null) {

                        // A message with empty text is dropped without calling the handler at all,
                        // unlike a missing field.
                        if (message.length() > 0) {
                            // Passing null for the seen-by list gives an empty list in
                            // MessageToShow, and the snapshot key (the push ID made by
                            // FirMessagesWrite) becomes the message id.
                            MessageToShowAndUse messageToShowAndUse = new MessageToShowAndUse(
                                    userName,
                                    message,
                                    userID,
                                    date,
                                    null,
                                    dataSnapshot.getKey()
                            );

                            savedHandler.handle(messageToShowAndUse);
                        }
                    } else {
                        savedHandler.handle(null);
                    }

                } catch (ClassCastException e) {

                }
            }

            // The remaining callbacks are empty, so edits or deletions of stored messages never
            // reach the handler.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
