/*
 * Tests paying with the balance, stored in cents at the user's payment path. With 1200 and a cost
 * of 500 the user joins and keeps 700. If the balance drops to 300 after the screen opens, paying
 * is refused and nothing changes.
 */
package com.fenlator.celebreak.join;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 12: paying for a game with the balance. */
public class PayByBalanceTest extends JoinScenario {

    private String balance() {
        return "users/betterUsersDetailed/" + uid + "/payment/balance";
    }

    @Test
    public void enoughBalancePaysTheCostAndJoins() throws Exception {
        loadGameAndPlayer();
        put(gameData() + "paymentType", "justOnline");
        put(balance(), 1200);
        openGame();
        press(main, "Join game");
        // Balance, cost and remainder: 1200, 500 and 1200 − 500 = 700, shown as euros with two
        // decimals.
        assertTrue(texts(main).toString(), texts(main).containsAll(Arrays.asList("12,00€", "5,00€", "7,00€")));

        press(main, "Pay");

        assertEquals("You have joined the game!", dialogMessage());
        // The database hands the number back as a Long.
        assertEquals(700L, FirebaseDatabase.valueAt(balance()));
        assertTrue(playersInGame().contains("Anna Berg"));
    }

    @Test
    public void tooLittleBalanceShowsTheError() throws Exception {
        loadGameAndPlayer();
        put(gameData() + "paymentType", "justOnline");
        put(balance(), 1200);
        openGame();
        press(main, "Join game");

        // Lowered after the screen is open, so the check made on Pay sees 300, which is below the
        // cost of 500.
        put(balance(), 300);
        press(main, "Pay");

        assertEquals("Your balance is too low to pay for this game.", dialogMessage());
        assertEquals(300L, FirebaseDatabase.valueAt(balance()));
        assertFalse(playersInGame().contains("Anna Berg"));
    }
}
