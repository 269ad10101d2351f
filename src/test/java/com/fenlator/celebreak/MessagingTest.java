/*
 * Drives the inbox, chat and profile screens on data written as JSON text. chat() builds one chat
 * entry with a users map and a single message keyed "-K0001", and data() adds my user record,
 * which lists each chat id under "chats". The tests then check row order, unseen markers and
 * screen texts. They read written values back with FirebaseDatabase.valueAt, and switch accounts
 * through FirebaseAuth sign-in.
 */
package com.fenlator.celebreak;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Inbox, chat and profile (jobs 16 to 18). The other users' ids start with "00000" or "zzzzz" so
 * that their chats come in that order, whatever uid the sign-in stand-in gives.
 */
public class MessagingTest extends SocialScenario {

    private static final String OLA = "00000Ola";
    private static final String PIET = "zzzzzPiet";

    /**
     * Puts the lower uid first, ignoring case, so both users get the same id. For example,
     * chatID("abc", "00000Ola") gives "CHAT00000Olaabc", because '0' sorts before 'a'.
     */
    private static String chatID(String a, String b) {
        return a.compareToIgnoreCase(b) < 0 ? "CHAT" + a + b : "CHAT" + b + a;
    }

    /** A chat of me with another user; its one message was sent by "from" at "tim". */
    private static String chat(String me, String other, String from, String text, String tim, boolean seen) {
        // Drops the five-character prefix: "00000Ola" becomes "Ola" and "00001Max" becomes "Max".
        // The other id must therefore be at least five characters long.
        String otherName = other.substring(5);
        return "\"" + chatID(me, other) + "\": {\"users\": {"
                + "\"" + me + "\": {\"userName\": \"Mia\", \"pho\": \"https://example.com/mia.jpg\"},"
                + "\"" + other + "\": {\"userName\": \"" + otherName + "\", \"pho\": \"https://example.com/o.jpg\"}},"
                + "\"mess\": {\"-K0001\": {\"usi\": \"" + from + "\", \"unm\": \"" + (from.equals(me) ? "Mia" : otherName) + "\","
                + "\"mes\": \"" + text + "\", \"tim\": \"" + tim + "\""
                + (seen ? ", \"seenBy\": {\"" + me + "\": true}" : "") + "}}}";
    }

    /** Me (Mia Meyer) with the given games, chats with the others, and other users' records. */
    private static void data(String me, String games, String[] others, String otherUsers, String... chats) throws Exception {
        // Writes "id": true for each chat, with a comma before every entry except the first, so
        // that the entries fit inside my "chats" object.
        StringBuilder chatIDs = new StringBuilder();
        for (String other : others) {
            chatIDs.append(chatIDs.length() == 0 ? "" : ",").append("\"").append(chatID(me, other)).append("\": true");
        }
        // otherUsers is pasted just before my record, so it must be empty or end in a comma, as
        // the callers' strings do.
        data("{\"users\": {\"usersDetailed\": {" + otherUsers
                + "\"" + me + "\": {\"nam\": \"Mia Meyer\", \"pho\": \"https://example.com/mia.jpg\","
                + "\"gam\": {" + games + "}, \"chats\": {" + chatIDs + "}}}},"
                + "\"other\": {\"savedLinks\": {\"settingsLinks\": {\"faq\": {\"section\": 0, \"name\": {\"en\": \"FAQ\"},"
                + "\"links\": {\"en\": \"https://example.com/faq\"}, \"cities\": {\"berlin\": true}}}},"
                + "\"chats\": {\"chatList\": {" + String.join(",", chats) + "}}}}");
    }

    /**
     * Chooses Berlin before starting MainActivity, then switches to the inbox tab.
     */
    private MainActivity inbox() {
        chooseBerlin();
        MainActivity main = main(null);
        tab(main, R.id.menu_inbox);
        return main;
    }

    @Test
    public void inboxListsChatsNewestFirstMarksTheUnseenOneAndOpensATappedChat() throws Exception {
        String me = signUp("inbox@example.com");
        data(me, "", new String[] {OLA, PIET}, "",
                chat(me, OLA, OLA, "Are you coming?", "20250301100000", false),
                chat(me, PIET, me, "See you Sunday", "20250302100000", true));
        MainActivity main = inbox();

        ListView chats = main.findViewById(R.id.listView);
        // Piet's chat carries the later tim, so it sorts above Ola's. My own last message is shown
        // with a "Me: " prefix. Only Ola's row, which has no seenBy entry for me, carries
        // roundedView.
        assertEquals(2, chats.getAdapter().getCount());
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.indexOf("Piet") < texts.indexOf("Ola"));
        assertTrue(texts.contains("Me: See you Sunday"));
        assertNull(chats.getChildAt(0).findViewById(R.id.roundedView));
        assertNotNull(chats.getChildAt(1).findViewById(R.id.roundedView));

        // Row 1 is Ola's chat, because Piet's chat is on top.
        tapRow(chats, 1);

        assertTrue(texts(main).toString(), texts(main).contains("Are you coming?"));
        assertTrue(texts(main).contains("Ola"));
    }

    @Test
    public void chatShowsStoredMessagesMarksThemSeenAndSendsANewOne() throws Exception {
        String me = signUp("chat@example.com");
        String chatPath = "other/chats/chatList/" + chatID(me, OLA);
        data(me, "", new String[] {OLA}, "", chat(me, OLA, OLA, "Are you coming?", "20250301100000", false));
        MainActivity main = inbox();
        tapRow(main.findViewById(R.id.listView), 0);

        assertTrue(texts(main).toString(), texts(main).contains("Are you coming?"));
        // Opening the chat writes seenBy/<me> = true on the stored message.
        assertEquals(true, FirebaseDatabase.valueAt(chatPath + "/mess/-K0001/seenBy/" + me));

        EditText input = main.findViewById(R.id.messageInputText);
        input.setText("On my way");
        press(main, "Send");

        Map<?, ?> messages = (Map<?, ?>) FirebaseDatabase.valueAt(chatPath + "/mess");
        assertEquals(2, messages.size());
        // The new message sits under a generated key. Removing the known key "-K0001" leaves just
        // that message to inspect.
        messages.remove("-K0001");
        Map<?, ?> sent = (Map<?, ?>) messages.values().iterator().next();
        assertEquals(me, sent.get("usi"));
        assertEquals("Mia", sent.get("unm"));
        assertEquals("On my way", sent.get("mes"));
        assertTrue(texts(main).toString(), texts(main).contains("On my way"));
        // After sending, the input box is emptied.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aFirstMessageFromAProfileStartsAChatInBothInboxes() throws Exception {
        // Ola's account exists so the test can sign in as her later. The test's own user signs up
        // second.
        String ola = signUp("ola@example.com");
        String me = signUp("profile@example.com");
        String game = day(1) + "1900park";
        // Arguments: 1 is tomorrow, 2 is the game id, 3 is Ola, 4 is a game ten days ago, and 5 is
        // me. Ola's two "gam" entries give "Games played: 2".
        data("""
                {"cities": {"berlin": {
                  "locations": {"park": {"nam": "Park Pitch", "lat": 52.5, "lon": 13.4}},
                  "pickUp": {"gamesIDsOnDates": {"%1$s": {"%2$s": true}},
                    "gamesDetailed": {"%2$s": {"gameData": {"dat": "%1$s190000", "kdat": "%1$s190000", "lid": "park",
                      "max": 10, "cost": 500, "can": false, "pla1": {"%3$s": {"pnam": "Ola Nowak", "url": "zidane"}}}}}}}},
                 "users": {"usersDetailed": {
                   "%3$s": {"nam": "Ola Nowak", "pho": "https://example.com/o.jpg", "gam": {"%2$s": true, "%4$s": true},
                     "userRoles": {"berlin": "organiser"}},
                   "%5$s": {"nam": "Mia Meyer", "pho": "https://example.com/mia.jpg"}}}}
                """.formatted(day(1), game, ola, day(-10) + "1900park", me));
        chooseBerlin();
        MainActivity main = main(new Intent().putExtra("gameID", game));
        // playedButton on the game screen has to lead to Ola's profile once idle() has run.
        main.findViewById(R.id.playedButton).performClick();
        idle();

        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.contains("Ola Nowak"));
        assertTrue(texts.contains("Games played: 2"));

        // "Message Ola" opens a chat from her profile. After sending, my inbox must show the chat
        // under her full name.
        press(main, "Message Ola");
        ((EditText) main.findViewById(R.id.messageInputText)).setText("Hi Ola, is there a spot left?");
        press(main, "Send");
        tab(main, R.id.menu_inbox);

        assertTrue(texts(main).toString(), texts(main).contains("Me: Hi Ola, is there a spot left?"));
        assertTrue(texts(main).contains("Ola Nowak"));

        // Signed in as Ola, her inbox must hold the same chat, with my message and my name "Mia".
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ola@example.com", "secret123");
        main = inbox();

        assertTrue(texts(main).toString(), texts(main).contains("Hi Ola, is there a spot left?"));
        assertTrue(texts(main).contains("Mia"));
    }

    @Test
    public void aSentMessageTakesItsChatToTheTopOfTheInbox() throws Exception {
        String me = signUp("order@example.com");
        data(me, "", new String[] {OLA, PIET}, "",
                chat(me, OLA, OLA, "Are you coming?", "20250301100000", true),
                chat(me, PIET, PIET, "Who brings the ball?", "20250302100000", true));
        MainActivity main = inbox();
        ListView chats = main.findViewById(R.id.listView);
        // Both chats are seen, and Piet's is newer and on top, so row 1 is Ola's chat.
        tapRow(chats, 1);
        ((EditText) main.findViewById(R.id.messageInputText)).setText("On my way");
        press(main, "Send");

        press(main, "Back");

        List<String> texts = texts(main);
        // After the send and "Back", Ola's chat, now showing "Me: On my way", must be listed above
        // Piet's.
        assertTrue(texts.toString(), texts.indexOf("Me: On my way") < texts.indexOf("Who brings the ball?"));
    }

    @Test
    public void afterALogOutTheNextAccountSeesOnlyItsOwnChats() throws Exception {
        String next = signUp("next@example.com");
        String me = signUp("first@example.com");
        // The next account's user record is included so that it has data once it signs in after
        // the log out.
        data(me, "", new String[] {OLA}, "\"" + next + "\": {\"nam\": \"Nils Next\", \"pho\": \"https://example.com/n.jpg\"},",
                chat(me, OLA, OLA, "Are you coming?", "20250301100000", true));
        MainActivity main = inbox();
        assertTrue(texts(main).contains("Are you coming?"));
        tab(main, R.id.menu_user);
        // "Log out" is at the end of the user tab's list, so the list is scrolled before the
        // button is pressed.
        scrollToEnd(main.findViewById(R.id.listView));
        press(main, "Log out");

        FirebaseAuth.getInstance().signInWithEmailAndPassword("next@example.com", "secret123");
        main = inbox();

        // The first account's chat must not carry over; the empty-inbox text shows instead.
        assertTrue(texts(main).toString(), texts(main).contains("You have no messages yet."));
    }

    @Test
    public void undatedChatsAndMessagesComeLast() throws Exception {
        String me = signUp("undated@example.com");
        String max = "00001Max";
        // Max's only message has an empty tim. Piet (20250302) and Ola (20250301) have dates, so
        // Max's chat must sort last.
        data(me, "", new String[] {OLA, max, PIET}, "",
                chat(me, OLA, OLA, "Are you coming?", "20250301100000", true),
                chat(me, max, max, "Hi", "", true), chat(me, PIET, PIET, "Hi", "20250302100000", true));
        // Adds two messages to Ola's chat: one with no tim, and one an hour before the existing
        // message.
        FirebaseDatabase.getInstance().getReference("other/chats/chatList/" + chatID(me, OLA) + "/mess").updateChildren(Map.of(
                "-K0002", Map.of("usi", OLA, "unm", "Ola", "mes", "Undated"),
                "-K0003", Map.of("usi", OLA, "unm", "Ola", "mes", "Early", "tim", "20250301090000")));
        MainActivity main = inbox();
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.indexOf("Piet") < texts.indexOf("Ola") && texts.indexOf("Ola") < texts.indexOf("Max"));

        tapRow(main.findViewById(R.id.listView), 1);
        texts = texts(main);
        // Inside Ola's chat, dated messages run oldest first and the undated one comes after them.
        assertTrue(texts.toString(), texts.indexOf("Early") < texts.indexOf("Are you coming?")
                && texts.indexOf("Are you coming?") < texts.indexOf("Undated"));
    }

    @Test
    public void aProfileOutlivesAnEarlyBackAndARecreation() throws Exception {
        String me = signUp("recreate@example.com");
        data(me, "", new String[] {OLA}, "\"" + OLA + "\": {\"nam\": \"Ola Nowak\", \"pho\": \"o.jpg\"},",
                chat(me, OLA, OLA, "Are you coming?", "20250301100000", true));
        chooseBerlin();
        ActivityController<MainActivity> controller = startMain(null);
        MainActivity main = controller.get();
        tab(main, R.id.menu_inbox);
        tapRow(main.findViewById(R.id.listView), 0);
        // Opens the profile from the chat and pops it straight back before idle(), so the back
        // step runs ahead of any pending loads.
        find(main.getWindow().getDecorView(), "OLA").performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();

        press(main, "OLA");
        assertTrue(texts(main).contains("Ola Nowak"));
        // Recreating the activity with the profile open ends the test. It passes as long as idle()
        // throws nothing.
        controller.recreate();
        idle();
    }
}
