/*
 * Writes the current user's reviews of a game under cities/<city
 * name>/pickUp/gamesDetailed/<gameID>/userReview. It also removes a game from the user's
 * pending-review list, both in the database and in memory. Each method reads the user from
 * AppData's CurrentUserDataCache and returns silently when there is none. sendReview merges into
 * the user's userReviews entry, while addMonitorReviewToGameInFirebase replaces the monitorReviews
 * entry.
 */
package com.fenlator.celebreak.PickUp;

import com.fenlator.celebreak.AppData;
import com.fenlator.celebreak.C;
import com.fenlator.celebreak.DateFunctions;

import java.util.HashMap;
import java.util.Map;

class FirGameReviewController {

    private String gameID;
    /**
     * Supplies both the signed-in user and the city name used in every path.
     */
    private AppData appData;

    FirGameReviewController(String gameID, AppData appData) {
        this.gameID = gameID;
        this.appData = appData;
    }

    public void sendReview(String commentString, double gameRating, double organiserRating) {
        AppUser currentUser = appData.getCurrentUserDataCache().getCurrentUser();
        if (currentUser == null) return;

        Map<String, Object> gameReview = new HashMap<>();
        // Ratings of zero or less are left out, so with updateChildren an earlier rating survives.
        // For example, gameRating 4 with organiserRating 0 writes only rating and dateString, plus
        // any comment.
        if (gameRating > 0) gameReview.put("rating", gameRating);
        if (organiserRating > 0) gameReview.put("organizerRating", organiserRating);
        // Blank or whitespace-only comments are skipped; the untrimmed text is what gets stored.
        if (commentString != null && !commentString.trim().equals("")) {
            gameReview.put("comment", commentString);
        }
        gameReview.put("dateString", DateFunctions.getCurrentDateAndTimeString());
        // The uid is the last path segment, so writing stops if it is null or empty.
        if (currentUser.getUid() == null || currentUser.getUid().equals("")) return;
        C.database.child(
                "cities/" + appData.getCity().getName() + "/pickUp/gamesDetailed/" + gameID + "/userReview/userReviews/" + currentUser.getUid()).updateChildren(gameReview);
    }

    public void addMonitorReviewToGameInFirebase(MonitorReview monitorReview) {
        AppUser currentUser = appData.getCurrentUserDataCache().getCurrentUser();
        if (currentUser == null) return;

        Map<String, Object> monitorReviewMap = new HashMap<>();
        monitorReviewMap.put("greeting", monitorReview.isGreetingSwitch());
        monitorReviewMap.put("fairTeams", monitorReview.isFairTeamsSwitch());
        monitorReviewMap.put("atmosphere", monitorReview.isAtmosphereSwitch());
        monitorReviewMap.put("tenMinutes", monitorReview.isTenMinutesSwitch());
        monitorReviewMap.put("ball", monitorReview.isBallSwitch());
        monitorReviewMap.put("startTime", monitorReview.isStartTimeSwitch());
        monitorReviewMap.put("bibs", monitorReview.isBibsSwitch());
        monitorReviewMap.put("music", monitorReview.isMusicSwitch());
        monitorReviewMap.put("equipmentComments", monitorReview.getEquipmentComments());
        monitorReviewMap.put("aggresivePlayersComments", monitorReview.getAggresivePlayersComments());
        monitorReviewMap.put("organiserImprovementsComments", monitorReview.getOrganiserImprovementsComments());
        monitorReviewMap.put("atmosphereComments", monitorReview.getAtmosphereComments());
        monitorReviewMap.put("organiserRating", monitorReview.getOrganiserRating());
        monitorReviewMap.put("experienceRating", monitorReview.getExperienceRating());
        monitorReviewMap.put("dateString", DateFunctions.getCurrentDateAndTimeString());

        if (currentUser.getUid() == null || currentUser.getUid().equals("")) return;
        // Uses monitorReview's own game id rather than the controller's gameID; setValue replaces
        // any earlier monitor review by this user.
        C.database.child(
                "cities/" + appData.getCity().getName() + "/pickUp/gamesDetailed/" + monitorReview.getGameID() + "/userReview/monitorReviews/" + currentUser.getUid()).setValue(monitorReviewMap);
    }

    public void removeGameReviewFromUser() {
        AppUser currentUser = appData.getCurrentUserDataCache().getCurrentUser();
        if (currentUser == null) return;
        // The database removal is sent without waiting, then the in-memory list is updated.
        C.database.child("users/usersDetailed/" + currentUser.getUid() + "/gamesToReview/" + gameID).removeValue();
        // Removes only the first entry with a matching id and returns at once, so iteration never
        // continues over the modified list.
        for (GameToReview gameToReview : currentUser.getGamesToReview()) {
            if (gameToReview.getGameID().equals(gameID)) {
                currentUser.getGamesToReview().remove(gameToReview);
                return;
            }
        }
    }

}
