/*
 * Package-private static helper that sorts a list of chat messages in place by date.
 */
package com.fenlator.celebreak.Messaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class MessagesHelperFunctions {
    /**
     * Sorts messages oldest first. Undated ones go to the end.
     */
    static void sortMessagesByDate(ArrayList<MessageToShowAndUse> messages) {
        Collections.sort(messages, new Comparator<MessageToShowAndUse>() {
            public int compare(MessageToShowAndUse one, MessageToShowAndUse other) {
                // Both undated gives 0, so undated messages keep their relative order, because
                // Collections.sort is stable; an undated message against a dated one returns 1 and
                // moves behind it.
                if (one.getDate() == null) {
                    return other.getDate() == null ? 0 : 1;
                }

                if (other.getDate() == null) {
                    return -1;
                }

                // Ascending by date, so for example a 9:00 message comes before a 10:00 one.
                return one.getDate().compareTo(other.getDate());
            }
        });
    }
}
