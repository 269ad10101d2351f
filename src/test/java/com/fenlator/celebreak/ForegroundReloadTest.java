package com.fenlator.celebreak;

import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own classes run instrumented here, so that the time they read is the host's clock,
 * which the test moves on. That also gives this class a sandbox of its own, so the process
 * lifecycle (a static singleton counting started activities) starts from nothing.
 */
@Config(instrumentedPackages = "com.fenlator.celebreak")
public class ForegroundReloadTest extends GamesScenario {

    /** The user leaves the app, stays away for the time, then comes back to it. */
    private static void awayFor(ActivityController<MainActivity> main, Duration time) {
        // Pause and stop come before the wait, so the activity is in the background while time
        // passes.
        main.pause().stop();
        // Moves the looper clock forward; the instrumented classes read this same clock.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        main.restart().resume();
        idle();
    }

    @Test
    public void comingBackReloadsTheGamesOnceFiveMinutesHavePassedAndNotBefore() throws Exception {
        pitch("park", "Park Pitch");
        game(day(1), "1800", "park");
        load();
        chooseBerlin();
        ActivityController<MainActivity> main = startMain(null);
        // A 20:00 game written after the first load, such as day(1) + "200000"; only a reload can
        // show it.
        String late = day(1) + "200000";
        // The game goes into both the per-date index and the detailed record so that a reload can
        // list it.
        FirebaseDatabase.getInstance().getReference("cities/berlin/pickUp").updateChildren(Map.of(
                "gamesIDsOnDates/" + day(1) + "/" + late + "park", true,
                "gamesDetailed/" + late + "park/gameData",
                Map.of("dat", late, "kdat", late, "lid", "park", "max", 10, "cost", 500, "can", false)));

        // Four minutes is under the five-minute interval, so coming back must not reload and the
        // 20:00 game stays hidden.
        awayFor(main, Duration.ofMinutes(4));
        assertEquals(Arrays.asList("Tomorrow", "6:00 PM | Park Pitch | 0/10"),
                rows(main.get().findViewById(R.id.listView)));

        // One more minute makes five since the load, so this return reloads and the 20:00 game
        // appears.
        awayFor(main, Duration.ofMinutes(1));
        assertEquals(Arrays.asList("Tomorrow", "6:00 PM | Park Pitch | 0/10", "8:00 PM | Park Pitch | 0/10"),
                rows(main.get().findViewById(R.id.listView)));
    }
}
