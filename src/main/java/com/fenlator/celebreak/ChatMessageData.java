/*
 * Immutable pair of the other user in a chat and the database ID of that chat's messages, set once
 * in the constructor and read through getters.
 */
package com.fenlator.celebreak;

import com.fenlator.celebreak.Messaging.ChatUser;

public class ChatMessageData {

    private ChatUser otherUserInChat;
    private String messagesFirebaseID;

    public ChatMessageData(ChatUser otherUserInChat, String messagesFirebaseID) {
        this.messagesFirebaseID = messagesFirebaseID;
        this.otherUserInChat = otherUserInChat;
    }

    public ChatUser getOtherUserInChat() {
        return otherUserInChat;
    }

    public String getMessagesFirebaseID() {
        return messagesFirebaseID;
    }
}
