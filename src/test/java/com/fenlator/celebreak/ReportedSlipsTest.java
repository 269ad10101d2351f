/*
 * Builds one Berlin game for tomorrow with an organiser player and a single stored message, then
 * checks two screens on it. The message list must not repeat the message when the game opens at
 * start-up. Another player viewing the organiser's profile must see the message button.
 */
package com.fenlator.celebreak;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The slips of the "plain slips" issue, each through the job it broke.
 */
public class ReportedSlipsTest extends AppScenario {

    /**
     * Tomorrow at 19:00 at "park"; the same id keys the day listing and the game's details.
     */
    private static final String GAME = day(1) + "1900park";

    private void gameWithOrganiserAndOneMessage() throws Exception {
        // Olga, the only player, is in team 1 and has the "organiser" role for berlin. The game's
        // one message sits under "mess" as "-m1".
        data("""
                {"cities": {"berlin": {
                  "locations": {"park": {"nam": "Park Pitch", "lat": 52.5, "lon": 13.4}},
                  "pickUp": {"gamesIDsOnDates": {"%1$s": {"%2$s": true}},
                    "gamesDetailed": {"%2$s": {
                      "gameData": {"dat": "%1$s190000", "kdat": "%1$s190000", "lid": "park", "max": 10,
                        "cost": 500, "can": false,
                        "pla1": {"olgaUid": {"pnam": "Olga Organiser", "url": "zidane"}}},
                      "mess": {"-m1": {"usi": "olgaUid", "unm": "Olga", "mes": "Bring a dark shirt", "tim": "%1$s120000"}}}}}}},
                 "users": {"usersDetailed": {
                   "olgaUid": {"nam": "Olga Organiser", "fir": "Olga", "pho": "zidane", "gam": {"%2$s": true},
                     "userRoles": {"berlin": "organiser"}}}}}
                """.formatted(day(1), GAME));
        chooseBerlin();
    }

    @Test
    public void aGameOpenedBeforeTheDataHasLoadedShowsEachMessageOnce() throws Exception {
        gameWithOrganiserAndOneMessage();
        // The gameID extra opens the game as soon as MainActivity starts.
        MainActivity main = startMain(new Intent().putExtra("gameID", GAME)).get();

        ListView messages = main.findViewById(R.id.messageListView);
        // Exactly one message row must exist for the single stored message.
        assertEquals(1, messages.getAdapter().getCount());
    }

    @Test
    public void anOrganisersProfileOffersMessagingToAnyPlayer() throws Exception {
        gameWithOrganiserAndOneMessage();
        String uid = signUp("player@example.com");
        // The new player's name is written straight into the database, since signUp gives the
        // account no user record.
        FirebaseDatabase.getInstance().getReference("users/usersDetailed/" + uid + "/nam").setValue("Pia Player");
        MainActivity main = startMain(new Intent().putExtra("gameID", GAME)).get();

        // playedButton opens Olga's profile. idle() lets the profile load before its views are
        // read.
        main.findViewById(R.id.playedButton).performClick();
        idle();

        assertEquals("Olga Organiser", ((android.widget.TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.messageButton).getVisibility());
    }
}
