/*
 * Robolectric tests of the game screen opened from MainActivity for tomorrow's 19:00 game at Park
 * Pitch in Berlin. They cover the shown details and teams, a chat that is read from and written to
 * the database, sending while offline, sharing, and a missing game, a deleted game, a game rebuilt
 * by a reload, and signing in. Each test first builds JSON through the GamesScenario helpers, then
 * loads it, picks Berlin and opens the game either through goToGameID or through a gameID extra.
 */
package com.fenlator.celebreak;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameScreenTest extends GamesScenario {

    /**
     * Matches the game that parkGame creates, built from tomorrow's date, the start time as HHMM
     * and the pitch key.
     */
    private final String gameId = id(day(1), "1900", "park");
    /**
     * The game's chat path. Tests read it back to check what the app wrote.
     */
    private final String messages = "cities/berlin/pickUp/gamesDetailed/" + gameId + "/mess";

    /**
     * Park Pitch with its info, and tomorrow's 19:00 game there: Anna (organiser) and Carl in
     * team 1, Ben and Dora in team 2.
     */
    private JSONObject parkGame() throws Exception {
        // The chained puts give the pitch its field type, its address and its {language: text}
        // info, each of which the first test expects on screen.
        pitch("park", "Park Pitch").put("fie", "Artificial grass").put("add", "Parkweg 1")
                .put("info", new JSONObject().put("en", "Changing rooms by the gate."));
        // The first test expects title1 and text1 to show as one section, with the title above the
        // text.
        at("cities/berlin/locations/park/gameInfo/title1").put("en", "What to bring");
        at("cities/berlin/locations/park/gameInfo/text1").put("en", "Boots and a light and a dark shirt.");
        JSONObject game = game(day(1), "1900", "park").put("descriptions", new JSONObject().put("en", "Friendly game"));
        player(game, 1, "uidanna", "Anna");
        // This flag is what the first test expects to show as "Organiser" under Anna.
        game.getJSONObject("pla1").getJSONObject("uidanna").put("organizer", true);
        player(game, 1, "uidcarl", "Carl");
        player(game, 2, "uidben", "Ben");
        player(game, 2, "uiddora", "Dora");
        return game;
    }

    /**
     * The final idle runs the work the screen posted, so the game is drawn before any assert.
     */
    private MainActivity openGame() throws Exception {
        load();
        chooseBerlin();
        MainActivity main = startMain(null).get();
        main.goToGameID(gameId);
        idle();
        return main;
    }

    /**
     * press also idles, so the send has run by the time this returns.
     */
    private static void send(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.messageInputText)).setText(text);
        press(main, "Send");
    }

    @Test
    public void theGameShowsItsDateCostPitchTeamsAndInfo() throws Exception {
        parkGame();

        MainActivity main = openGame();

        // "5,00€" is how costWithComma shows 500 minor units with the euro symbol.
        assertTrue(texts(main).containsAll(Arrays.asList("Park Pitch", "7:00 PM - " + longDay(day(1)), "5,00€",
                "Friendly game", "Artificial grass", "Parkweg 1", "Changing rooms by the gate.", "4 / 10 players")));
        // Slot numbers alternate between the teams: team 1 holds 1 and 3, and team 2 holds 2 and
        // 4.
        assertEquals(Arrays.asList("1)", "Anna", "Organiser", "3)", "Carl"), texts(main.findViewById(R.id.team1Layout)));
        assertEquals(Arrays.asList("2)", "Ben", "4)", "Dora"), texts(main.findViewById(R.id.team2Layout)));
        assertEquals(Arrays.asList("What to bring", "Boots and a light and a dark shirt.", "Show more"),
                texts(main.findViewById(R.id.gameInfoLayout)));
        // Each press swaps the label, and the assert checks the new label after each press.
        press(main, "Show more");
        assertTrue(texts(main).contains("Show less"));
        press(main, "Show less");
        assertTrue(texts(main).contains("Show more"));
    }

    @Test
    public void theChatShowsTheStoredMessagesAndSendingOneWritesIt() throws Exception {
        JSONObject game = parkGame();
        String uid = user("anna@example.com", "Anna Berg");
        // Puts the signed-in account in team 1 under the name Anna, so the message it sends
        // carries unm Anna.
        player(game, 1, uid, "Anna");
        // tim is the date plus HHMMSS, here 08:00:00 today, which the chat shows as 8:00 AM.
        at(messages + "/-N0000000000000001").put("usi", "uidben").put("unm", "Ben").put("mes", "Who brings a ball?").put("tim", day(0) + "080000");
        at(messages + "/-N0000000000000002").put("usi", uid).put("unm", "Anna").put("mes", "I do.").put("tim", day(0) + "080500");
        MainActivity main = openGame();
        ListView chat = main.findViewById(R.id.messageListView);

        press(main, "Chat");
        // Each row reads as the upper-cased name, the message and the time, in key order.
        assertEquals(Arrays.asList("BEN | Who brings a ball? | 8:00 AM", "ANNA | I do. | 8:05 AM"), rows(chat));
        send(main, "See you there");

        Map<String, Object> stored = (Map<String, Object>) FirebaseDatabase.valueAt(messages);
        assertEquals(3, stored.size());
        // The greatest key is taken as the message just sent, so the key the app writes must sort
        // after both fixed keys.
        Map<String, Object> sent = (Map<String, Object>) stored.get(Collections.max(stored.keySet()));
        assertEquals(Arrays.asList(uid, "Anna", "See you there"), Arrays.asList(sent.get("usi"), sent.get("unm"), sent.get("mes")));
        // Only the start of the row is checked, because the time is the moment of sending.
        assertTrue(rows(chat).get(2).startsWith("ANNA | See you there | "));
        assertEquals("", ((EditText) main.findViewById(R.id.messageInputText)).getText().toString());
    }

    @Test
    public void withoutAConnectionNothingIsSent() throws Exception {
        JSONObject game = parkGame();
        player(game, 1, user("anna@example.com", "Anna Berg"), "Anna");
        MainActivity main = openGame();
        press(main, "Chat");

        // The flag is static and is set by hand here, so finally restores it and later tests in
        // the same process still see a connection.
        IsConnected.isConnected = false;
        try {
            send(main, "See you there");
        } finally {
            IsConnected.isConnected = true;
        }

        assertEquals("You are not connected to the Internet", ShadowToast.getTextOfLatestToast());
        // Null means nothing at all was written under the messages path.
        assertNull(FirebaseDatabase.valueAt(messages));
        // The typed text is kept, so the user can send it again later.
        assertEquals("See you there", ((EditText) main.findViewById(R.id.messageInputText)).getText().toString());
    }

    @Test
    public void theShareButtonSendsAChooserWithTheGamesTextAndLink() throws Exception {
        parkGame().put("surl", "https://celebreak.example/games/" + gameId);
        user("anna@example.com", "Anna Berg");
        MainActivity main = openGame();

        press(main, "Share this game");

        // The send intent arrives wrapped in a chooser, so the share text sits inside the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Want to play football at Park Pitch tomorrow? Join the game in the CeleBreak app: https://celebreak.example/games/"
                + gameId, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aGameMissingFromTheDataKeepsLoadingAndTheAppCanBeLeft() throws Exception {
        parkGame();
        load();
        chooseBerlin();
        // There is no game at 07:15, so this id matches nothing in the data.
        ActivityController<MainActivity> main = startMain(new Intent().putExtra("gameID", id(day(1), "0715", "park")));

        assertEquals(View.VISIBLE, main.get().findViewById(R.id.loadingViewLayout).getVisibility());
        // The test passes as long as pausing and stopping do not throw while the screen is still
        // loading.
        main.pause().stop();
    }

    @Test
    public void aGameDeletedSinceTheListLoadedStillOpens() throws Exception {
        parkGame();
        MainActivity main = openGame();
        // The game is removed after the list has loaded, and opening it again must still show its
        // players.
        FirebaseDatabase.getInstance().getReference("cities/berlin/pickUp/gamesDetailed/" + gameId).removeValue();

        main.goToGameID(gameId);
        idle();

        assertTrue(texts(main).contains("4 / 10 players"));
    }

    @Test
    public void aGameBuiltAgainByAReloadLeavesTheNextScreensBarAlone() throws Exception {
        pitch("park", "Park Pitch");
        player(game(day(1), "1815", "park"), 1, user("eva@example.com", "Eva Roth"), "Eva");
        load();
        chooseBerlin();
        MainActivity main = startMain(new Intent().putExtra("gameID", id(day(1), "1815", "park"))).get();
        // Sends gamesPitchesUpdated as a reload would, so the open game is built a second time.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("gamesPitchesUpdated"));
        idle();

        press(main, "+");
        // Forces a layout pass so layout listeners run now; the rebuilt game must not make the
        // next screen's settings button visible.
        main.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();

        assertEquals(View.INVISIBLE, main.findViewById(R.id.settingsButton).getVisibility());
    }

    @Test
    public void signingInHidesTheLogInPromptOfTheGame() throws Exception {
        parkGame();
        user("eva@example.com", "Eva Roth");
        // The account exists but no one is signed in, so the game opens with the login prompt
        // shown.
        FirebaseAuth.getInstance().signOut();
        load();
        chooseBerlin();
        ActivityController<MainActivity> main = startMain(null);
        main.get().goToGameID(gameId);
        idle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.loginView).getVisibility());

        // The account already exists, so signUp signs in to it.
        signUp("eva@example.com");
        // Refreshes the cached user, and the restart and resume below let the screen show the
        // signed-in state.
        AppDataSingleton.getAppData().getCurrentUserDataCache().updateCurrentUserFromFirebase(signedIn -> {});
        main.pause().stop().restart().resume();
        idle();

        assertEquals(View.GONE, main.get().findViewById(R.id.loginView).getVisibility());
    }
}
