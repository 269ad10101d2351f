package com.fenlator.celebreak;

import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;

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

    /** Presses a tab of MainActivity's bottom navigation. */
    protected static void tab(MainActivity main, int item) {
        main.findViewById(item).performClick();
        idle();
    }
}
