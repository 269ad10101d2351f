/*
 * Keeps one city's pick-up data in memory: games grouped into per-day lists, pitches, settings
 * links, a promotion and the user's chats, all filled by asynchronous reads.
 * downloadPitchesAndGamesFor starts four reads at once and calls its handler once the shared
 * Updated object reports everything done. downloadUsersGames and updateFor later merge extra or
 * refreshed games into the same day lists. Read callbacks share state through Counter objects and
 * the cached fields, and each completion check depends on every read calling back once. Chat
 * observation keeps the chat list current and announces each change with a local broadcast.
 */
package com.fenlator.celebreak.PickUp;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlator.celebreak.CompletionHandlerPromotion;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerBoolean;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerString;
import com.fenlator.celebreak.Counter;
import com.fenlator.celebreak.DateFunctions;
import com.fenlator.celebreak.FirPromotion;
import com.fenlator.celebreak.Messaging.Chat;
import com.fenlator.celebreak.Messaging.CompletionHandlerChat;
import com.fenlator.celebreak.Messaging.FirChatRead;
import com.fenlator.celebreak.Profile.CompletionHandlerSettingLinkInfo;
import com.fenlator.celebreak.Profile.FirSettingsRead;
import com.fenlator.celebreak.Profile.SettingLinkInfo;
import com.fenlator.celebreak.Promotion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PickUpDataCache {
    /**
     * Each inner list holds one day's games and is never empty, because the merge and refresh code
     * read get(0) for the day's date string. The outer list is kept sorted by date.
     */
    private ArrayList<ArrayList<PickUpGame>> pickUpGames = new ArrayList<>();
    private Map<String, Pitch> pitches = new HashMap<>();
    private FirPickUpRead firPickUpRead;
    private Promotion promotion = null;
    private String cityKey;
    private ArrayList<Chat> chats = new ArrayList<>();

    private ArrayList<SettingLinkInfo> settingLinks;

    public Map<String, Pitch> getPitches() {
        return pitches;
    }

    public ArrayList<ArrayList<PickUpGame>> getPickUpGames() {
        return pickUpGames;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public Boolean getDataLoading() {
        return dataLoading;
    }

    public ArrayList<Chat> getChats() {
        return chats;
    }

    public ArrayList<SettingLinkInfo> getSettingLinks() {
        return settingLinks;
    }

    public void setDataLoading(Boolean dataLoading) {
        this.dataLoading = dataLoading;
    }

    public Boolean dataLoading = false;


    public void downloadPitchesAndGamesFor(int startDay, int endDay, CompletionHandlerBoolean savedHandler) {

        // A fresh Updated object per call, so the four callbacks of one download mark the same
        // record and not another call's.
        final Updated updated = new Updated();

        // The success flag from each read is ignored; savedHandler always receives true.
        updatePitches(new CompletionHandlerBoolean() {
            @Override
            public void handle(Boolean success) {
                updated.setPitchesUpdated();
                checkIfAllUpdatedAndRun(updated, savedHandler);
            }
        });

        // updateGamesFor empties pickUpGames at once, so readers see no games until all its days
        // have come back.
        updateGamesFor(startDay, endDay, new CompletionHandlerBoolean() {
            @Override
            public void handle(Boolean success) {
                updated.setGamesUpdated();
                checkIfAllUpdatedAndRun(updated, savedHandler);
            }
        });

        updateSettingsLinks(new CompletionHandlerBoolean() {
            @Override
            public void handle(Boolean success) {
                updated.setSettingsLinksUpdated();
                checkIfAllUpdatedAndRun(updated, savedHandler);
            }
        });

        updatePromotion(new CompletionHandlerBoolean() {
            @Override
            public void handle(Boolean success) {
                updated.setPromotionUpdated();
                checkIfAllUpdatedAndRun(updated, savedHandler);
            }
        });
    }

    public void downloadUsersGames(AppUser appUser, final CompletionHandlerBoolean savedCompletionHandler) {

        // Counts finished reads, found or not, to tell when the last callback has run.
        final Counter gamesRead = new Counter();
        final ArrayList<String> gameIDs = getUsersGameIDs(appUser);
        final int totalGamesToGet = gameIDs.size();
        final ArrayList<PickUpGame> pickUpGamesToBeAdded = new ArrayList<>();

        // With no IDs no read would ever call back, so the handler is called here and the cache is
        // left as it is.
        if (totalGamesToGet == 0) {
            savedCompletionHandler.handle(true);
            return;
        }

        for (String gameID : gameIDs) {

            firPickUpRead.getGameWith(gameID, new CompletionHandlerGame() {
                @Override
                public void handle(PickUpGame game) {
                    gamesRead.increaseBy1();
                    // A game that can't be read is still counted so the final check can be
                    // reached.
                    if (game == null) {
                        checkIfFinalGameAndHandle(gamesRead, totalGamesToGet, pickUpGamesToBeAdded, savedCompletionHandler);
                        return;
                    }
                    pickUpGamesToBeAdded.add(game);
                    Log.d("testPU", "handle: 1 = " + gamesRead.getAmount());
                    checkIfFinalGameAndHandle(gamesRead, totalGamesToGet, pickUpGamesToBeAdded, savedCompletionHandler);
                }
            });

        }
    }

    /**
     * Runs the merge and the handler only on the callback that brings the count up to the total,
     * so exactly once if each read calls back once.
     */
    private void checkIfFinalGameAndHandle(Counter gamesRead, int totalGamesToGet, ArrayList<PickUpGame> pickUpGamesToBeAdded, CompletionHandlerBoolean savedCompletionHandler) {
        if (gamesRead.getAmount() == totalGamesToGet) {
            Log.d("testPU", "handle: 2");
            addUsersGamesToAlreadyLoadedGames(pickUpGamesToBeAdded);
            savedCompletionHandler.handle(true);
        }
    }

    /**
     * Each game goes into the day list whose first game has the same date string, unless its ID is
     * already there, and that day is then re-sorted. If no day matches, a new one-game list is
     * added. The outer list is re-sorted by date at the end.
     */
    private void addUsersGamesToAlreadyLoadedGames(ArrayList<PickUpGame> usersGames) {
        // A local name for the same list, so additions change the cache itself.
        ArrayList<ArrayList<PickUpGame>> pickUpGames = this.pickUpGames;
        for (PickUpGame usersGame : usersGames) {
            Boolean foundPickUp = false;
            for (int i = 0; i < pickUpGames.size(); i++) {
                if (pickUpGames.get(i).get(0).getDateString().equals(usersGame.getDateString())) {
                    if (!isGameRepeated(pickUpGames.get(i), usersGame)) {
                        pickUpGames.get(i).add(usersGame);
                        PickUpFragHelper.sortGamesAscendingInArrayOfGamesByDate(pickUpGames.get(i));
                    }
                    foundPickUp = true;
                }
            }
            if (!foundPickUp) {
                pickUpGames.add(new ArrayList<>(Arrays.asList(usersGame)));
            }
        }
        this.pickUpGames = pickUpGames;
        this.pickUpGames = PickUpFragHelper.sortPickUpGamesAscendingBasedOnDate(this.pickUpGames);
    }

    private boolean isGameRepeated(ArrayList<PickUpGame> pickUpGames, PickUpGame usersGame) {
        for (PickUpGame pickUpGame : pickUpGames) {
            if (usersGame.getGameID().equals(pickUpGame.getGameID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks which of the user's game IDs to load. The first eight characters of each ID are read
     * as a short date, and only IDs whose date is in the past and later than 2018 are kept. IDs
     * must be at least eight characters long, or substring throws.
     */
    private ArrayList<String> getUsersGameIDs(AppUser appUser) {
        ArrayList<String> returnIDs = new ArrayList<>();
        // A null user gives an empty list, which makes downloadUsersGames finish at once.
        if (appUser == null) {return returnIDs;}
        // Remove any games that are in the future
        ArrayList<String> gameIDsThatMayBeInPast = new ArrayList<>();
        Map<String,Boolean> appUserIDsMap = appUser.getGameIDs();

        for (String gameID : appUserIDsMap.keySet()) {
            Date gameDate = DateFunctions.getDateFromShortDateString(gameID.substring(0, 8));
            if (gameDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(gameDate);
                if (DateFunctions.isDateInThePast(gameDate) && calendar.get(Calendar.YEAR) > 2018) {
                    gameIDsThatMayBeInPast.add(gameID);
                }
            }
        }
        // Only add the last 50 games
        Collections.sort(gameIDsThatMayBeInPast);
        // Keeps the 50 IDs that sort last: with 120 kept IDs the sublist runs from 70 to 120, and
        // with 30 it starts at 0 and keeps all of them.
        int indexToSearchFrom = gameIDsThatMayBeInPast.size() - 50;
        if (indexToSearchFrom < 0) {indexToSearchFrom = 0;}

        returnIDs.addAll(gameIDsThatMayBeInPast.subList(indexToSearchFrom, gameIDsThatMayBeInPast.size()));

        return returnIDs;
    }

    /**
     * Called from each of the four callbacks; the handler runs from whichever call finds the
     * Updated record complete.
     */
    private void checkIfAllUpdatedAndRun(Updated updated, CompletionHandlerBoolean savedHandler) {
        if (updated.everythingUpdated()) {
            savedHandler.handle(true);
        }
    }

    /**
     * Requests each day offset from startDay up to but excluding endDay, passing it to
     * DateFunctions.getCurrentDateStringPlus; e.g. 0 and 7 give seven days. The day lists are
     * collected apart from the cache and swapped in only when the last day finishes. If endDay is
     * not above startDay, no day is requested and the handler is not called.
     */
    private void updateGamesFor(int startDay, int endDay, final CompletionHandlerBoolean savedHandler) {

        pickUpGames.clear();
        final ArrayList<ArrayList<PickUpGame>> pickUpGamesByDate = new ArrayList<>();
        final Counter daysAdded = new Counter();
        final int totalDaysToAdd = endDay - startDay;
        for (int i = startDay; i < endDay; i++) {
            String date = DateFunctions.getCurrentDateStringPlus(i);
            firPickUpRead.getGameIDsFor(date, new CompletionHandlerGameID() {
                @Override
                public void handle(String[] gameIDs) {
                    // A day with no IDs counts as done right away.
                    if (gameIDs.length == 0) {
                        checkIfLastDayAndHandle(daysAdded, totalDaysToAdd, savedHandler, pickUpGamesByDate);
                        return;
                    }
                    final ArrayList<PickUpGame> pickUpGamesOnDate = new ArrayList<>();
                    // Games that can't be read come back null; they are counted but not listed, and
                    // a day left with no games adds no list.
                    final Counter gamesRead = new Counter();
                    for (String gameID : gameIDs) {
                        firPickUpRead.getGameWith(gameID, new CompletionHandlerGame() {
                            @Override
                            public void handle(PickUpGame pickUpGame) {
                                gamesRead.increaseBy1();
                                if (pickUpGame != null) {
                                    pickUpGamesOnDate.add(pickUpGame);
                                }
                                //sort pick ups
                                if (gamesRead.getAmount() == gameIDs.length) {
                                    // Reached once per day, when the last of its games has called
                                    // back. Days can finish in any order, so
                                    // checkIfLastDayAndHandle sorts the final list again.
                                    PickUpFragHelper.sortGamesAscendingInArrayOfGamesByDate(pickUpGamesOnDate);
                                    if (!pickUpGamesOnDate.isEmpty()) {
                                        pickUpGamesByDate.add(pickUpGamesOnDate);
                                    }
                                    checkIfLastDayAndHandle(daysAdded, totalDaysToAdd, savedHandler, pickUpGamesByDate);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Counts one finished day. The call that reaches the total replaces the cache with the
     * collected days sorted by date.
     */
    private void checkIfLastDayAndHandle(Counter daysAdded, int totalDaysToAdd, CompletionHandlerBoolean savedHandler, ArrayList<ArrayList<PickUpGame>> pickUpGamesByDate) {
        daysAdded.increaseBy1();
        if (daysAdded.getAmount() == totalDaysToAdd) {
            pickUpGames = PickUpFragHelper.sortPickUpGamesAscendingBasedOnDate(pickUpGamesByDate);
            savedHandler.handle(true);
        }
    }

    private void updateSettingsLinks(CompletionHandlerBoolean savedHandler) {
        FirSettingsRead.getSettingsLinks(cityKey, new CompletionHandlerSettingLinkInfo() {
            @Override
            public void handle(ArrayList<SettingLinkInfo> _settingLinks) {
                // The list is stored as received, and the handler gets true whatever came back.
                settingLinks = _settingLinks;
                savedHandler.handle(true);
            }
        });
    }

    private void updatePromotion(CompletionHandlerBoolean savedHandler) {
        FirPromotion.getPromotion(cityKey, new CompletionHandlerPromotion() {
            @Override
            public void handle(Promotion _promotion) {
                // The promotion is stored as received, and the handler gets true.
                promotion = _promotion;
                savedHandler.handle(true);
            }
        });
    }

    private void updatePitches(CompletionHandlerBoolean savedHandler) {
        // Emptying the old map first means a map obtained earlier from getPitches is empty while
        // the read runs. The field is then replaced by the map the read returns.
        pitches.clear();
        firPickUpRead.getAllPitches(new CompletionHandlerPitch() {
            @Override
            public void handle(Map<String, Pitch> _pitches) {
                pitches = _pitches;
                savedHandler.handle(true);
            }
        });
    }

    /**
     * Replaces the cached copy of one game with a fresh copy. The handler always gets the fresh
     * game, even when the game isn't in the cache, and null when it can't be read.
     */
    public void updateFor(String gameID, CompletionHandlerGame savedHandler) {
        firPickUpRead.getGameWith(gameID, new CompletionHandlerGame() {
            @Override
            public void handle(PickUpGame newPickUpGame) {
                // Finds the day by the first game's date string and then the game by ID, and sets
                // the fresh copy into the same slot, so the day's order is kept without
                // re-sorting.
                ArrayList<ArrayList<PickUpGame>> pickUpGames = PickUpDataCache.this.pickUpGames;
                for (int i = 0; i < pickUpGames.size(); i++) {
                    // A null result skips every day, leaving the cache unchanged.
                    if (newPickUpGame != null && pickUpGames.get(i).get(0).getDateString().equals(newPickUpGame.getDateString())) {
                        for (int n = 0; n < pickUpGames.get(i).size(); n++) {
                            PickUpGame gameInCache = pickUpGames.get(i).get(n);
                            if (gameInCache.getGameID().equals(newPickUpGame.getGameID())) {
                                PickUpDataCache.this.pickUpGames.get(i).set(n, newPickUpGame);
                                savedHandler.handle(newPickUpGame);
                                return;
                            }
                        }
                    }
                }
                savedHandler.handle(newPickUpGame);
            }
        });
    }

    /**
     * The key is passed to FirPickUpRead here and to the settings and promotion reads later.
     */
    public PickUpDataCache(String cityKey) {
        this.cityKey = cityKey;

        firPickUpRead = new FirPickUpRead(cityKey);
    }

    private void sendBroadcast(String broadcast, LocalBroadcastManager savedLocalBroadcastManager) {
        Intent intent = new Intent(broadcast);
        savedLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * For each chat ID the first observer reports, a second observer watches that chat's path.
     * Every non-null chat it delivers either replaces the cached chat with the same path or is
     * appended, and then a chatsUpdated broadcast goes out. Null chats change nothing and send no
     * broadcast.
     */
    public void observeChatsForUser(String userID, final LocalBroadcastManager savedLocalBroadcastManager) {
        FirChatRead.observeChatIDsOfUser(userID, new CompletionHandlerString() {
            @Override
            public void handle(String result) {
                // Compared with getFirebaseMessageID of the cached chats to decide between
                // replacing and appending.
                final String firebaseMessageID = "other/chats/chatList/" + result;
                FirChatRead.observeChatAt(firebaseMessageID, userID, new CompletionHandlerChat() {
                    @Override
                    public void handle(Chat chat) {
                        if (chat != null) {
                            ArrayList<Chat> chats = PickUpDataCache.this.chats;
                            Integer indexOfChatToReplace = null;
                            for (int i = 0; i < chats.size(); i++) {
                                // If several chats match, the last one found is replaced.
                                if (chats.get(i).getFirebaseMessageID().equals(firebaseMessageID)) {
                                    indexOfChatToReplace = i;
                                }
                            }
                            if (indexOfChatToReplace != null) {
                                chats.set(indexOfChatToReplace, chat);
                            } else {
                                chats.add(chat);
                            }
                            PickUpDataCache.this.chats = chats;
                            sendBroadcast("chatsUpdated", savedLocalBroadcastManager);
                        }
                    }
                });
            };
        });
    }
}
