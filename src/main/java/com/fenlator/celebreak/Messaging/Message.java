/*
 * Immutable base message holding sender name, text and sender ID; subclasses add an outgoing
 * recipient or a display date and seen-by list.
 */
package com.fenlator.celebreak.Messaging;

public class Message {
    private String userName;
    private String message;
    private String userID;

    public Message(String userName, String message, String userID) {
        this.userName = userName;
        this.message = message;
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getMessage() {
        return message;
    }

    public String getUserID() {
        return userID;
    }
}
