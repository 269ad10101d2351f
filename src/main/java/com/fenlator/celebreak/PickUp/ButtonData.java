/*
 * URL string paired with button label text; only the label can be changed after construction.
 */
package com.fenlator.celebreak.PickUp;

class ButtonData {
    private String urlString;
    private String text;

    public String getUrlString() {
        return urlString;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ButtonData(String urlString, String text) {
        this.urlString = urlString;
        this.text = text;
    }
}
