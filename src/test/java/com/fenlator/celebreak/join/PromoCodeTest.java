/*
 * Tests a promo code on a game paid online that allows codes. The city's code is applied, and its
 * new cost of 200 replaces 500. Paying with the balance then takes 200. An unknown code shows an
 * error and adds nothing.
 */
package com.fenlator.celebreak.join;

import android.widget.EditText;

import com.fenlator.celebreak.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 13: a promo code on the join screen. */
public class PromoCodeTest extends JoinScenario {

    /**
     * Types the code into the field and presses Apply.
     */
    private void enterCode(String code) {
        EditText input = main.findViewById(R.id.promoCodeInput);
        input.setText(code);
        press(main, "Apply");
    }

    @Test
    public void theCitysCodeShowsItsMessageAndTheNewCost() throws Exception {
        loadGameAndPlayer();
        put(gameData() + "paymentType", "justOnline");
        // Without this flag, the join screen is not expected to accept codes.
        put(gameData() + "canAddPromoCode", true);
        put("users/betterUsersDetailed/" + uid + "/payment/balance", 1000);
        openGame();
        press(main, "Join game");

        enterCode("FIRSTGAME");
        // Both a title and a message confirm the code. The new cost 200 shows as 2,00€, and the
        // remainder 1000 − 200 = 800 shows as 8,00€.
        assertTrue(texts(main).toString(), texts(main).containsAll(Arrays.asList("Promo code added", "Promo code added.", "2,00€", "8,00€")));

        press(main, "Pay");
        assertEquals("You have joined the game!", dialogMessage());
        // Only the reduced cost was taken from the balance.
        assertEquals(800L, FirebaseDatabase.valueAt("users/betterUsersDetailed/" + uid + "/payment/balance"));
    }

    @Test
    public void aWrongCodeShowsTheError() throws Exception {
        loadGameAndPlayer();
        put(gameData() + "paymentType", "justOnline");
        put(gameData() + "canAddPromoCode", true);
        openGame();
        press(main, "Join game");

        enterCode("NOTACODE");

        assertEquals("This promo code is not valid.", dialogMessage());
        // A refused code leaves the screen without the confirmation.
        assertFalse(texts(main).contains("Promo code added"));
    }
}
