package com.fenlator.celebreak.Messaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class MessagesHelperFunctions {
    /**
     * Sorts messages oldest first. Undated ones tend to sink to the end.
     */
    static void sortMessagesByDate(ArrayList<MessageToShowAndUse> messages) {
        Collections.sort(messages, new Comparator<MessageToShowAndUse>() {
            public int compare(MessageToShowAndUse one, MessageToShowAndUse other) {
                // Returning 1 for both nulls makes two undated messages each "greater" than the
                // other, so the order among them is not stable.
                if (one.getDate() == null) {
                    return 1;
                }

                if (other.getDate() == null) {
                    return 1;
                }

                return one.getDate().compareTo(other.getDate());
            }
        });
    }
}
