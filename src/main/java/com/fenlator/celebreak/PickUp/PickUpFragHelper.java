/*
 * Filters and orders pick-up games that arrive grouped into one list per day. getAllowedGames
 * keeps a game only when the cancellation, private-game and date checks all pass, and it drops
 * days left empty. getMyGamesFrom keeps only games the user plays in and sorts them newest first.
 * Empty day lists are never kept, so the day sorters can read each day's first game. A null user
 * is accepted by the visibility checks but not by getMyGamesFrom.
 */
package com.fenlator.celebreak.PickUp;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PickUpFragHelper {

    /**
     * Keeps the input order of days and of the games inside each day; no sorting happens here.
     */
    public static ArrayList<ArrayList<PickUpGame>> getAllowedGames(ArrayList<ArrayList<PickUpGame>> games, AppUser currentUser) {
        ArrayList<ArrayList<PickUpGame>> allowedGames = new ArrayList<>();
        for (ArrayList<PickUpGame> gamesForDay : games) {
            ArrayList<PickUpGame> allowedGamesForDay = new ArrayList<>();
            for (PickUpGame game : gamesForDay) {
                if (isGameAllowed(game, currentUser)) {
                    allowedGamesForDay.add(game);
                }
            }
            if (allowedGamesForDay.size() != 0) {
                allowedGames.add(allowedGamesForDay);
            }
        }
        return allowedGames;
    }

    /**
     * Uses short-circuit &&, so a game rejected by the cancellation check never reaches the
     * private or date checks.
     */
    private static Boolean isGameAllowed(PickUpGame game, AppUser currentUser) {
        return isGameAllowedBecauseOfCancellation(game, currentUser) && isGameAllowedBecauseOfPrivateGames(game, currentUser)
                && isDateToBeShown(game, currentUser);
    }

    /**
     * A private game is visible only to a signed-in user who is in either team or for whom
     * isAdmin() is true; public games always pass.
     */
    private static boolean isGameAllowedBecauseOfPrivateGames(PickUpGame game, AppUser currentUser) {
        if (game.getIsPrivate()) {
            if (currentUser == null) {
                return false;
            } else {
                Boolean isAdmin = currentUser.isAdmin();
                Boolean isInGame = game.hasMemberWith(currentUser.getUid());
                if (!isInGame && !isAdmin) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Boolean isGameAllowedBecauseOfCancellation(PickUpGame game, AppUser currentUser) {
        // A cancelled game with no players left is hidden from everyone, admins included;
        // otherwise it stays visible only to the ADMIN role or to a player still in it, and never
        // to a signed-out user.
        if (game.getCancelled()) {
            Log.d("TAG", "isGameAllowedBecauseOfCancellation: "+game.getNumberOfCurrentPlayers()+game.getGameID()+game.getCancelled());
            if (game.getNumberOfCurrentPlayers() == 0) {
                return false;
            }
            if (currentUser == null) {
                return false;
            }
            UserRole role = currentUser.getUserRole();
            if (role == UserRole.ADMIN) {
                return true;
            }
            return game.hasMemberWith(currentUser.getUid());
        }
        return true;
    }

    /**
     * currentUser must be non-null because its uid is read for every game. Unlike getAllowedGames,
     * no cancellation, privacy or date filter is applied, so past and cancelled games the user
     * joined are kept.
     */
    public static ArrayList<ArrayList<PickUpGame>> getMyGamesFrom(ArrayList<ArrayList<PickUpGame>> pickUpGames, AppUser currentUser) {
        ArrayList<ArrayList<PickUpGame>> myGames = new ArrayList<>();
        for (int i = 0; i < pickUpGames.size(); i++) {
            ArrayList<PickUpGame> myGamesForDay = new ArrayList<>();

            for (int x = 0; x < pickUpGames.get(i).size(); x++) {
                PickUpGame game = pickUpGames.get(i).get(x);
                if (game.hasMemberWith(currentUser.getUid())) {
                    myGamesForDay.add(game);
                }
            }
            if (!myGamesForDay.isEmpty()) {
                sortGamesDescendingInArrayOfGamesByDate(myGamesForDay);
                myGames.add(myGamesForDay);
            }
        }
        // Days are sorted after their games, so comparing each day's first game compares that
        // day's latest game.
        sortPickUpGamesDescendingBasedOnDate(myGames);
        return myGames;
    }

    /**
     * Ties on date put the larger gameID first by string order: two games at the same time with
     * IDs "a" and "b" sort as "b", "a".
     */
    static void sortGamesAscendingInArrayOfGamesByDate(ArrayList<PickUpGame> pickUpGames) {
        Collections.sort(pickUpGames, new Comparator<PickUpGame>() {
            public int compare(PickUpGame game1, PickUpGame game2) {
                int delta = game1.getDate().compareTo(game2.getDate());
                if (delta != 0) {
                    return delta;
                }
                return game2.getGameID().compareTo(game1.getGameID());
            }
        });
    }

    static void sortGamesDescendingInArrayOfGamesByDate(ArrayList<PickUpGame> pickUpGames) {
        Collections.sort(pickUpGames, new Comparator<PickUpGame>() {
            public int compare(PickUpGame game1, PickUpGame game2) {
                int delta = game1.getDate().compareTo(game2.getDate());
                if (delta != 0) {
                    return -delta;
                }
                // The tie-break is not negated, so equal dates order by descending gameID here
                // too, the same as in the ascending sort.
                return game2.getGameID().compareTo(game1.getGameID());
            }
        });
    }

    /**
     * Every day list must hold at least one game, since get(0) throws on an empty list; the list
     * is sorted in place and the same list is returned.
     */
    static ArrayList<ArrayList<PickUpGame>> sortPickUpGamesAscendingBasedOnDate(ArrayList<ArrayList<PickUpGame>> pickUpGames) {
        Collections.sort(pickUpGames, new Comparator<ArrayList<PickUpGame>>() {
            public int compare(ArrayList<PickUpGame> day1, ArrayList<PickUpGame> day2) {
                return day1.get(0).getDate().compareTo(day2.get(0).getDate());
            }
        });
        return pickUpGames;
    }

    static ArrayList<ArrayList<PickUpGame>> sortPickUpGamesDescendingBasedOnDate(ArrayList<ArrayList<PickUpGame>> pickUpGames) {
        Collections.sort(pickUpGames, new Comparator<ArrayList<PickUpGame>>() {
            public int compare(ArrayList<PickUpGame> day1, ArrayList<PickUpGame> day2) {
                return -day1.get(0).getDate().compareTo(day2.get(0).getDate());
            }
        });
        return pickUpGames;
    }

    private static boolean isDateToBeShown(PickUpGame game, AppUser currentUser) {
        // Offsets are in minutes relative to now: admins and organisers see games up to 4 days old, others up to 1 hour
        int minimumMinutesOffset = -60;
        // A null user gets the regular one-hour limit.
        if (currentUser != null && (currentUser.getUserRole() == UserRole.ADMIN || currentUser.getUserRole() == UserRole.ORGANISER)) {
            minimumMinutesOffset = -4 * 24 * 60;
        }

        Date today = new Date();
        long difference = game.getDate().getTime() - today.getTime();
        // Integer division truncates toward zero: a game 90 minutes ago gives -90 and is hidden
        // from a regular user (limit -60), one 59.5 minutes ago gives -59 and is shown, and for
        // admins and organisers the limit is -5760.
        long offset = difference / (1000 * 60);

        boolean isGameWithinAllowedDate = offset >= minimumMinutesOffset;
        return isGameWithinAllowedDate;
    }
}
