package com.fenlator.celebreak.game;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.fenlator.celebreak.AppScenario;
import com.fenlator.celebreak.MainActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameAdminTest extends AppScenario {

    private static final String GAME = day(3) + "190000park";
    private static final String GAME_DATA = "cities/berlin/pickUp/gamesDetailed/" + GAME + "/gameData/";

    /** An email account made through the sign-in stand-in (its task is already done), signed in. */
    static String newAccount() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("user" + System.nanoTime() + "@example.com", "secret123").getResult();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Signs up a user with the role in berlin, loads one game in three days and opens it. */
    private MainActivity openGameAs(String role) throws Exception {
        String uid = newAccount();
        data("""
                {"users": {"usersDetailed": {"%s": {"nam": "Alex Example", "userRoles": {"berlin": "%s"}}}},
                 "cities": {"berlin": {
                   "locations": {"park": {"nam": "Park Pitch", "lat": 52.5, "lon": 13.4}},
                   "pickUp": {"gamesIDsOnDates": {"%s": {"%s": true}},
                     "gamesDetailed": {"%s": {"gameData": {"dat": "%s190000", "kdat": "%s190000", "lid": "park",
                       "max": 10, "cost": 500, "can": false, "addFakePlayers": false,
                       "pla1": {"uidben": {"pnam": "Ben", "url": "zidane"}}}}}}}}}
                """.formatted(uid, role, day(3), GAME, GAME, day(3), day(3)));
        chooseBerlin();
        MainActivity main = startMain(null).get();
        main.goToGameID(GAME);
        idle();
        return main;
    }

    @Test
    public void adminTurnsNrOnAndCancelsTheGame() throws Exception {
        MainActivity main = openGameAs("admin");
        assertTrue(texts(main).toString(), texts(main).contains("NR is Turned Off"));

        press(main, "Turn NR on / off");
        assertEquals(true, FirebaseDatabase.valueAt(GAME_DATA + "addFakePlayers"));
        assertTrue(texts(main).contains("NR is Turned On"));

        press(main, "Cancel game");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(true, FirebaseDatabase.valueAt(GAME_DATA + "can"));
        assertFalse(texts(main).contains("Cancel game"));

        press(main, "Back");
        assertTrue(texts(main).toString(), texts(main).contains("Game cancelled"));
    }
}
