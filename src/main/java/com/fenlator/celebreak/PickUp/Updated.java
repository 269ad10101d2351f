/*
 * Tracks four one-way flags for games, pitches, settings links and promotion; each setter only
 * sets its own flag to true, and everythingUpdated reports true once all four are set, in any
 * order.
 */
package com.fenlator.celebreak.PickUp;

class Updated {
    private Boolean gamesUpdated = false;
    private Boolean pitchesUpdated = false;
    private Boolean settingsLinksUpdated = false;
    private Boolean promotionUpdated = false;

    Updated(){
    }

    public void setGamesUpdated() {
        this.gamesUpdated = true;
    }

    public void setPitchesUpdated() {
        this.pitchesUpdated = true;
    }

    public void setSettingsLinksUpdated() {
        this.settingsLinksUpdated =true;
    }

    public void setPromotionUpdated() {
        this.promotionUpdated =true;
    }


    /**
     * For example, after only setGamesUpdated and setPitchesUpdated it returns false; no flag can
     * be cleared, so starting again needs a new instance.
     */
    public boolean everythingUpdated(){
        return gamesUpdated && pitchesUpdated && settingsLinksUpdated && promotionUpdated;
    }
}
