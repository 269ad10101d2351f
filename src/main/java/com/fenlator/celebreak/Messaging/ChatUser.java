/*
 * Immutable record of a chat participant's name, ID and picture reference, built from database
 * data or ChatFragment's arguments.
 */
package com.fenlator.celebreak.Messaging;

public class ChatUser {

    private String userName;
    private String userID;
    private String userPicture;

    public ChatUser(String userName, String userID, String userPicture) {
        this.userName = userName;
        this.userID = userID;
        this.userPicture = userPicture;
    }

    public String getUserID() {
        return userID;
    }
    public String getUserName() {
        return userName;
    }
    public String getUserPicture() {
        return userPicture;
    }
}
