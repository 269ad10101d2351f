/*
 * Outgoing message with an optional recipient; when the recipient is null, FirMessagesWrite leaves
 * out the recipient fields.
 */
package com.fenlator.celebreak.Messaging;

public class MessageToSend extends Message{
    ChatUser otherUser;

    public MessageToSend(String userName, String message, String userID, ChatUser otherUser) {
        super(userName, message, userID);
        this.otherUser = otherUser;
    }

    public ChatUser getOtherUser() {
        return otherUser;
    }
}
