/*
 * Tests the join screen for games paid at the pitch. The tests cover joining with an added friend,
 * being refused when the game fills up while the screen is open, and the activity being recreated
 * while the join screen shows.
 */
package com.fenlator.celebreak.join;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: joining a game that is paid at the pitch. */
public class PayAtPitchTest extends JoinScenario {

    @Test
    public void joiningWithAFriendPutsBothInTheTeams() throws Exception {
        loadGameAndPlayer();
        // Pay at the pitch only, so the location's message is shown and online payment is not
        // offered.
        put(gameData() + "paymentType", "justAtPitch");
        openGame();

        press(main, "Join game");
        assertTrue(texts(main).toString(), texts(main).containsAll(Arrays.asList("Anna Berg", "Cash at the pitch.")));
        assertFalse(texts(main).contains("Pay online"));
        press(main, "Add a friend");
        AlertDialog friendDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(friendDialog).getView()).setText("Carl");
        friendDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        press(main, "Join game");

        assertEquals("You have joined the game!", dialogMessage());
        // The game ends up with the existing player, the user and the friend.
        assertTrue(playersInGame().toString(), playersInGame().containsAll(Arrays.asList("Ben", "Anna Berg", "Carl")));
    }

    @Test
    public void joiningAGameThatFilledUpShowsTheServersError() throws Exception {
        loadGameAndPlayer();
        put(gameData() + "paymentType", "justAtPitch");
        // The game already has one player, so a max of 2 leaves space for one more.
        put(gameData() + "max", 2);
        openGame();
        press(main, "Join game");

        Map<String, Object> cleo = new HashMap<>();
        cleo.put("pnam", "Cleo");
        cleo.put("url", "totti");
        // A second player is written after the join screen has opened, which fills the game before
        // the user confirms.
        put(gameData() + "pla2/uidcleo", cleo);
        press(main, "Join game");

        assertEquals("There are not enough free spots in this game.", dialogMessage());
        // The list is unchanged: the team 1 player first, then the one added to team 2.
        assertEquals(Arrays.asList("Ben", "Cleo"), playersInGame());
    }

    @Test
    public void theAppRebuiltByTheSystemOnTheJoinScreenShowsTheGames() throws Exception {
        loadGameAndPlayer();
        openGame();
        press(main, "Join game");

        // Recreating the activity while the join screen shows must land on the games list, not the
        // join screen.
        activity.recreate();
        idle();

        assertTrue(texts(activity.get()).containsAll(Arrays.asList("All games", "Park Pitch")));
    }
}
