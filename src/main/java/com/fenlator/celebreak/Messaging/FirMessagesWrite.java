/*
 * Appends one message to a chat in the Firebase Realtime Database, using the same short keys that
 * FirMessagesRead reads back.
 */
package com.fenlator.celebreak.Messaging;

import com.fenlator.celebreak.C;
import com.fenlator.celebreak.DateFunctions;

import java.util.HashMap;
import java.util.Map;

public class FirMessagesWrite {
    public static void write (String chatID, MessageToSend messageToSend) {
        Map<String, Object> info = new HashMap<>();
        info.put("unm", messageToSend.getUserName());
        info.put("usi", messageToSend.getUserID());
        info.put("mes", messageToSend.getMessage());
        // The timestamp is taken on the device at write time as a string, which the reader turns
        // back into a Date.
        info.put("tim", DateFunctions.getCurrentDateAndTimeString());

        ChatUser otherUSer = messageToSend.getOtherUser();
        // The recipient fields are written only when an other user is set; the reader does not use
        // them.
        if (otherUSer != null) {
            info.put("otherUserID", otherUSer.getUserID());
            info.put("otherUserName", otherUSer.getUserName());
        }

        // push() generates a new unique child key, so repeated writes never overwrite earlier
        // messages.
        C.database.child(chatID).child("mess").push().setValue(info);
    }
}
