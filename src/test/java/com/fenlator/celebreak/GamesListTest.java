/*
 * Checks the games list that MainActivity shows for Berlin. Each test builds pitches, games and
 * users with GamesScenario's helpers, then calls load(), chooseBerlin() and startMain(), in that
 * order, so that the activity starts on the finished data. rows() turns each list entry into its
 * texts joined by " | ", so a game reads "time | pitch | players/max" and a day header reads as a
 * single word. The tests cover sorting under day headers, "My games" signed out and signed in,
 * tapping a row, hiding private and cancelled games, and entries that cannot be shown.
 */
package com.fenlator.celebreak;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GamesListTest extends GamesScenario {

    /**
     * Tomorrow's 20:00 game is stored before its 18:00 game, so the list has to sort by time
     * rather than keep insertion order.
     */
    private void parkAndLakeGames() throws Exception {
        pitch("park", "Park Pitch");
        pitch("lake", "Lake Field");
        game(day(0), "2330", "park");
        game(day(1), "2000", "park");
        game(day(1), "1800", "lake");
    }

    @Test
    public void allGamesShowsEachDayUnderItsHeader() throws Exception {
        parkAndLakeGames();
        load();
        chooseBerlin();

        MainActivity main = startMain(null).get();

        // The 6 PM game comes before the 8 PM game under "Tomorrow". "0/10" is no players out of
        // the max of 10 that game() writes.
        assertEquals(Arrays.asList("Today", "11:30 PM | Park Pitch | 0/10",
                "Tomorrow", "6:00 PM | Lake Field | 0/10", "8:00 PM | Park Pitch | 0/10"),
                rows(main.findViewById(R.id.listView)));
    }

    @Test
    public void myGamesSignedOutAsksToLogIn() throws Exception {
        parkAndLakeGames();
        load();
        chooseBerlin();
        MainActivity main = startMain(null).get();

        press(main, "My games");

        // Signed out, "My games" shows a prompt, and its button must start LoginActivity; the test
        // checks the component of the next started intent.
        assertTrue(texts(main).contains("Log in to see your games."));
        press(main, "Log in");
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void myGamesShowsTheUsersGamesNewestFirstWithTheirPastOnes() throws Exception {
        parkAndLakeGames();
        // Anna plays in team 1 of tomorrow's 8 PM game and in team 2 of a game three days ago, and
        // both ids go under her "gam" record.
        String uid = user("anna@example.com", "Anna Berg");
        player(at("cities/berlin/pickUp/gamesDetailed/" + id(day(1), "2000", "park") + "/gameData"), 1, uid, "Anna");
        JSONObject past = game(day(-3), "1900", "lake");
        player(past, 2, uid, "Anna");
        at("users/usersDetailed/" + uid + "/gam").put(id(day(1), "2000", "park"), true).put(id(day(-3), "1900", "lake"), true);
        load();
        chooseBerlin();
        MainActivity main = startMain(null).get();

        press(main, "My games");

        // The newer game comes first. The past day gets a full date header, e.g. "Sunday, December
        // 13", because it is neither today nor tomorrow. Her team-2 place still counts as 1/10.
        // The two games she has no place in are absent.
        assertEquals(Arrays.asList("Tomorrow", "8:00 PM | Park Pitch | 1/10", longDay(day(-3)), "7:00 PM | Lake Field | 1/10"),
                rows(main.findViewById(R.id.listView)));
    }

    @Test
    public void tappingAGameOpensIt() throws Exception {
        parkAndLakeGames();
        load();
        chooseBerlin();
        MainActivity main = startMain(null).get();

        // Index 3 is the Lake Field game: row 0 is "Today", row 1 is today's game, row 2 is
        // "Tomorrow", and row 3 is the 6 PM game.
        tapRow(main.findViewById(R.id.listView), 3);

        assertTrue(texts(main).containsAll(Arrays.asList("Lake Field", "6:00 PM - " + longDay(day(1)))));
    }

    @Test
    public void privateAndCancelledGamesShowOnlyToTheirPlayers() throws Exception {
        pitch("park", "Park Pitch");
        String uid = user("anna@example.com", "Anna Berg");
        game(day(1), "1700", "park");
        // The expected rows treat Anna as the viewer. Her private and cancelled games stay
        // visible, while Ben's games, and the cancelled game that has no players, must be hidden.
        player(game(day(1), "1800", "park").put("isPrivate", true), 1, uid, "Anna");
        player(game(day(1), "1900", "park").put("isPrivate", true), 1, "uidben", "Ben");
        player(game(day(1), "2000", "park").put("can", true), 1, uid, "Anna");
        player(game(day(1), "2100", "park").put("can", true), 1, "uidben", "Ben");
        game(day(1), "2200", "park").put("can", true);
        load();
        chooseBerlin();

        MainActivity main = startMain(null).get();

        // Only the 5, 6 and 8 PM games remain. The cancelled one is marked "Game cancelled"
        // between the pitch name and the player count.
        assertEquals(Arrays.asList("Tomorrow", "5:00 PM | Park Pitch | 0/10", "6:00 PM | Park Pitch | 1/10",
                "8:00 PM | Park Pitch | Game cancelled | 1/10"), rows(main.findViewById(R.id.listView)));
    }

    @Test
    public void aPitchWithWholeNumberCoordinatesShowsItsGames() throws Exception {
        // The coordinates are stored as the integers 52 and 13 rather than decimals, and the game
        // must still be listed.
        pitch("park", "Park Pitch").put("lat", 52).put("lon", 13);
        game(day(1), "2000", "park");
        load();
        chooseBerlin();

        MainActivity main = startMain(null).get();

        assertEquals(Arrays.asList("Tomorrow", "8:00 PM | Park Pitch | 0/10"), rows(main.findViewById(R.id.listView)));
    }

    @Test
    public void gamesThatCannotBeShownLeaveTheOthersToBeTapped() throws Exception {
        parkAndLakeGames();
        // Pitch id "gone" has no location, and "deleted" is listed under tomorrow with no game
        // data. Row 3 must still open the Lake Field game, so skipped entries must not shift the
        // tapped positions.
        game(day(1), "1700", "gone");
        at("cities/berlin/pickUp/gamesIDsOnDates/" + day(1)).put("deleted", true);
        load();
        chooseBerlin();
        MainActivity main = startMain(null).get();

        tapRow(main.findViewById(R.id.listView), 3);

        assertTrue(texts(main).containsAll(Arrays.asList("Lake Field", "6:00 PM - " + longDay(day(1)))));
    }
}
