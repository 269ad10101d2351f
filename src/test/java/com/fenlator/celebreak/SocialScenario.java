package com.fenlator.celebreak;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;


import org.junit.After;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;

/** What the inbox, chat, profile, settings, review and notification tests share. */
public abstract class SocialScenario extends AppScenario {

    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    /**
     * Starts MainActivity (see startMain) and remembers it, so that it is closed after the test:
     * a fragment left resumed would keep its broadcast receivers in the process-wide
     * LocalBroadcastManager and react to the next test's reload.
     */
    protected MainActivity main(Intent intent) {
        ActivityController<MainActivity> controller = startMain(intent);
        started.add(controller);
        return controller.get();
    }

    @After
    public void closeActivities() {
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
        idle();
    }

    /** Scrolls a list to its last row, as a finger would, so that row is laid out. */
    protected static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
    }

    /** Presses the row of a list that shows this text, then runs what it posted. */
    protected static void pressRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, text) != null) {
                row.performClick();
                idle();
                return;
            }
        }
        fail("no row shows " + text);
    }

    /** Presses a tab of MainActivity's bottom navigation. */
    protected static void tab(MainActivity main, int item) {
        main.findViewById(item).performClick();
        idle();
    }
}
