/*
 * Pairs a pay-at-pitch text with a loading flag; the flag is a Boolean object, so it may be null.
 */
package com.fenlator.celebreak.PickUp;

class PayAtPitchData {
    private String payAtPitchText;
    private Boolean loading;

    public PayAtPitchData(String payAtPitchText, Boolean loading) {
        this.payAtPitchText = payAtPitchText;
        this.loading = loading;
    }

    public String getPayAtPitchText() {
        return payAtPitchText;
    }

    public Boolean getLoading() {
        return loading;
    }
}
