/*
 * Bundles a game with its pitch and the image URL to show for it; PickUpFragment.showGames builds
 * one for each game row and hands it to the adapter.
 */
package com.fenlator.celebreak.PickUp;

class PickUpGameData {
    private PickUpGame pickUpGame;
    private String imageURLToAdd;
    private Pitch pitch;

    PickUpGameData(PickUpGame game, String theImageURL, Pitch pitch){

        this.pickUpGame = game;
        this.imageURLToAdd = theImageURL;
        this.pitch = pitch;
    }

    public PickUpGame getPickUpGame() {
        return pickUpGame;
    }
    public String getImageURLToAdd() {
        return imageURLToAdd;
    }
    public Pitch getPitch() { return pitch;}
}
