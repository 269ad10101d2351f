/*
 * Collects the two halves of a chat-list entry that FirChatRead.observeChatAt fetches with
 * separate listeners. Each setter also raises a flag, so a callback that delivered null still
 * counts as returned and can be told apart from one still pending.
 */
package com.fenlator.celebreak.Messaging;

class ChatUpdated {
    private boolean lastMessageHasReturned = false;
    private boolean chatUserHasReturned = false;
    private MessageToShow lastMessage;
    private ChatUser chatUser;

    public ChatUpdated() { }

    public MessageToShow getLastMessage() {
        return lastMessage;
    }
    public void setLastMessage(MessageToShow lastMessage) {
        this.lastMessage = lastMessage;
        lastMessageHasReturned = true;
    }

    public ChatUser getChatUser() {
        return chatUser;
    }
    public void setChatUser(ChatUser chatUser) {
        this.chatUser = chatUser;
        chatUserHasReturned = true;
    }

    public boolean lastMessageHasReturned() {
        return lastMessageHasReturned;
    }
    public boolean chatUserHasReturned() {
        return chatUserHasReturned;
    }

}
