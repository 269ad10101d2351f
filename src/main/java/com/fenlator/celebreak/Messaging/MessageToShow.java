/*
 * Message as shown in a chat, adding a date and the IDs of users who have seen it.
 */
package com.fenlator.celebreak.Messaging;

import java.util.ArrayList;
import java.util.Date;

public class MessageToShow extends Message {
    private Date date;
    /**
     * Defaults to an empty list, so the getter never returns null; it returns this same list, so
     * changes made through it affect the message.
     */
    private ArrayList<String> usersWhoHaveSeenMessage = new ArrayList<>();

    public MessageToShow (String userName, String message, String userID, Date date, ArrayList<String> usersWhoHaveSeenMessage) {
        super(userName, message, userID);
        this.date = date;
        // A null argument keeps the empty default instead of storing null.
        if (usersWhoHaveSeenMessage != null) {
            this.usersWhoHaveSeenMessage = usersWhoHaveSeenMessage;
        }
    }

    public Date getDate() {
        return date;
    }

    public ArrayList<String> getUsersWhoHaveSeenMessage() {
        return usersWhoHaveSeenMessage;
    }
}
