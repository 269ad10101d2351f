/*
 * Starts MainActivity with the extras a tapped notification carries and checks which screen opens.
 * It also confirms that the messaging service is the package's only MESSAGING_EVENT handler, and
 * that it logs a received message's body.
 */
package com.fenlator.celebreak;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Notifications (job 21): the extras a tapped notification starts MainActivity with, and the service. */
public class NotificationsTest extends SocialScenario {

    @Test
    public void chatExtrasOpenThatChat() throws Exception {
        String me = signUp("notified@example.com");
        // This chat id uses the same "CHAT" + ids form that the chat screens use, and it is listed
        // both under my "chats" and in chatList.
        String chatID = "CHAT00000Ola" + me;
        data("{\"users\": {\"usersDetailed\": {\"" + me + "\": {\"nam\": \"Mia Meyer\", \"pho\": \"https://example.com/mia.jpg\","
                + "\"chats\": {\"" + chatID + "\": true}}}},"
                + "\"other\": {\"chats\": {\"chatList\": {\"" + chatID + "\": {\"users\": {"
                + "\"" + me + "\": {\"userName\": \"Mia\", \"pho\": \"https://example.com/mia.jpg\"},"
                + "\"00000Ola\": {\"userName\": \"Ola\", \"pho\": \"https://example.com/o.jpg\"}},"
                + "\"mess\": {\"-K0001\": {\"usi\": \"00000Ola\", \"unm\": \"Ola\", \"mes\": \"Are you coming?\", \"tim\": \"20250301100000\"}}}}}}}");
        chooseBerlin();
        Intent tapped = new Intent(context, MainActivity.class)
                .putExtra("otherUserID", "00000Ola")
                .putExtra("otherUserName", "Ola")
                .putExtra("otherUserPicture", "https://example.com/o.jpg")
                .putExtra("chatID", chatID);

        // With these extras, MainActivity has to open the chat directly, showing its stored
        // message and the other user's name.
        MainActivity main = main(tapped);

        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.contains("Are you coming?"));
        assertTrue(texts.contains("Ola"));
    }

    @Test
    public void gameIdExtraOpensThatGame() throws Exception {
        // The id is day(2) + "190000park". Its first 14 characters, the day plus 190000, are used
        // as both dat and kdat.
        String game = day(2) + "190000park";
        data("{\"cities\": {\"berlin\": {"
                + "\"locations\": {\"park\": {\"nam\": \"Park Pitch\", \"add\": \"Parkstrasse 1\", \"lat\": 52.5, \"lon\": 13.4}},"
                + "\"pickUp\": {\"gamesIDsOnDates\": {\"" + day(2) + "\": {\"" + game + "\": true}},"
                + "\"gamesDetailed\": {\"" + game + "\": {\"gameData\": {\"dat\": \"" + game.substring(0, 14) + "\","
                + "\"kdat\": \"" + game.substring(0, 14) + "\", \"lid\": \"park\", \"max\": 10, \"cost\": 500, \"can\": false,"
                + "\"descriptions\": {\"en\": \"Friendly evening game\"}}}}}}}}");
        chooseBerlin();

        MainActivity main = main(new Intent(context, MainActivity.class).putExtra("gameID", game));

        // The game's English description is visible only when the gameID extra opened that game.
        assertTrue(texts(main).toString(), texts(main).contains("Friendly evening game"));
    }

    @Test
    public void theMessagingServiceIsRegisteredAndTakesAMessage() {
        // Resolves services for the MESSAGING_EVENT action within this package only. Exactly one
        // must answer, and it must be MyFirebaseMessagingService.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        assertEquals(1, services.size());
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);

        Bundle message = new Bundle();
        // "gcm.n.e" set to "1" with "gcm.n.body" make the RemoteMessage a notification message;
        // chatID travels as a data entry.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Ola: Are you coming?");
        message.putString("chatID", "CHAT00000Ola");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));

        // The first log line under the service's tag has to end with the notification body.
        assertTrue(ShadowLog.getLogsForTag("messaginservice").get(0).msg.endsWith("Ola: Are you coming?"));
    }
}
