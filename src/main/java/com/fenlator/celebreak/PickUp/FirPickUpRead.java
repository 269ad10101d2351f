/*
 * Reads pick-up game data for one city from the Firebase Realtime Database and turns the raw
 * snapshot maps into app objects. The city key given at construction roots every path under
 * cities/<cityKey>, except the feedback link, which sits under other/savedLinks. Each public
 * method attaches a single-value listener and returns at once, so the result arrives later through
 * the handler passed in. getGameWith and getAllPitches share the private parsers for payment
 * options, team players, photos and info sections. In getGameIDsFor, getGameWith and
 * getAllPitches, a ClassCastException or a cancelled read ends the callback without calling the
 * handler, while getFeedbackLink answers null in those cases.
 */
package com.fenlator.celebreak.PickUp;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.celebreak.C;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerString;
import com.fenlator.celebreak.HelperFunctions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class FirPickUpRead {
    private String TAG = "FIRpickUpREAD";

    /**
     * Fixed for the object's lifetime, so one instance serves exactly one city.
     */
    private String cityKey;


    FirPickUpRead(String cityKey) {
        this.cityKey = cityKey;

    }

    /**
     * Only the keys of the node cities/<cityKey>/pickUp/gamesIDsOnDates/<selectedDay> are used as
     * game IDs, and their values are never read. For example, {"g1": x, "g2": y} yields ["g1",
     * "g2"] in HashMap iteration order, not sorted order.
     */
    public void getGameIDsFor(String selectedDay, final CompletionHandlerGameID savedHandler){
        DatabaseReference gameIDs = C.database.child("cities").child(cityKey).child("pickUp").child("gamesIDsOnDates").child(selectedDay);
        gameIDs.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override

            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Because of type erasure, the cast checks only that the value is a HashMap
                    // and not that the values are Strings. Since the values are never read,
                    // non-string values cause no error, but a non-map node throws and the handler
                    // is never called.
                    Map<String, String> map = (HashMap<String, String>) dataSnapshot.getValue();
                    ArrayList<String> gameIDs = new ArrayList<String>();
                    // A missing day node gives a null map, and the handler still gets an empty
                    // array rather than null.
                    if (map != null) {
                        for (String key : map.keySet()) {
                            gameIDs.add(key);
                        }
                    }
                    String[] arrayGameIDs = gameIDs.toArray(new String[0]);
                    Log.d(TAG, String.valueOf(arrayGameIDs.length));
                    savedHandler.handle(arrayGameIDs);
                } catch (ClassCastException e) {}
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    /**
     * Reads cities/<cityKey>/pickUp/gamesDetailed/<gameID>/gameData and builds one PickUpGame. A
     * missing node is reported as null.
     */
    public void getGameWith(final String gameID, final CompletionHandlerGame savedHandler) {
        DatabaseReference gameData = C.database.child("cities").child(cityKey).child("pickUp").child("gamesDetailed").child(gameID).child("gameData");

        gameData.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any ClassCastException in this block, including those thrown by
                // getPlayersForTeam or the paymentsAllowed cast, drops the whole game and leaves
                // the handler uncalled.
                try {
                    // The language code is read once and used for every language-keyed field, so
                    // all texts of one game come from the same language.
                    String language = HelperFunctions.getLanguageCode();
                    Log.d(TAG, "got game" + gameID);

                    Map<String, Object> gameDict = (HashMap<String, Object>) dataSnapshot.getValue();
                    if (gameDict == null) {
                        savedHandler.handle(null);
                        return;
                    }
                    String gameDateString = ParsingHelp.getStringFromDictionary("dat", gameDict);
                    String gameLocationID = ParsingHelp.getStringFromDictionary("lid",  gameDict);
                    String gameType = ParsingHelp.getStringFromDictionaryWithLanguageCode("gameTypes", language, gameDict);
                    String canDescription = ParsingHelp.getStringFromDictionaryWithLanguageCode("canDes", language, gameDict);
                    Boolean cancelled = ParsingHelp.getBooleanFromDictionary("can", gameDict);
                    Integer gamePrice = ParsingHelp.getIntegerFromDictionary("cost", gameDict);
                    Integer maximumPlayers = ParsingHelp.getIntegerFromDictionary("max", gameDict);
                    Boolean removalAllowed = ParsingHelp.getBooleanFromDictionary("removalAllowed", gameDict);

                    Boolean addFakePlayers = ParsingHelp.getBooleanFromDictionary("addFakePlayers", gameDict);
                    Boolean canAddPromoCode = ParsingHelp.getBooleanFromDictionary("canAddPromoCode", gameDict);
                    // Absent boolean flags here and below default to false. cancelled,
                    // removalAllowed and addFakePlayers are passed on as null when absent.
                    if (canAddPromoCode == null) {
                        canAddPromoCode = false;
                    }

                    ArrayList<PlayerEntryInGame> playersTeam1 = getPlayersForTeam("pla1", gameDict);
                    ArrayList<PlayerEntryInGame> playersTeam2 = getPlayersForTeam("pla2", gameDict);

                    String paymentType = ParsingHelp.getStringFromDictionary("paymentType", gameDict);

                    // A missing or unrecognised paymentType falls back to both.
                    GamePaymentOption paymentOption = getGamePaymentOptionFromType(paymentType);
                    String gameDescription = ParsingHelp.getStringFromDictionaryWithLanguageCode("descriptions", language, gameDict);

                    String payAtPitchMessage = ParsingHelp.getStringFromDictionary("payAtPitchMessage", gameDict);

                    ArrayList<StripeSourceType> stripeSourceTypes = new ArrayList<>();
                    // paymentsAllowed must be stored as a list. A map-shaped value fails the
                    // ArrayList cast and aborts the parse.
                    if (gameDict.containsKey("paymentsAllowed")) {
                        ArrayList<String> paymentTypes = (ArrayList<String>) gameDict.get("paymentsAllowed");
                        for (String allowedType : paymentTypes) {
                            // The contains check runs before valueOf, so an unknown name such as
                            // "bitcoin" is skipped instead of making valueOf throw
                            // IllegalArgumentException. Duplicate names are added twice.
                            if (StripeSourceType.contains(allowedType)) {
                                StripeSourceType sourceType = StripeSourceType.valueOf(allowedType);
                                stripeSourceTypes.add(sourceType);
                            }
                        }
                    }

                    GamePaymentInfo paymentInfo = new GamePaymentInfo(gamePrice ,paymentOption, removalAllowed, stripeSourceTypes);

                    String butL = ParsingHelp.getStringFromDictionary("butL", gameDict);
                    String butT  = ParsingHelp.getStringFromDictionary("butT", gameDict);
                    ButtonData changeDateButtonData = null;
                    // The change-date button exists only when both butL and butT are present. One
                    // without the other leaves it null.
                    if (butL != null && butT != null) {
                        changeDateButtonData = new ButtonData(butL, butT);
                    }
                    String surlString  = ParsingHelp.getStringFromDictionary("surl", gameDict);
                    URL surl = null;
                    if (surlString != null) {
                        try {
                            surl = new URL(surlString);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                    Boolean spotfunderEnabled = ParsingHelp.getBooleanFromDictionary("spotEn", gameDict);
                    if (spotfunderEnabled == null) {
                        spotfunderEnabled = false;
                    }
                    Boolean spotWLFull = ParsingHelp.getBooleanFromDictionary("spotWLFull", gameDict);

                    if (spotWLFull == null) {
                        spotWLFull = false;
                    }
                    // Only the keys of spotIDs are kept, and its values are discarded. A missing
                    // map becomes an empty list.
                    HashMap<String, Object> spotIDs = ParsingHelp.getDictionaryOfObjectsFromDictionary("spotIDs", gameDict);

                    if (spotIDs == null) {
                        spotIDs = new HashMap<String, Object>();
                    }

                    Boolean isPrivateBool = ParsingHelp.getBooleanFromDictionary("isPrivate", gameDict);


                    if (isPrivateBool == null) {
                        isPrivateBool = false;
                    }
                    
                    ArrayList<String> spotIDList = new ArrayList<>();
                    for (HashMap.Entry<String, Object> entry : spotIDs.entrySet()) {
                        spotIDList.add(entry.getKey());
                    }

                    String groupID  = ParsingHelp.getStringFromDictionary("groupID", gameDict);

                    String kickoffDateString = ParsingHelp.getStringFromDictionary("kdat", gameDict);

                    JoinGameData joinGameData = new JoinGameData(payAtPitchMessage);

                    // The arguments are positional, so their order must match the PickUpGame
                    // constructor exactly. cancelled, maximumPlayers, gamePrice and addFakePlayers
                    // may be null here.
                    PickUpGame game = new PickUpGame(gameID, paymentInfo, gameDateString, gameLocationID, gameType, playersTeam1, playersTeam2, maximumPlayers, cancelled, gameDescription, joinGameData, spotfunderEnabled, spotWLFull, spotIDList, changeDateButtonData, groupID, addFakePlayers, surl, canAddPromoCode, kickoffDateString, canDescription, isPrivateBool);

                    savedHandler.handle(game);
                } catch (ClassCastException e) {}
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * The match is exact and case-sensitive. For example, "JustOnline" or an empty string falls
     * through to both, the same as null.
     */
    private GamePaymentOption getGamePaymentOptionFromType(String paymentTypeString) {

        if (paymentTypeString == null) {
            return GamePaymentOption.both;
        }

        if (paymentTypeString.equals("justOnline")) {
            return GamePaymentOption.justOnline;
        } else if (paymentTypeString.equals("both")) {
            return GamePaymentOption.both;
        }  else if (paymentTypeString.equals("justAtPitch")) {
            return GamePaymentOption.justAtPitch;
        }
        return GamePaymentOption.both;
    }

    /**
     * Each key under playerKey is a player ID whose value is a map holding pnam, url and
     * organizer. A missing team key gives an empty list.
     */
    private ArrayList<PlayerEntryInGame> getPlayersForTeam(String playerKey, Map<String, Object> gameDict){
        ArrayList<PlayerEntryInGame> playersEntriesInGame = new ArrayList<>();
        if (gameDict.containsKey(playerKey)) {
            Map<String, Object> playersTeamDict = (Map<String, Object>) gameDict.get(playerKey);
            for (Map.Entry<String, Object> playerEntry : playersTeamDict.entrySet()) {
                String playerID = playerEntry.getKey();
                // A player value that is not a map throws ClassCastException, which propagates to
                // the catch in getGameWith.
                Map<String, Object> playerData = (Map<String, Object>) playerEntry.getValue();
                String playerName = (String) playerData.get("pnam");
                String profileURL = (String) playerData.get("url");
                Boolean isOrganiser = (Boolean) playerData.get("organizer");
                PlayerEntryInGame playerEntryInGame = new PlayerEntryInGame(playerID, playerName, profileURL);
                // The organiser flag is set only when stored. Otherwise PlayerEntryInGame keeps
                // its own default.
                if (isOrganiser != null) {
                    playerEntryInGame.setOrganiser(isOrganiser);
                }
                playersEntriesInGame.add(playerEntryInGame);
            }
            return playersEntriesInGame;
        } else {
            return playersEntriesInGame;
        }
    }

    /**
     * Results are keyed by getLocationID, so two pitches with the same location ID keep only the
     * last one read. lat and lon are read as any Number, as Firebase returns whole numbers, say
     * 52, as Long.
     */
    public void getAllPitches(final CompletionHandlerPitch savedHandler) {
        // Every child of cities/<cityKey>/locations is one pitch, and the child's key becomes its
        // pitch ID.
        DatabaseReference pitchesReference = C.database.child("cities").child(cityKey).child("locations");

        pitchesReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    Map<String, Object> pitchesDict = (HashMap<String, Object>) dataSnapshot.getValue();
                    Map<String, Pitch> pitchesMap = new HashMap<>();
                    // An absent locations node still calls the handler, with an empty map.
                    if (pitchesDict == null) {
                        savedHandler.handle(pitchesMap);
                        return;
                    }
                    String language = HelperFunctions.getLanguageCode();
                    for (Map.Entry<String, Object> entry : pitchesDict.entrySet()) {
                        String pitchId = entry.getKey();

                        // Each pitch value must be a map. One malformed pitch throws
                        // ClassCastException and discards the results for all pitches.
                        HashMap<String, Object> pitchInfo = (HashMap<String, Object>) entry.getValue();

                        String pitchName = ParsingHelp.getStringFromDictionary("nam", pitchInfo);
                        String facilityType = ParsingHelp.getStringFromDictionary("fie", pitchInfo);
                        Number lat = (Number) pitchInfo.get("lat");
                        Number lon = (Number) pitchInfo.get("lon");
                        // A missing coordinate stays null instead of defaulting to 0.
                        Double latitude = lat != null ? lat.doubleValue() : null;
                        Double longitude = lon != null ? lon.doubleValue() : null;
                        String address  = ParsingHelp.getStringFromDictionary("add", pitchInfo);
                        String googleMapsLink  = ParsingHelp.getStringFromDictionary("andrurl", pitchInfo);

                        OrganizerInfo organizerInfo = null;

                        // organiserInfo is optional. Without it, the pitch carries a null
                        // OrganizerInfo.
                        HashMap<String, Object> organizerMap = (HashMap<String, Object>) pitchInfo.get("organiserInfo");

                        if (organizerMap != null) {
                            String organiserValue = ParsingHelp.getStringFromDictionaryWithLanguageCode("values", language, organizerMap);
                            String additionalInfo = ParsingHelp.getStringFromDictionaryWithLanguageCode("organiserAdditionalInfo", language, organizerMap);
                            String organiserTipOfTheWeek = ParsingHelp.getStringFromDictionaryWithLanguageCode("organiserTipOfTheWeek", language, organizerMap);
                            String organiserTipOfTheWeek2 = ParsingHelp.getStringFromDictionaryWithLanguageCode("organiserTipOfTheWeek2", language, organizerMap);
                            String organiserPractices = ParsingHelp.getStringFromDictionaryWithLanguageCode("organiserBestPractises", language, organizerMap);
                            organizerInfo = new OrganizerInfo(organiserValue, additionalInfo, organiserTipOfTheWeek, organiserTipOfTheWeek2, organiserPractices);
                        }


                        ArrayList<GameInfoSection> gameInfoSections = getGameInfoFrom(pitchInfo, language);

                        String rules  = ParsingHelp.getStringFromDictionaryWithLanguageCode("rules", language, pitchInfo);
                        String info  = ParsingHelp.getStringFromDictionaryWithLanguageCode("info", language, pitchInfo);

                        Log.d(TAG, "onDataChange: " + pitchName);

                        ArrayList<String> pitchPhotos = getPhotosFrom(pitchInfo);

                        Pitch pitch = new Pitch(pitchId, pitchName, latitude, longitude, googleMapsLink, address, facilityType, organizerInfo, info, rules, gameInfoSections, pitchPhotos);
                        pitchesMap.put(pitch.getLocationID(), pitch);

                    }
                    savedHandler.handle(pitchesMap);
                } catch (ClassCastException e) {}
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    /**
     * Copies the pictures list element by element. A cast failure is caught here, so the pitch is
     * still built. A non-list value gives an empty list, and a non-string element stops the copy,
     * so ["a", 5] gives ["a"].
     */
    private ArrayList<String> getPhotosFrom(HashMap<String, Object> pitchData) {
        ArrayList<String> photoUrls = new ArrayList<>();
        if (pitchData.containsKey("pictures")) {
            try {
                ArrayList<String> photos = (ArrayList<String>) pitchData.get("pictures");
                for (String photoUrl : photos) {
                    photoUrls.add(photoUrl);
                }
            } catch (ClassCastException e) {
                Log.d(TAG, "getPhotosFrom: carch");
            }

        }
        return photoUrls;
    }

    /**
     * Reads up to five numbered pairs, title1/text1 through title5/text5, in index order. A pair
     * is kept only when both parts resolve, so a missing title2 skips section 2 but keeps section
     * 3. A gameInfo value that is not a map throws to getAllPitches.
     */
    private ArrayList<GameInfoSection> getGameInfoFrom(Map<String, Object> pitchDict, String language) {
        ArrayList<GameInfoSection> gameInfoSections = new ArrayList<>();
        if (pitchDict.containsKey("gameInfo")) {
            HashMap<String, Object> infoDict = (HashMap<String, Object>) pitchDict.get("gameInfo");
            for (int i = 1; i <= 5; i++) {
                String title = ParsingHelp.getStringFromDictionaryWithLanguageCode("title" + String.valueOf(i), language, infoDict);
                String info = ParsingHelp.getStringFromDictionaryWithLanguageCode("text" + String.valueOf(i), language, infoDict);
                if (title != null && info != null) {
                    gameInfoSections.add(new GameInfoSection(title, info));
                }
            }
        }
        return gameInfoSections;
    }

    /**
     * Reads other/savedLinks/feedbackLinks/<cityKey>. Unlike the other reads, the handler is
     * called on every path: with the link, or with null when the node is missing, not a string, or
     * the read is cancelled.
     */
    public void getFeedbackLink(final CompletionHandlerString savedHandler) {
        DatabaseReference feedbackLink = C.database.child("other/savedLinks/feedbackLinks/" + cityKey);
        feedbackLink.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    String feedbackLink = (String) dataSnapshot.getValue();
                    if (feedbackLink == null) {
                        savedHandler.handle(null);
                        return;
                    }
                    savedHandler.handle(feedbackLink);
                } catch (ClassCastException e) {
                    savedHandler.handle(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                savedHandler.handle(null);
            }
        });
    }
}
