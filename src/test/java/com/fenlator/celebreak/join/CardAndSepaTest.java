/*
 * Tests online payment on the join screen. The helper seeds the game as paid online only, with
 * card and SEPA allowed, then opens the join screen. Each test then shows how the failure appears:
 * in a dialog for SEPA, in the log for a card, and in a dialog for a returned payment result.
 */
package com.fenlator.celebreak.join;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.fenlator.celebreak.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: card and SEPA payment, through the billing stand-in, which answers unpaid. */
public class CardAndSepaTest extends JoinScenario {

    /**
     * The cost of 500 is shown as 5,00€, next to both ways to add a payment method.
     */
    private void openJoinScreenPaidOnline() throws Exception {
        loadGameAndPlayer();
        put(gameData() + "paymentType", "justOnline");
        put(gameData() + "paymentsAllowed", Arrays.asList("card", "sepa_debit"));
        openGame();
        press(main, "Join game");
        assertTrue(texts(main).toString(), texts(main).containsAll(Arrays.asList("Cost: 5,00€", "Add card", "Add SEPA")));
    }

    @Test
    public void addingASepaSourceShowsTheError() throws Exception {
        openJoinScreenPaidOnline();

        press(main, "Add SEPA");
        // The SEPA form is the latest alert dialog, and its fields are filled before the form is
        // confirmed.
        AlertDialog sepa = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) sepa.findViewById(R.id.name)).setText("Anna Berg");
        ((EditText) sepa.findViewById(R.id.iban)).setText("DE89370400440532013000");
        ((EditText) sepa.findViewById(R.id.email)).setText("anna@example.com");
        sepa.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The billing call answers that online payment is not available, and that text is shown as
        // the dialog message.
        assertEquals("Online payment is not available here.", dialogMessage());
    }

    @Test
    public void choosingACardReportsItUnavailable() throws Exception {
        openJoinScreenPaidOnline();
        // Clearing the log leaves only the entries made by this press.
        ShadowLog.clear();

        press(main, "Add card");

        // The error is logged under the tag "TAG" with an "onError: " prefix rather than shown in
        // a dialog.
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("onError: Online payment is not available here.")));
        // The screen stays where it was, still offering to add a card.
        assertTrue(texts(main).contains("Add card"));
    }

    @Test
    public void aPaymentResultThatIsNotSucceededShowsTheProblem() throws Exception {
        openJoinScreenPaidOnline();

        // Delivers an OK result with no data for request code 50000; the test expects it to be
        // handled as a payment that did not succeed.
        shadowOf(main).callOnActivityResult(50000, Activity.RESULT_OK, null);
        idle();

        assertEquals("There was a problem adding you to the game. Please try again.", dialogMessage());
    }
}
