/*
 * Loads one user's record once from users/usersDetailed/<userID> in the Firebase Realtime Database
 * and turns it into an AppUser, which it passes to the caller's CompletionHandlerUser. The City
 * given at construction decides which entry of "userRoles" becomes the user's role and which
 * currency the AppUser gets. With a null city the role stays NONE and the currency is empty. The
 * read is asynchronous: getUser returns at once and the handler runs later from the listener
 * callback. The handler receives null when the record is absent, the read is cancelled or a cast
 * fails.
 */
package com.fenlator.celebreak.PickUp;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.celebreak.C;
import com.fenlator.celebreak.Cities.City;
import com.fenlator.celebreak.CompletionHandlerUser;
import com.fenlator.celebreak.DateFunctions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FirUserRead {
    String userID;
    City city;

    public FirUserRead(City city, String userID) {
        this.city = city;
        this.userID = userID;
    }

    /**
     * Each call registers a new single-value listener, so the record is fetched fresh and the
     * listener is dropped after its first event; two calls fire two reads and two handler calls.
     */
    public void getUser(final CompletionHandlerUser savedHandler){

        DatabaseReference userRef = C.database.child("users").child("usersDetailed").child(userID);

        ValueEventListener userListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // This cast throws ClassCastException when the node holds a plain value or a
                    // list instead of children, and the catch below turns that into a null user.
                    Map userValue = (HashMap) dataSnapshot.getValue();
                    if (userValue == null){
                        savedHandler.handle(null);
                        return;
                    }

                    UserRole userRole = UserRole.NONE;

                    String userName = (String)userValue.get("nam");
                    String deviceID = (String)userValue.get("deviceID");

                    String photoString = (String)userValue.get("pho");
                    // Roles are looked up by the city's name: userRoles {"Paris": "admin"} with a
                    // city named "Paris" gives ADMIN, while any other string, or no entry for that
                    // city, leaves NONE.
                    if (userValue.containsKey("userRoles") && (city != null)){
                        Map userRoles = (Map) userValue.get("userRoles");
                        if (userRoles.containsKey(city.getName())){
                            String roleForCity = (String) userRoles.get(city.getName());
                            if (roleForCity.equals("organiser")){
                                userRole = UserRole.ORGANISER;
                            } else if (roleForCity.equals("admin")){
                                userRole = UserRole.ADMIN;
                            } else if (roleForCity.equals("freePlayer")){
                                userRole = UserRole.FREE_PLAYER;
                            }
                        }
                    }

                    // gamesMap stays null when "gam" is missing, and AppUser receives it as the
                    // raw map.
                    Map gamesMap = null;
                    if (userValue.containsKey("gam")) {
                        gamesMap = (Map) userValue.get("gam");
                    }
                    String firName = ParsingHelp.getStringFromDictionary("fir",userValue);
                    String androidApp = ParsingHelp.getStringFromDictionary("androidapp",userValue);
                    String app = ParsingHelp.getStringFromDictionary("app",userValue);
                    String androidVersion = ParsingHelp.getStringFromDictionary("androidVersion",userValue);
                    String androidDeviceType = ParsingHelp.getStringFromDictionary("androidDeviceType",userValue);
                    Boolean pushNotificationsEnabled = ParsingHelp.getBooleanFromDictionary("androidPushNotifications", userValue);


                    // Each child of "gamesToReview" is keyed by game ID and must itself be a map
                    // holding "locationName" and "dateString". The list follows the map's
                    // iteration order, not date order, and GameReviewController shows its first
                    // element.
                    ArrayList<GameToReview> gamesToReview = new ArrayList();
                    Map gamesToReviewMap = (Map) userValue.get("gamesToReview");
                    if (gamesToReviewMap != null){
                        for (Map.Entry entry : (Set<Map.Entry>) (gamesToReviewMap.entrySet())) {

                            String gameID = (String) entry.getKey();
                            Map gameReviewToDownload = (Map) entry.getValue();

                            String locationName = (String) gameReviewToDownload.get("locationName");
                            String gameTime = (String) gameReviewToDownload.get("dateString");
                            Date gameDate = DateFunctions.getDateFromString(gameTime);

                            GameToReview gameToReview = new GameToReview(gameID, locationName, gameDate);
                            gamesToReview.add(gameToReview);
                        }
                    }

                    // Only the keys of "chats" are kept; their values are ignored.
                    ArrayList<String> chatIDs = new ArrayList();
                    Map mapOfChatIDs = (Map) userValue.get("chats");
                    if (mapOfChatIDs != null){
                        for (Map.Entry entry : (Set<Map.Entry>) (mapOfChatIDs.entrySet())) {
                            String chatID = (String) entry.getKey();
                            chatIDs.add(chatID);
                        }
                    }


                    String currency = "";
                    if (city != null){
                        currency = city.getCurrency();
                    }
                    AppUser appUser = new AppUser(userID, userName, photoString, gamesMap, androidApp, app, firName, deviceID, userRole, androidVersion, androidDeviceType, pushNotificationsEnabled, currency, gamesToReview, chatIDs);
                    savedHandler.handle(appUser);

                } catch (ClassCastException exception){
                    savedHandler.handle(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read, such as one denied by database rules, also yields null, so
                // callers cannot tell it apart from a missing user.
                savedHandler.handle(null);
            }
        };

        userRef.addListenerForSingleValueEvent(userListener);
    }

}
