/*
 * Tests the game screen for different user roles. openGameAs signs up a fresh user, seeds one
 * Berlin game with the teams and extra fields given, chooses Berlin and opens that game by id. The
 * tests then press buttons and check both the texts on screen and the values that Firebase
 * Database holds under the game's data. They cover the admin switches, cancelling a game, the
 * waiting list, removing players and leaving a game.
 */
package com.fenlator.celebreak.game;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.fenlator.celebreak.AppScenario;
import com.fenlator.celebreak.MainActivity;
import com.fenlator.celebreak.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The game screen's admin section, waiting list and removing players. */
public class GameAdminTest extends AppScenario {

    /**
     * The game id joins the date key, a time and the location id, in the same form the seeded data
     * uses.
     */
    private static final String GAME = day(3) + "190000park";
    /**
     * Ends with a slash so that field names can be appended.
     */
    private static final String GAME_DATA = "cities/berlin/pickUp/gamesDetailed/" + GAME + "/gameData/";
    /**
     * A JSON member for one other player, used to fill a team.
     */
    private static final String BEN = "\"uidben\": {\"pnam\": \"Ben\", \"url\": \"zidane\"}";

    /**
     * Set on each openGameAs call, so later assertions use the latest signed-up user.
     */
    private String uid;

    /**
     * Signs up a user with the role in berlin, loads one game in three days (at most max players,
     * team 1 and 2 as given, where "%1$s" stands for the user's uid; a user in team 1 has the game
     * among their games) and opens it.
     */
    private MainActivity openGameAs(String role, int max, String team1, String team2, String more) throws Exception {
        // nanoTime keeps the email unique, so several calls in one test each sign up a new user.
        uid = signUp("user" + System.nanoTime() + "@example.com");
        // The user's games include this game only when the user is placed in team 1.
        String games = team1.contains("%1$s") ? "\"gam\": {\"" + GAME + "\": true}, " : "";
        // The placeholders are: 1 uid, 2 role, 3 date, 4 game, 5 max, 6 and 7 teams, 8 extra
        // fields, 9 the user's games entry. format() copies a "%1$s" inside an argument through
        // literally, so replace() then puts the uid into the team and extra strings.
        data("""
                {"users": {"usersDetailed": {"%1$s": {%9$s"nam": "Alex Example", "userRoles": {"berlin": "%2$s"}}}},
                 "cities": {"berlin": {
                   "locations": {"park": {"nam": "Park Pitch", "lat": 52.5, "lon": 13.4}},
                   "pickUp": {"gamesIDsOnDates": {"%3$s": {"%4$s": true}},
                     "gamesDetailed": {"%4$s": {"gameData": {"dat": "%3$s190000", "kdat": "%3$s190000", "lid": "park",
                       "max": %5$d, "cost": 500, "can": false, "addFakePlayers": false,
                       "pla1": {%6$s}, "pla2": {%7$s} %8$s}}}}}}}
                """.formatted(uid, role, day(3), GAME, max, team1, team2, more, games).replace("%1$s", uid));
        chooseBerlin();
        MainActivity main = startMain(null).get();
        main.goToGameID(GAME);
        idle();
        return main;
    }

    @Test
    public void adminTurnsNrOnAndCancelsTheGame() throws Exception {
        // addFakePlayers is seeded false, so the NR line starts turned off.
        MainActivity main = openGameAs("admin", 10, BEN, "", "");
        assertTrue(texts(main).toString(), texts(main).contains("NR is Turned Off"));

        press(main, "Turn NR on / off");
        // The press writes true straight to the game's data and the label follows.
        assertEquals(true, FirebaseDatabase.valueAt(GAME_DATA + "addFakePlayers"));
        assertTrue(texts(main).contains("NR is Turned On"));

        press(main, "Cancel game");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling needs the confirmation dialog's positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(true, FirebaseDatabase.valueAt(GAME_DATA + "can"));
        assertFalse(texts(main).contains("Cancel game"));

        press(main, "Back");
        // Back leads to the games list, which now marks the game as cancelled.
        assertTrue(texts(main).toString(), texts(main).contains("Game cancelled"));
    }

    @Test
    public void onAFullGameThePlayerJoinsTheWaitingList() throws Exception {
        // With max 1 and one player the game is full; spotEn allows the waiting list.
        MainActivity main = openGameAs("player", 1, BEN, "", ", \"spotEn\": true");
        assertTrue(texts(main).toString(), texts(main).contains("Game full"));

        press(main, "Join the waiting list");
        // Joining the waiting list stores the user's uid under spotIDs with the value true.
        assertEquals(true, FirebaseDatabase.valueAt(GAME_DATA + "spotIDs/" + uid));
        assertTrue(texts(main).contains("You will get a notification when a spot becomes free."));
        assertFalse(texts(main).contains("Join the waiting list"));
    }

    @Test
    public void aPlayerRemovesTheFriendTheyAddedFromTheTeams() throws Exception {
        // openGameAs replaces the placeholder in this key with the user's uid, and the test makes
        // the same replacement to look the key up later.
        String friend = "FRIEND101NONabcdefghijklmnopqrstuvwxyz0%1$s";
        MainActivity main = openGameAs("player", 10,
                "\"%1$s\": {\"pnam\": \"Alex\", \"url\": \"pirlo\"}, " + BEN,
                "\"" + friend + "\": {\"pnam\": \"Alex's Friend\", \"url\": \"lahm\"}", "");
        assertTrue(texts(main).toString(), texts(main).contains("Alex's Friend"));

        press(main, "Remove");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Leaving is disabled while the friend the user added is still in the teams.
        assertFalse(dialog.findViewById(R.id.removeSelf).isEnabled());
        // The friend is expected to be the only row in the removal list.
        tapRow(dialog.findViewById(R.id.lvAlertList), 0);
        assertNull(FirebaseDatabase.valueAt(GAME_DATA + "pla2/" + friend.replace("%1$s", uid)));
        assertFalse(texts(main).toString(), texts(main).contains("Alex's Friend"));
        assertTrue(texts(main).contains("Ben"));
        assertTrue("with the friend gone the player may leave", dialog.findViewById(R.id.removeSelf).isEnabled());
    }

    @Test
    public void aPlayerLeavesTheGameAndItsTeamAndTheirGames() throws Exception {
        // The user is in team 1, so the game is also in the user's own games.
        MainActivity main = openGameAs("player", 10, "\"%1$s\": {\"pnam\": \"Alex\", \"url\": \"pirlo\"}", BEN, "");
        assertTrue(texts(main).toString(), texts(main).contains("You joined"));

        press(main, "Remove");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.removeSelf).performClick();
        idle();
        assertNull(FirebaseDatabase.valueAt(GAME_DATA + "pla1/" + uid));
        // Leaving also deletes the game from the user's games.
        assertNull(FirebaseDatabase.valueAt("users/usersDetailed/" + uid + "/gam/" + GAME));
        assertFalse(dialog.isShowing());
        assertTrue(texts(main).toString(), texts(main).contains("Join game"));
    }

    @Test
    public void onlyAdminsSeeTheAdminControlsAndRemoveOtherPlayers() throws Exception {
        // Each pass signs up a new user with that role, so the roles do not mix.
        for (String role : new String[] {"organiser", "player"}) {
            MainActivity main = openGameAs(role, 10, BEN, "", "");
            assertFalse(role, texts(main).contains("Turn NR on / off"));
            assertFalse(role, texts(main).contains("Cancel game"));
            // These users are not in the game, so no Remove button appears.
            assertFalse(role + " is not in the game", texts(main).contains("Remove"));
        }

        MainActivity main = openGameAs("admin", 10, BEN, "", "");
        press(main, "Remove");
        ListView removable = ShadowDialog.getLatestDialog().findViewById(R.id.lvAlertList);
        // The admin is not in the game, so the list holds only the one other player.
        assertEquals(1, removable.getAdapter().getCount());
        tapRow(removable, 0);
        assertNull(FirebaseDatabase.valueAt(GAME_DATA + "pla1/uidben"));
    }

    @Test
    public void aFullGamesWaitingListShowsWhetherThePlayerMayJoinIt() throws Exception {
        // spotWLFull marks the waiting list as full, so joining it is not offered.
        MainActivity main = openGameAs("player", 1, BEN, "", ", \"spotEn\": true, \"spotWLFull\": true");
        assertTrue(texts(main).toString(), texts(main).contains("The game and its waiting list are full."));
        assertFalse(texts(main).contains("Join the waiting list"));

        // The user's uid is already in spotIDs, so the screen shows the notice instead of the
        // button.
        main = openGameAs("player", 1, BEN, "", ", \"spotEn\": true, \"spotIDs\": {\"%1$s\": true}");
        assertTrue(texts(main).toString(), texts(main).contains("You will get a notification when a spot becomes free."));
        assertFalse(texts(main).contains("Join the waiting list"));

        // Without spotEn the full game offers no waiting list.
        main = openGameAs("player", 1, BEN, "", "");
        assertTrue(texts(main).toString(), texts(main).contains("Game full"));
        assertFalse(texts(main).contains("Join the waiting list"));
    }
}
