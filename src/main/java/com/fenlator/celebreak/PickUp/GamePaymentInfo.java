/*
 * Holds one game's payment settings, set only through the constructor: per-player cost, offered
 * payment option, whether removal is allowed, and accepted Stripe source types.
 * GameAddingController.logPurchase multiplies cost by the number of players and divides by 100.
 */
package com.fenlator.celebreak.PickUp;

import java.util.ArrayList;

class GamePaymentInfo {

    private Integer cost;
    private GamePaymentOption paymentOption;
    private Boolean removalAllowed;
    private ArrayList<StripeSourceType> sourcesAllowed;

    GamePaymentInfo(Integer cost, GamePaymentOption paymentOption, Boolean removalAllowed, ArrayList<StripeSourceType> sourcesAllowed) {
        this.cost = cost;
        this.paymentOption = paymentOption;
        this.removalAllowed = removalAllowed;
        this.sourcesAllowed = sourcesAllowed;
    }

    public Integer getCost() {
        return cost;
    }

    public GamePaymentOption getPaymentOption() {
        return paymentOption;
    }
    public ArrayList<StripeSourceType> getSourcesAllowed() {
        return sourcesAllowed;
    }
}
