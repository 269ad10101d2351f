/*
 * Records which player ids, for one game in a city, are to be told when a spot frees up, as true
 * flags under gameData/spotIDs.
 */
package com.fenlator.celebreak.PickUp;

import com.fenlator.celebreak.C;

class FirGameWrite {

    String cityKey;
    String gameID;

    FirGameWrite(String cityKey, String gameID) {
        this.cityKey = cityKey;
        this.gameID = gameID;
    }

    void addSpotFreeNotificationPlayerID(String playerID) {
        // Null or empty ids are skipped because the id is used as a child key; a repeated id just
        // rewrites true.
        if (playerID == null || playerID.equals("")) return;
        C.database.child("cities").child(cityKey).child("pickUp").child("gamesDetailed").child(gameID).child("gameData").child("spotIDs").child(playerID).setValue(true);
    }

}
