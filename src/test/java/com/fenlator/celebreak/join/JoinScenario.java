package com.fenlator.celebreak.join;

import android.app.AlertDialog;
import android.provider.Settings;

import com.fenlator.celebreak.AppScenario;
import com.fenlator.celebreak.MainActivity;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Berlin with one pitch and one game two days ahead (Ben already in it), a signed-in player, Anna
 * Berg, and the way a user reaches the game: the games tab, then the game. The screen is tall
 * enough for every row of the join list to be laid out.
 */
@Config(qualifiers = "h2000dp")
abstract class JoinScenario extends AppScenario {

    private static int accounts;

    protected String uid;
    protected ActivityController<MainActivity> activity;
    protected MainActivity main;

    protected static String game() {
        return day(2) + "190000park";
    }

    protected static String gameData() {
        return "cities/berlin/pickUp/gamesDetailed/" + game() + "/gameData/";
    }

    /** Loads the city and the game and signs up Anna through the sign-in stand-in. */
    protected void loadGameAndPlayer() throws Exception {
        uid = signUp("player" + ++accounts + "@example.com");
        data("""
            {"cities": {"berlin": {
              "locations": {"park": {"nam": "Park Pitch", "lat": 52.5, "lon": 13.4,
                "organiserInfo": {"organiserAdditionalInfo": {"en": "Bring the bibs and the ball."}}}},
              "pickUp": {"gamesIDsOnDates": {"%1$s": {"%2$s": true}},
                "gamesDetailed": {"%2$s": {"gameData": {"dat": "%1$s190000", "kdat": "%1$s190000", "lid": "park",
                  "max": 10, "cost": 500, "can": false, "payAtPitchMessage": "Cash at the pitch.",
                  "pla1": {"uidben": {"pnam": "Ben", "url": "pirlo"}}}}}}}},
             "users": {"usersDetailed": {"%3$s": {"nam": "Anna Berg", "fir": "Anna", "pho": "zidane"}}},
             "other": {"promotions": {"cities": {"berlin": {"type": "onePromoCode", "promotionCode": "FIRSTGAME", "newCostOfGame": 200}}}}}
            """.formatted(day(2), game(), uid));
    }

    protected static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    /**
     * Starts the app in Berlin and opens the game, as a tap on its row in the games list does. A
     * device always has an ANDROID_ID (the app's phone id); Robolectric's has none, so one is set.
     */
    protected void openGame() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "phone" + accounts);
        chooseBerlin();
        activity = startMain(null);
        main = activity.get();
        main.goToGameID(game());
        idle();
    }

    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The names of the players in both teams of the game, as the database holds them. */
    protected static List<String> playersInGame() {
        List<String> names = new ArrayList<>();
        for (String team : new String[]{"pla1", "pla2"}) {
            Object players = FirebaseDatabase.valueAt(gameData() + team);
            if (players instanceof Map) {
                for (Object player : ((Map<?, ?>) players).values()) {
                    names.add((String) ((Map<?, ?>) player).get("pnam"));
                }
            }
        }
        return names;
    }
}
