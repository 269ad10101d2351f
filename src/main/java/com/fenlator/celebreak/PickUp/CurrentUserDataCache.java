/*
 * Holds the signed-in AppUser and a UserDataCache tied to that user's uid within a city.
 * makeCurrentUser writes a new user record through FirCurrentUserWrite and then builds the cache.
 * updateCurrentUserFromFirebase instead rebuilds the cache from the Firebase Auth uid, loads the
 * user through it and reports a boolean to the caller. After a successful load, an asynchronous
 * Facebook Graph "me" request writes the email and picture URLs into the cache. Signing out clears
 * only the user, logs out of Facebook and Firebase, and leaves the data cache field as it was.
 */
package com.fenlator.celebreak.PickUp;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenlator.celebreak.AppDataSingleton;
import com.fenlator.celebreak.Cities.City;
import com.fenlator.celebreak.CompletionHandlerUser;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentUserDataCache {

    private AppUser currentUser;
    private FirCurrentUserWrite firCurrentUserWrite;
    /**
     * Null until makeCurrentUser or updateCurrentUserFromFirebase (with a Firebase session) runs;
     * each of those replaces it with a cache for the new uid.
     */
    private UserDataCache currentUsersDataCache;
    private FirebaseAuth mAuth;
    private City city;

    public AppUser getCurrentUser() {
        return currentUser;
    }

    public UserDataCache getCurrentUsersDataCache() {
        return currentUsersDataCache;
    }

    public CurrentUserDataCache(City city) {
        firCurrentUserWrite = new FirCurrentUserWrite();
        mAuth = FirebaseAuth.getInstance();
        this.city = city;
    }

    public void setCurrentUserToNullAndSignOutOfEverywhere() {
        currentUser = null;
        LoginManager.getInstance().logOut();
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * The record is written first, then the cache is built for the same uid; currentUser must be
     * non-null because getUid is called on it here.
     */
    public void makeCurrentUser(AppUser currentUser) {
        firCurrentUserWrite.addNew(currentUser);
        this.currentUser = currentUser;
        this.currentUsersDataCache = new UserDataCache(city, currentUser.getUid());
    }

    public void updateCurrentUserFromFirebase(final CompletionHandlerBoolean saveHandler) {
        FirebaseUser user = mAuth.getCurrentUser();
        if (user != null) {
            // The cache is replaced before the user is known, so it stays set even when the load
            // below returns null.
            this.currentUsersDataCache = new UserDataCache(city, user.getUid());
            this.currentUsersDataCache.update(new CompletionHandlerUser() {
                @Override
                public void handle(AppUser currentUser) {
                    // A null result counts as failure, and the user is signed out everywhere so
                    // the auth state matches the cleared user.
                    if (currentUser == null) {
                        setCurrentUserToNullAndSignOutOfEverywhere();
                        saveHandler.handle(false);
                    } else {
                        CurrentUserDataCache.this.currentUser = currentUser;
                        // The Graph request is asynchronous, so saveHandler runs before any
                        // Facebook data is written.
                        makeFacebookGraphRequest();
                        saveHandler.handle(true);
                    }
                }
            });
        } else {
            // With no Firebase session nothing is loaded, and the handler gets false at once.
            saveHandler.handle(false);
        }
    }

    private void makeFacebookGraphRequest() {
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // The cache is fetched through AppDataSingleton when the response arrives,
                        // not from this instance's field, so the write goes to whichever cache is
                        // current at that moment.
                        UserDataCache currentUserDataCache = AppDataSingleton.getAppData().getCurrentUserDataCache().currentUsersDataCache;
                        // If the request delivers no JSON object, nothing is written.
                        if (object == null) return;

                        // Separate try blocks, so a missing email does not stop the picture and id
                        // from being stored.
                        try {
                            String emails = object.getString("email");
                            if (!emails.equals("")) {
                                currentUserDataCache.addEmailTo(emails);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONObject picture = object.getJSONObject("picture");
                            JSONObject data = picture.getJSONObject("data");
                            // optString returns "" when url is absent, which the check below
                            // skips.
                            String pictureUrl = data.optString("url");
                            if (!pictureUrl.equals("")) {
                                currentUserDataCache.addFacebookProfilePictureTo(pictureUrl);
                            }
                            // If id is missing, getString throws, so the 640px photo URL is
                            // skipped even though the picture URL above may already be stored.
                            String id = object.getString("id");

                            currentUserDataCache.addPhotoTo("https://graph.facebook.com/" + id + "/picture?width=640&height=640");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            Bundle parameters = new Bundle();
            // Of these fields, the callback above reads only email, picture and id.
            parameters.putString("fields", "id,cover,name,first_name,last_name,locale,timezone,email,picture.width(640)");
            request.setParameters(parameters);
            request.executeAsync();

    }


}
