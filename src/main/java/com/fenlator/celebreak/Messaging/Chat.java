/*
 * Holds one chat-list entry: the chat's database ID, its latest message and the other participant.
 * The constructor works out once whether the current user has yet to see that latest message, and
 * the flag never changes afterwards.
 */
package com.fenlator.celebreak.Messaging;

import java.util.ArrayList;

public class Chat {

    private String firebaseMessageID;
    private MessageToShow lastMessage;
    private ChatUser chatUser;
    /**
     * Stays true when the current user's ID or the last message is null.
     */
    private boolean unseenByUser = true;

    public Chat(String firebaseMessageID, MessageToShow lastMessage, ChatUser chatUser, String currentUsersID) {
        this.firebaseMessageID = firebaseMessageID;
        this.lastMessage = lastMessage;
        this.chatUser = chatUser;

        if (currentUsersID != null && lastMessage != null) {
            // default is true, but more checks to make sure it's true
            unseenByUser = true;
            ArrayList<String> usersWhoHaveSeenMessage = lastMessage.getUsersWhoHaveSeenMessage();
            // Example: a seen list of ["a", "b"] with current ID "b" clears the flag; with "c" it
            // stays true.
            for (int i = 0; i < usersWhoHaveSeenMessage.size(); i++) {
                if (usersWhoHaveSeenMessage.get(i).equals(currentUsersID)) {
                    unseenByUser = false;
                }
            }
        }
    }

    public String getFirebaseMessageID() {
        return firebaseMessageID;
    }
    public MessageToShow getLastMessage() {
        return lastMessage;
    }
    public ChatUser getChatUser() {
        return chatUser;
    }

    public boolean isUnseenByUser() {
        return unseenByUser;
    }
}
