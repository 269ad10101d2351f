/*
 * Remembers a player ID and city key and uses them to look up that player's user type for a game.
 */
package com.fenlator.celebreak.PickUp;

import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerString;

public class PlayerStateDataCache {
    private String playerID;
    private String cityKey;

    public PlayerStateDataCache(String playerID, String cityKey) {
        this.playerID = playerID;
        this.cityKey = cityKey;
    }

    /**
     * Each call builds a fresh FirUserReadPickUpReview from the stored city key and player ID and
     * passes the handler straight through, so the result arrives the way that reader delivers it.
     */
    void getUserTypeForGame(CompletionHandlerString handler) {
        FirUserReadPickUpReview firUserReadPickUpReview =  new FirUserReadPickUpReview(cityKey, playerID);

        firUserReadPickUpReview.getUserTypeForGame(handler);
    }
}
