/*
 * Checks the settings tab end to end for a signed-up user in Berlin. The test seeds the user's
 * details, balance, games, the city's promotion and a set of settings links, then opens the user
 * tab. It checks that only Berlin's links are listed and that a link row opens its URL. It then
 * checks the promo code screen, the profile rows at the end of the list, and that logging out
 * signs the user out of Firebase Auth and shows the log-in entry.
 */
package com.fenlator.celebreak;

import android.content.Intent;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab and the promotion screen (job 19). */
public class SettingsTest extends SocialScenario {

    /**
     * Builds one JSON member for settingsLinks: the key, a section number, an English name, an
     * English link under the key's own path, and a cities map that holds only the one city given.
     */
    private static String link(String key, int section, String name, String city) {
        return "\"" + key + "\": {\"section\": " + section + ", \"name\": {\"en\": \"" + name + "\"},"
                + "\"links\": {\"en\": \"https://example.com/" + key + "\"}, \"cities\": {\"" + city + "\": true}}";
    }

    @Test
    public void settingsListTheCityLinksItsPromoCodeAndTheBalanceAndLogOutSignsOut() throws Exception {
        String me = signUp("settings@example.com");
        // Seeds a 1250 balance, two games keyed by day(-3) and day(3), the Berlin promotion code,
        // and four links. Three links belong to Berlin and one belongs to Munich.
        data("{\"users\": {\"usersDetailed\": {\"" + me + "\": {\"nam\": \"Mia Meyer\", \"pho\": \"https://example.com/mia.jpg\","
                + "\"gam\": {\"" + day(-3) + "190000park\": true, \"" + day(3) + "190000park\": true}}},"
                + "\"betterUsersDetailed\": {\"" + me + "\": {\"payment\": {\"balance\": 1250}}}},"
                + "\"other\": {\"promotions\": {\"cities\": {\"berlin\": {\"type\": \"onePromoCode\", \"promotionCode\": \"FIRSTGAME\"}}},"
                + "\"savedLinks\": {\"settingsLinks\": {" + link("faq", 0, "Questions and answers", "berlin") + ","
                + link("rules", 1, "Rules of the game", "berlin") + "," + link("privacy", 2, "Privacy policy", "berlin") + ","
                + link("munich", 0, "Munich meetups", "munich") + "}}}}");
        chooseBerlin();
        MainActivity main = main(null);

        tab(main, R.id.menu_user);

        ListView settings = main.findViewById(R.id.listView);
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.contains("Questions and answers"));
        assertTrue(texts.contains("Rules of the game"));
        // The Munich link's cities map names only munich, so it must not appear once Berlin is
        // chosen.
        assertFalse(texts.contains("Munich meetups"));
        pressRow(settings, "Questions and answers");
        // Pressing a link row starts an activity whose data string is that link's URL.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("https://example.com/faq", opened.getDataString());

        pressRow(settings, "Promo codes");
        assertTrue(texts(main).toString(), texts(main).contains("FIRSTGAME"));
        press(main, "Back");

        // Looked up again rather than reusing the earlier reference, so the rest of the test works
        // on whichever list is shown after Back.
        settings = main.findViewById(R.id.listView);
        // The privacy link, name, balance and games rows sit low in the list and are only laid out
        // once it is scrolled.
        scrollToEnd(settings);
        texts = texts(main);
        assertTrue(texts.toString(), texts.contains("Privacy policy"));
        assertTrue(texts.contains("Mia Meyer"));
        // The stored balance is in cents: 1250 is shown as 12,50€.
        assertTrue(texts.contains("Balance: 12,50€"));
        // Of the two seeded games, only one is expected to count as played.
        assertTrue(texts.contains("Games played: 1"));

        press(main, "Log out");

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(texts(main).toString(), texts(main).contains("Log in"));
    }
}
