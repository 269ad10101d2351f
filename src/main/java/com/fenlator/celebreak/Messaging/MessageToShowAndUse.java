/*
 * Displayed message that also carries an id; FirMessagesRead sets it to the message's Firebase
 * child key.
 */
package com.fenlator.celebreak.Messaging;

import java.util.ArrayList;
import java.util.Date;

public class MessageToShowAndUse extends MessageToShow {
    private String id;

    public MessageToShowAndUse(String userName, String message, String userID, Date date, ArrayList<String> usersWhoHaveSeenMessage, String id) {
        super(userName, message, userID, date, usersWhoHaveSeenMessage);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
