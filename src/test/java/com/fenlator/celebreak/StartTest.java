/*
 * Checks the very first start: with no city chosen, MainActivity sends the user to the city
 * picker. Picking a city there sends them back to MainActivity with that city's games.
 */
package com.fenlator.celebreak;

import android.content.Intent;
import android.widget.ListView;

import com.fenlator.celebreak.Cities.PickCityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The only test seeds Berlin with one pitch and one game, then follows the activities from the
 * picker back to MainActivity.
 */
public class StartTest extends AppScenario {

    @Test
    public void freshStartOpensTheCityPickerAndBerlinBringsUpItsGames() throws Exception {
        // One location and one game two days ahead, listed under its date and detailed under its
        // id.
        data("{\"cities\": {\"berlin\": {"
                + "\"locations\": {\"park\": {\"nam\": \"Park Pitch\", \"lat\": 52.5, \"lon\": 13.4}},"
                + "\"pickUp\": {\"gamesIDsOnDates\": {\"" + day(2) + "\": {\"" + day(2) + "1900park\": true}},"
                + "\"gamesDetailed\": {\"" + day(2) + "1900park\": {\"gameData\": {\"dat\": \"" + day(2) + "190000\","
                + "\"kdat\": \"" + day(2) + "190000\", \"lid\": \"park\", \"max\": 10, \"cost\": 500, \"can\": false}}}}}}}");

        // No city has been chosen yet, so the next started activity must be the picker.
        MainActivity main = startMain(null).get();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(PickCityActivity.class.getName(), picker.getComponent().getClassName());

        PickCityActivity pickCity = Robolectric.buildActivity(PickCityActivity.class, picker).setup().get();
        ListView cities = pickCity.findViewById(R.id.cityListView);
        // Tapping a city row makes the picker start MainActivity.
        tapRow(cities, 5);

        Intent back = shadowOf(pickCity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Started with the picker's intent, so the city it carries reaches MainActivity.
        MainActivity berlin = startMain(back).get();
        // "Park Pitch" is the seeded location's name, which the games list shows.
        assertTrue(texts(berlin).toString(), texts(berlin).contains("Park Pitch"));
        assertTrue(texts(berlin).contains("Berlin"));
    }
}
