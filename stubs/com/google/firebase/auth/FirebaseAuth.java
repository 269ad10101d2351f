/*
 * Stand-in for Firebase Authentication's FirebaseAuth (firebase-auth is not served). Keeps email
 * and Facebook accounts in memory for the life of the process, each with a new unique 28-character
 * uid made of letters and digits. Answers with finished play-services Tasks, so completion
 * listeners run on the main thread; failures carry an Exception with a message.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FirebaseAuth {

    private static final String UID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int UID_LENGTH = 28;
    private static final String FACEBOOK_DISPLAY_NAME = "Facebook User";
    private static final String FACEBOOK_PHOTO_URL = "https://graph.facebook.com/me/picture";

    private static FirebaseAuth instance;

    private final SecureRandom random = new SecureRandom();
    private final Set<String> uids = new HashSet<>();
    private final Map<String, FirebaseUser> usersByEmail = new HashMap<>();
    private final Map<String, String> passwordsByEmail = new HashMap<>();
    private final Map<String, FirebaseUser> usersByFacebookToken = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * Null when signed out.
     */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * Creates the account and signs it in.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!isWellFormedEmail(email)) {
            return failure("The email address is badly formatted.");
        }
        // This failure and the others carry a plain Exception with a fixed message in this stub,
        // unlike Firebase, which fails with FirebaseAuthException subclasses such as
        // FirebaseAuthWeakPasswordException.
        if (password == null || password.length() < 6) {
            return failure("The password must be at least 6 characters long.");
        }
        String key = email.trim().toLowerCase();
        if (usersByEmail.containsKey(key)) {
            return failure("The email address is already in use by another account.");
        }
        FirebaseUser user = new FirebaseUser(newUid(), null, null);
        usersByEmail.put(key, user);
        passwordsByEmail.put(key, password);
        return signIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!isWellFormedEmail(email)) {
            return failure("The email address is badly formatted.");
        }
        String key = email.trim().toLowerCase();
        FirebaseUser user = usersByEmail.get(key);
        if (user == null) {
            return failure("There is no account with this email address.");
        }
        if (!passwordsByEmail.get(key).equals(password)) {
            return failure("The password is wrong.");
        }
        return signIn(user);
    }

    /**
     * A Facebook credential signs in the account for its token, creating it on first use.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Any non-empty token is accepted here without being checked, unlike Firebase, which
        // verifies the Facebook credential with its servers.
        if (credential == null || credential.facebookToken == null || credential.facebookToken.isEmpty()) {
            return failure("The Facebook access token is missing.");
        }
        FirebaseUser user = usersByFacebookToken.get(credential.facebookToken);
        if (user == null) {
            user = new FirebaseUser(newUid(), FACEBOOK_DISPLAY_NAME, FACEBOOK_PHOTO_URL);
            usersByFacebookToken.put(credential.facebookToken, user);
        }
        return signIn(user);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        // The task is already complete when returned, whereas Firebase's sign-in tasks finish
        // later, after a server round trip.
        return Tasks.forResult(new AuthResult());
    }

    private static Task<AuthResult> failure(String message) {
        return Tasks.forException(new Exception(message));
    }

    private static boolean isWellFormedEmail(String email) {
        return email != null && email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private String newUid() {
        String uid;
        do {
            StringBuilder builder = new StringBuilder(UID_LENGTH);
            for (int i = 0; i < UID_LENGTH; i++) {
                builder.append(UID_CHARACTERS.charAt(random.nextInt(UID_CHARACTERS.length())));
            }
            uid = builder.toString();
        } while (!uids.add(uid));
        return uid;
    }
}
