/*
 * Drives LoginActivity through email sign-up and sign-in with Robolectric, against the in-memory
 * FirebaseAuth and FirebaseDatabase. Each test calls openEmailLogin, which passes JSON to data(),
 * starts MainActivity first and then opens the email form. The private helpers fill EditTexts,
 * click the submit button and read the next started activity from the shadow. Outcomes are checked
 * in three places: the stored user record through FirebaseDatabase.valueAt, the latest alert
 * dialog's message, and which activity was started.
 */
package com.fenlator.celebreak.login;

import android.content.Intent;
import android.widget.EditText;

import com.fenlator.celebreak.AppScenario;
import com.fenlator.celebreak.LoginActivity;
import com.fenlator.celebreak.MainActivity;
import com.fenlator.celebreak.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing up and signing in by email on the login screen. */
public class EmailLoginTest extends AppScenario {

    /** The email form of the login screen, opened as the app does: after MainActivity has loaded berlin. */
    private LoginActivity openEmailLogin(String users) throws Exception {
        // The users argument is spliced in ahead of the cities key, so it must be empty or a
        // complete "users": {...} member followed by a comma and space, as the sign-in test
        // passes.
        data("{" + users + "\"cities\": {\"berlin\": {\"locations\": {\"park\": {\"nam\": \"Park Pitch\", \"lat\": 52.5, \"lon\": 13.4}}}}}");
        chooseBerlin();
        startMain(null);
        // setup() takes the activity through create, start and resume, so the login screen is
        // showing before the email button is pressed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        press(login, "Continue with email");
        return login;
    }

    private static void type(LoginActivity login, int field, String text) {
        ((EditText) login.findViewById(field)).setText(text);
    }

    private static void submit(LoginActivity login) {
        // Sign-up and sign-in submit through the same signUpButton id, so this one helper serves
        // both forms.
        login.findViewById(R.id.signUpButton).performClick();
        idle();
    }

    private static String signUpWith(LoginActivity login, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.newPassword, password);
        type(login, R.id.firstName, "maria");
        type(login, R.id.lastName, "Lopez");
        submit(login);
        // Null here means no account is signed in after submitting, which is how a rejected
        // sign-up shows up.
        return FirebaseAuth.getInstance().getCurrentUser() == null ? null : FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private static String nextStarted(LoginActivity login) {
        Intent started = shadowOf(login).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call reports only
        // activities started since the previous call.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void emailSignUpGoesThroughTheMarketingReviewToMain() throws Exception {
        LoginActivity login = openEmailLogin("");
        // System.nanoTime keeps the address unique: FirebaseAuth keeps accounts for the whole
        // process, and a second sign-up with the same address fails as already in use.
        String uid = signUpWith(login, "maria" + System.nanoTime() + "@example.com", "secret123");
        assertTrue(texts(login).toString(), texts(login).contains("A friend"));
        // The confirm button stays disabled until an answer such as "A friend" is chosen.
        assertFalse("no answer chosen yet", login.findViewById(R.id.confirmButton).isEnabled());

        press(login, "A friend");
        type(login, R.id.telephoneNumber, "0301234567");
        press(login, "Confirm");

        // The uid from the sign-up locates the user record; the name is checked as "Maria Lopez"
        // although the first name was typed as "maria".
        assertEquals("friend", FirebaseDatabase.valueAt("users/usersDetailed/" + uid + "/mark"));
        assertEquals("0301234567", FirebaseDatabase.valueAt("users/usersDetailed/" + uid + "/tel"));
        assertEquals("Maria Lopez", FirebaseDatabase.valueAt("users/usersDetailed/" + uid + "/nam"));
        assertEquals(MainActivity.class.getName(), nextStarted(login));
    }

    @Test
    public void aPasswordUnderSixCharactersShowsTheErrorDialog() throws Exception {
        LoginActivity login = openEmailLogin("");
        // "abc12" has five characters, one short of the six that FirebaseAuth requires, so no user
        // is signed in and signUpWith returns null.
        assertNull(signUpWith(login, "short" + System.nanoTime() + "@example.com", "abc12"));

        assertEquals("The password must be at least 6 characters long.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(nextStarted(login));
    }

    @Test
    public void emailSignInWorksWithTheRightPasswordAndShowsTheErrorWithAWrongOne() throws Exception {
        String email = "sam" + System.nanoTime() + "@example.com";
        // Creating the account also signs it in, so signOut follows and the login screen starts
        // signed out; getResult works at once because the returned task is already complete.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "right-pass").getResult();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = openEmailLogin("\"users\": {\"usersDetailed\": {\"" + uid + "\": {\"nam\": \"Sam Smith\"}}}, ");
        press(login, "Sign in");
        type(login, R.id.email, email);

        type(login, R.id.password, "wrong-pass");
        submit(login);
        assertEquals("The password is wrong.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(nextStarted(login));

        // The earlier check found no started activity, so the one read after this second submit
        // comes from the right password alone.
        type(login, R.id.password, "right-pass");
        submit(login);
        assertEquals(MainActivity.class.getName(), nextStarted(login));
    }
}
