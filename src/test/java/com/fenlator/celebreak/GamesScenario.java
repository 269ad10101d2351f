package com.fenlator.celebreak;

import android.os.SystemClock;
import android.widget.ListView;


import org.json.JSONObject;
import org.junit.Before;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


/**
 * What the games tests share: Berlin's pitches, games and users built up as the database holds
 * them, and the rows a list shows.
 */
public abstract class GamesScenario extends AppScenario {

    /**
     * The data one test builds up. It reaches the app only when load() is called.
     */
    protected JSONObject db;

    @Before
    public void emptyData() {
        // The host's clock starts in 1970; a device's shows the wall time, as the app's dates
        // made with new Date() do, so "today" means the same day to both.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // Fresh for each test, so no test sees another's games or users.
        db = new JSONObject();
        // The app keeps its data (and the signed-in user in it) between starts of the process's
        // activities, so a test that starts signed out says so to it as the app's log out does.
        if (AppDataSingleton.getAppData() != null) {
            AppDataSingleton.getAppData().getCurrentUserDataCache().setCurrentUserToNullAndSignOutOfEverywhere();
        }
    }

    /** The object at the path in the data to be loaded, made when absent. */
    protected JSONObject at(String path) throws Exception {
        JSONObject node = db;
        // Each missing level of the path is made on the way. On an empty db, at("a/b") leaves
        // {"a":{"b":{}}}. getJSONObject throws if an existing key holds something other than an
        // object.
        for (String key : path.split("/")) {
            if (!node.has(key)) {
                node.put(key, new JSONObject());
            }
            node = node.getJSONObject(key);
        }
        return node;
    }

    protected JSONObject pitch(String id, String name) throws Exception {
        // Every pitch gets the same coordinates, which a test may overwrite afterwards.
        return at("cities/berlin/locations/" + id).put("nam", name).put("lat", 52.47).put("lon", 13.40);
    }

    /** A game of ten at the pitch for 5,00 € on the day at hhmm, listed on its day; its gameData. */
    protected JSONObject game(String day, String hhmm, String pitchId) throws Exception {
        // A game needs both entries: its id listed under its day and its details under the same
        // id.
        at("cities/berlin/pickUp/gamesIDsOnDates/" + day).put(id(day, hhmm, pitchId), true);
        // "dat" and "kdat" are yyyyMMddHHmmss. Day 20261213 at 1900 gives 20261213190000.
        return at("cities/berlin/pickUp/gamesDetailed/" + id(day, hhmm, pitchId) + "/gameData")
                .put("dat", day + hhmm + "00").put("kdat", day + hhmm + "00")
                .put("lid", pitchId).put("max", 10).put("cost", 500).put("can", false);
    }

    /** A game's id: its day and time, then its pitch, e.g. 20261213190000park. */
    protected static String id(String day, String hhmm, String pitchId) {
        return day + hhmm + "00" + pitchId;
    }

    /** Puts the player in team 1 or 2 of the game's data. */
    protected static void player(JSONObject gameData, int team, String uid, String name) throws Exception {
        // The team's object is reused, so a second player joins the first rather than replacing
        // it.
        JSONObject players = gameData.optJSONObject("pla" + team);
        if (players == null) {
            players = new JSONObject();
            gameData.put("pla" + team, players);
        }
        players.put(uid, new JSONObject().put("pnam", name).put("url", "https://example.com/" + uid + ".jpg"));
    }

    /** An account made through the sign-in stand-in, with the user record the app reads; its uid. */
    protected String user(String email, String name) throws Exception {
        String uid = signUp(email);
        at("users/usersJustUid").put(uid, true);
        // "fir" is the name's first word: "Anna Berg" gives "Anna", and a one-word name is kept
        // whole.
        at("users/usersDetailed/" + uid).put("nam", name).put("fir", name.split(" ")[0])
                .put("pho", "https://example.com/" + uid + ".jpg");
        return uid;
    }

    protected void load() throws Exception {
        // This hands over a snapshot string, so changes made to db after this call never reach the
        // app.
        data(db.toString());
    }

    /** A day as the app writes it out in full, e.g. "Sunday, December 13". */
    protected static String longDay(String day) throws Exception {
        // Locale.US keeps the day and month names English whatever the host's locale. The parse
        // throws on a day not written as yyyyMMdd.
        return new SimpleDateFormat("EEEE, MMMM d", Locale.US).format(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(day));
    }

    /** Each row of the list, as the texts its view shows joined by " | ". */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A null convertView makes a fresh view for every row, so rows off screen are read as
        // well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }
}
