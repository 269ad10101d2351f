package com.fenlator.celebreak.PickUp;

/**
 * One titled block of a pitch's game info, already in the device language.
 */
public class GameInfoSection {
    private String title;
    private String text;

    /**
     * Only this package builds sections. The text is stored as given.
     */
    GameInfoSection(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
