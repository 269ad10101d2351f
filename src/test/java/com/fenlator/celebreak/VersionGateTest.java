/*
 * Checks how MainActivity handles the server's list of forbidden app versions. A forbidden version
 * opens WrongVersionActivity with the server's message, and an allowed one shows the tabs. A
 * message saved by MessageGenerator from an earlier refusal is shown at once and cleared when the
 * version is allowed. The tabs also appear when MainActivity returns after being covered.
 */
package com.fenlator.celebreak;

import android.content.Intent;

import com.fenlator.celebreak.PickUp.MessageGenerator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts with Berlin chosen so that MainActivity gets past the city picker.
 */
public class VersionGateTest extends AppScenario {

    @Test
    public void aForbiddenVersionShowsTheServersMessage() throws Exception {
        // The test expects the key "2,3,2" to match the running app, because the refusal screen
        // must open; "2,2,0" in the next test must not match.
        data("{\"androidForbiddenVersions\": {\"2,3,2\": \"Please update the app.\"}}");
        chooseBerlin();

        MainActivity main = startMain(null).get();

        // The message travels to WrongVersionActivity in the intent, and the test checks it
        // appears on that screen.
        Intent wrongVersion = shadowOf(main).getNextStartedActivity();
        assertEquals(WrongVersionActivity.class.getName(), wrongVersion.getComponent().getClassName());
        WrongVersionActivity screen = Robolectric.buildActivity(WrongVersionActivity.class, wrongVersion).setup().get();
        assertTrue(texts(screen).contains("Please update the app."));
    }

    @Test
    public void anAllowedVersionGetsTheTabs() throws Exception {
        data("{\"androidForbiddenVersions\": {\"2,2,0\": \"Please update the app.\"}}");
        chooseBerlin();

        MainActivity main = startMain(null).get();

        // An allowed version starts no other activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(texts(main).containsAll(Arrays.asList("Games", "Inbox", "Settings")));
    }

    @Test
    public void aMessageKeptFromAnEarlierRefusalShowsAtOnceAndGoesOnceTheVersionIsAllowed() {
        // No forbidden versions are loaded here, so only the saved message can cause the refusal.
        new MessageGenerator(context).saveMessage("Please update the app.");
        chooseBerlin();

        MainActivity main = startMain(null).get();

        Intent wrongVersion = shadowOf(main).getNextStartedActivity();
        // The saved message is passed in the extra keyed by the wrongVersionString resource.
        assertEquals("Please update the app.", wrongVersion.getStringExtra(context.getString(R.string.wrongVersionString)));
        // The tabs are still built behind the refusal screen.
        assertTrue(texts(main).containsAll(Arrays.asList("Games", "Inbox", "Settings")));
        // The version turns out to be allowed, so the saved message is removed.
        assertNull(new MessageGenerator(context).getMessage());
    }

    @Test
    public void aVersionAllowedWhileTheWrongVersionScreenCoversTheAppGetsTheTabsOnReturn() {
        new MessageGenerator(context).saveMessage("Please update the app.");
        chooseBerlin();

        // The lifecycle is driven by hand so the activity can be paused and stopped as if another
        // screen covered it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        main.pause().stop();
        idle();
        // Returning through restart and resume must bring up the tabs once the saved refusal no
        // longer applies.
        main.restart().resume();
        idle();

        assertTrue(texts(main.get()).containsAll(Arrays.asList("Games", "Inbox", "Settings")));
    }
}
