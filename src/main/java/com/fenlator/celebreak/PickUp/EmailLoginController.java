/*
 * Runs email-and-password sign-up and sign-in against Firebase Auth and reports a success flag
 * plus an error message to a CompletionHandlerBooleanAndString. Sign-up builds a new AppUser and
 * registers it through CurrentUserDataCache.makeCurrentUser. It then records the device id and
 * profile fields through that user's data cache, which exists only after makeCurrentUser has run.
 * Sign-in hands off to updateCurrentUserFromFirebase and passes its boolean through. Both
 * listeners are attached to the activity, so the Task API scopes them to its lifecycle.
 */
package com.fenlator.celebreak.PickUp;

import android.app.Activity;
import android.provider.Settings;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerBoolean;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerBooleanAndString;
import com.fenlator.celebreak.DateFunctions;
import com.fenlator.celebreak.HelperFunctions;

import java.util.ArrayList;

public class EmailLoginController {

    private CurrentUserDataCache currentUserDataCache;
    private Activity activity;
    /**
     * Currency stored on every AppUser created by signUp.
     */
    private String currency;

    public EmailLoginController(CurrentUserDataCache currentUserDataCache, Activity activity, String currency) {
        this.currentUserDataCache = currentUserDataCache;
        this.activity = activity;
        this.currency = currency;
    }

    public void signUp(final String emails, String password, final String firstName, final String lastName, final CompletionHandlerBooleanAndString onCompletion) {
        // Read before the async call and written through FirUserWrite.addPhoneID once the account
        // exists; the AppUser itself gets "noDeviceID".
        String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(emails, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                            // Auth succeeded but no current user was returned; this failure passes
                            // a null message, while auth errors pass text or "".
                            if (user == null) {
                                onCompletion.handle(false, null);
                                return;
                            }
                            String footBallerName = HelperFunctions.getRandomFootballer();
                            // One timestamp serves as both account-created and last-active, so the
                            // two values match exactly on a new account.
                            String nowDateString = DateFunctions.getCurrentDateAndTimeString();
                            String fullName = firstName +" " +lastName;
                            String uid = user.getUid();
                            // The "2.3.2" literal is also written as the app version below, so
                            // both must change together.
                            AppUser currentUser = new AppUser(uid, fullName, footBallerName, null, "2.3.2", "", firstName, "noDeviceID", UserRole.NONE, "", "", false, currency, new ArrayList<GameToReview>(), new ArrayList<String>());
                            // Must run before the getCurrentUsersDataCache calls below, which
                            // would otherwise reach null or a previous user's cache.
                            currentUserDataCache.makeCurrentUser(currentUser);
                            new FirUserWrite(uid).addPhoneID(android_id);
                            currentUserDataCache.getCurrentUsersDataCache().addEmailTo(emails);
                            currentUserDataCache.getCurrentUsersDataCache().addAccountCreatedTo(nowDateString);
                            currentUserDataCache.getCurrentUsersDataCache().addAppVersionTo("2.3.2");
                            currentUserDataCache.getCurrentUsersDataCache().addFirstNameTo(firstName);
                            currentUserDataCache.getCurrentUsersDataCache().addLastNameTo(lastName);
                            currentUserDataCache.getCurrentUsersDataCache().addAccountLastActiveTo(nowDateString);
                            // Success here passes a null message; signIn passes "" instead.
                            onCompletion.handle(true, null);
                        } else {
                            // Falls back to "" when the task carries no exception.
                            String errorString = task.getException() != null ? task.getException().getLocalizedMessage() : "";
                            onCompletion.handle(false, errorString);
                        }
                    }
                });
    }

    public void signIn(final String emails, String password, final CompletionHandlerBooleanAndString onCompletion) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(emails, password).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Auth alone is not enough: the user record must load, and its boolean becomes
                    // the result, with "" as the message even on failure.
                    currentUserDataCache.updateCurrentUserFromFirebase(new CompletionHandlerBoolean() {
                        @Override
                        public void handle(Boolean success) {
                            onCompletion.handle(success, "");
                        }
                    });
                } else {
                    String errorString = task.getException() != null ? task.getException().getLocalizedMessage() : "";
                    onCompletion.handle(false, errorString);
                }
            }
        });
    }
}
