/*
 * Admin writes for one game in a city, both under
 * cities/<cityKey>/pickUp/gamesDetailed/<gameID>/gameData: marking the game cancelled, or setting
 * its addFakePlayers flag.
 */
package com.fenlator.celebreak.PickUp;

import com.fenlator.celebreak.C;

public class FirGameAdmin {
    private String gameID;
    private String cityKey;

    public FirGameAdmin(String gameID, String cityKey) {
        this.gameID = gameID;
        this.cityKey = cityKey;
    }

    public void setGameToCancelled() {
        // Only ever sets can to true; nothing in this class clears it.
        C.database.child("cities/" + cityKey + "/pickUp/gamesDetailed/" + gameID + "/gameData/can").setValue(true);
    }

    public void setNRTo(Boolean nr) {
        // Writes nr as given; passing null makes Firebase delete the value.
        C.database.child("cities/" + cityKey + "/pickUp/gamesDetailed/" + gameID).child("gameData/addFakePlayers").setValue(nr);
    }
}
