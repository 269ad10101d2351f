package com.fenlator.celebreak;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import static org.junit.Assert.fail;

/** What the inbox, chat, profile, settings, review and notification tests share. */
public abstract class SocialScenario extends AppScenario {

    /**
     * Makes an email account through the sign-in stand-in and leaves it signed in; its uid. The
     * stand-in answers with a finished task, so nothing is awaited on the main thread.
     */
    protected static String account(String email) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret123");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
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
            if (shows(row, text)) {
                row.performClick();
                idle();
                return;
            }
        }
        fail("no row shows " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Presses a tab of MainActivity's bottom navigation. */
    protected static void tab(MainActivity main, int item) {
        main.findViewById(item).performClick();
        idle();
    }
}
