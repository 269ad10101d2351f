/*
 * Writes true to a message's seenBy entry for the given user, skipping the write when any ID is
 * null or the user ID is empty.
 */
package com.fenlator.celebreak.Messaging;

import com.fenlator.celebreak.C;

public class FirChatWrite {

    // args: chatID, userID, messageID
    public static void setChatUsersHasSeenMessage(String firebaseChatID, String userID, String messageID) {
        if (userID != null && !userID.equals("") && firebaseChatID != null && userID != null && messageID != null) {
            String ref = firebaseChatID + "/mess/" + messageID + "/seenBy/" + userID;
            C.database.child(ref).setValue(true);
        }
    }

}
