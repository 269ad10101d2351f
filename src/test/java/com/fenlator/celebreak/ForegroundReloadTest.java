package com.fenlator.celebreak;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The app's own classes run instrumented here, so that the time they read is the host's clock,
 * which the test can move on.
 */
@Config(instrumentedPackages = "com.fenlator.celebreak")
public class ForegroundReloadTest extends GamesScenario {

    /** The app goes to the background, stays there for the time, then comes back. */
    private static void awayFor(Duration time) {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        ShadowSystemClock.advanceBy(time);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        idle();
    }

    @Test
    public void comingBackReloadsTheGamesOnceFiveMinutesHavePassedAndNotBefore() throws Exception {
        pitch("park", "Park Pitch");
        game(day(1), "1800", "park");
        load();
        chooseBerlin();
        MainActivity main = startMain(null).get();
        String late = day(1) + "200000";
        FirebaseDatabase.getInstance().getReference("cities/berlin/pickUp").updateChildren(Map.of(
                "gamesIDsOnDates/" + day(1) + "/" + late + "park", true,
                "gamesDetailed/" + late + "park/gameData", Map.of("dat", late, "kdat", late, "lid", "park", "max", 10, "cost", 500, "can", false)));

        awayFor(Duration.ofMinutes(4));
        assertEquals(Arrays.asList("Tomorrow", "6:00 PM | Park Pitch | 0/10"), rows(main.findViewById(R.id.listView)));

        awayFor(Duration.ofMinutes(1));
        assertEquals(Arrays.asList("Tomorrow", "6:00 PM | Park Pitch | 0/10", "8:00 PM | Park Pitch | 0/10"),
                rows(main.findViewById(R.id.listView)));
    }
}
