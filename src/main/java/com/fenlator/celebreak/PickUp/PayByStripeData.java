/*
 * Bundles what a card payment step needs: the cost, a chosen source and payment method, two
 * loading flags, button state, players to add and the allowed source types. Values are set once by
 * the constructor and exposed only through getters.
 */
package com.fenlator.celebreak.PickUp;

import com.stripe.android.model.PaymentMethod;

import java.util.ArrayList;

class PayByStripeData {
    private int cost;
    private StripeSource source;
    private Boolean loading;
    private Boolean cardLoading;
    private ButtonData buttonData;
    private PaymentMethod paymentMethod;
    private ArrayList<PlayerJoiningGame> playersToAdd;
    private ArrayList<StripeSourceType> sourcesAllowed;

    public int getCost() {
        return cost;
    }

    public StripeSource getSource() {
        return source;
    }

    public Boolean getLoading() {
        return loading;
    }

    public Boolean getCardLoading() {
        return cardLoading;
    }

    public ButtonData getButtonData() {
        return buttonData;
    }

    public ArrayList<StripeSourceType> getSourcesAllowed() {
        return sourcesAllowed;
    }

    public PaymentMethod getPaymentMethod() { return paymentMethod; }

    public ArrayList<PlayerJoiningGame> getPlayersToAdd() {
        return playersToAdd;
    }

    /**
     * The two lists are stored as given, not copied, and the getters return those same objects, so
     * a change made through any holder of them shows up here too.
     */
    PayByStripeData(int cost, StripeSource source, Boolean loading, Boolean cardLoading, ButtonData buttonData, PaymentMethod paymentMethod, ArrayList<PlayerJoiningGame> playersToAdd, ArrayList<StripeSourceType> sourcesAllowed) {

        this.cost = cost;
        this.source = source;
        this.loading = loading;
        this.cardLoading = cardLoading;
        this.buttonData = buttonData;
        this.paymentMethod = paymentMethod;
        this.playersToAdd = playersToAdd;
        this.sourcesAllowed = sourcesAllowed;
    }
}
