/*
 * Tests joining as an organiser. The user's role in Berlin is set to organiser before the game is
 * opened. The first press shows the location's organiser information with the join button
 * disabled. Checking the agreement switch enables it, and joining stores the user in team 2
 * flagged as organiser.
 */
package com.fenlator.celebreak.join;

import android.widget.Button;
import android.widget.Switch;

import com.fenlator.celebreak.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 15: joining a game as its organiser. */
public class OrganiserTest extends JoinScenario {

    @Test
    public void agreeingThenJoiningPutsTheUserInTheGameAsOrganiser() throws Exception {
        loadGameAndPlayer();
        // The role is written before openGame so the screen loads with it.
        put("users/usersDetailed/" + uid + "/userRoles/berlin", "organiser");
        openGame();

        press(main, "Join as organiser");
        assertTrue(texts(main).toString(), texts(main).contains("Bring the bibs and the ball."));
        Button join = main.findViewById(R.id.joinGameAsOrganizerButton);
        // Joining stays disabled until the agreement switch is checked.
        assertFalse(join.isEnabled());
        ((Switch) main.findViewById(R.id.agreementSwitch)).setChecked(true);
        press(main, "Join as organiser");

        assertEquals("You have joined the game!", dialogMessage());
        // The organiser is stored in team 2, with the organizer flag set to true.
        assertEquals(true, FirebaseDatabase.valueAt(gameData() + "pla2/" + uid + "/organizer"));
    }
}
