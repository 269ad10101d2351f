/*
 * Holds one player's entry in a game: ID, name, image URL, an optional second image URL and an
 * organiser flag.
 */
package com.fenlator.celebreak.PickUp;

public class PlayerEntryInGame {
    private String name;
    /**
     * Defaults to false and the constructor leaves it alone, so an entry is a non-organiser until
     * setOrganiser is called.
     */
    private Boolean organiser = false;
    private String id;
    private String url;
    /**
     * Not set by the constructor, so it stays null until setSecondImageUrl is called.
     */
    private String secondImageUrl;


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Boolean getOrganiser() {
        return organiser;
    }

    public String getUrl() {
        return url;
    }

    public String getSecondImageUrl() {
        return secondImageUrl;
    }

    public void setSecondImageUrl(String secondImageUrl) {
        this.secondImageUrl = secondImageUrl;
    }

    /**
     * The argument order is id, name, url, which differs from the field order.
     */
    PlayerEntryInGame(String id, String name, String url ) {
        this.name = name;
        this.url = url;
        this.id = id;
    }

    public void setOrganiser(Boolean organiser) {
        this.organiser = organiser;
    }
}
