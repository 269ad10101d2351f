package com.fenlator.celebreak;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-ins emptied before each test, data put in the database
 * stand-in, accounts made through the sign-in stand-in, and ways to find and press what the
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScenario {

    protected Context context;

    @Before
    public void emptyStandIns() throws Exception {
        // Read again before each test, so no test keeps the previous test's context.
        context = RuntimeEnvironment.getApplication();
        // Screens left open by an earlier test stay registered with the one broadcast manager.
        Field broadcastManager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcastManager.setAccessible(true);
        // With the static field null, the next getInstance builds a new manager that has no
        // receivers.
        broadcastManager.set(null, null);
        // Cleared before the reset, so the next database does not load the previous test's file.
        System.clearProperty("celebreak.database");
        FirebaseDatabase.reset();
        // Each test starts signed out. Accounts made earlier in the process remain, which is why
        // signUp falls back to signing in.
        FirebaseAuth.getInstance().signOut();
    }

    /** Puts the JSON in the database stand-in, as the start command does with its file. */
    protected static void data(String json) throws Exception {
        File file = File.createTempFile("database", ".json");
        // The file is removed when the JVM exits, not at the end of the test.
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
        // Set before the reset so that the next database instance reads this file.
        System.setProperty("celebreak.database", file.getPath());
        FirebaseDatabase.reset();
    }

    /** The day that is the given number of days from today, as game ids and dates start. */
    protected static String day(int daysFromToday) {
        return DateFunctions.getCurrentDateStringPlus(daysFromToday);
    }

    /**
     * Makes an email account through the sign-in stand-in, or signs in to it when an earlier test
     * of this process made it, and leaves it signed in; its uid. The stand-in's tasks are finished.
     */
    protected static String signUp(String email) {
        // Creation fails when the account already exists, so the same password is then used to
        // sign in.
        if (!FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret123").isSuccessful()) {
            FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret123");
        }
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    protected static void idle() {
        // Runs everything posted to the main looper, including tasks posted by those tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void chooseBerlin() {
        // Uses the same key CityGenerator reads. "berlin" must be a listed city, or getCurrentCity
        // returns null.
        SavedPreferences.saveString(context, "currentCity", "berlin");
    }

    protected static ActivityController<MainActivity> startMain(Intent intent) {
        ActivityController<MainActivity> controller = intent == null
                ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, intent);
        // setup moves the activity through create, start, post-create and resume, then makes it
        // visible.
        controller.setup();
        // Idling afterwards runs whatever onCreate and onResume posted.
        idle();
        return controller;
    }

    /** The visible texts of the activity's window, in order. */
    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible texts in the view, in order, the narrow space before AM/PM read as a space. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out so that blank labels do not pad the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\u202F', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Presses the visible view showing exactly this text, then runs what it posted. */
    protected static void press(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no visible view shows " + text, view);
        view.performClick();
        idle();
    }

    /** The visible view showing exactly this text in the view, or null. */
    protected static View find(View view, String text) {
        // The search is depth first with children in order, and the first match wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly, case included.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of a list at a position, as a finger would. */
    protected static void tapRow(ListView list, int position) {
        // A freshly built row is passed as the clicked view, so a listener that reads the view
        // sees that row rather than one on screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }
}
