/*
 * One game the user is asked to review, with its ID, location name and date. FirUserRead fills it
 * from the "gamesToReview" node and GameReviewController reads it.
 */
package com.fenlator.celebreak.PickUp;

import java.util.Date;

public class GameToReview {
    private String gameID;
    private String locationName;
    private Date date;

    public String getGameID() {
        return gameID;
    }
    public String getLocationName() {
        return locationName;
    }

    public Date getDate() {
        return date;
    }

    public GameToReview(String gameID, String locationName, Date date) {
        this.gameID = gameID;
        this.locationName = locationName;
        this.date = date;
    }


}
