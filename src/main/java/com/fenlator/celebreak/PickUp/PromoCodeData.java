/*
 * Immutable result of a promo code check: as PromoCodeDataCache builds it, a success sets the
 * code, message and cost with errorMessage null, and a failure sets only errorMessage.
 */
package com.fenlator.celebreak.PickUp;

class PromoCodeData {
    private String promoCode;
    private String message;
    /**
     * Holds the newCostOfGame value returned by the server; it is null on every failure path.
     */
    private Integer cost;
    private String errorMessage;

    PromoCodeData(String promoCode, String message, Integer cost, String errorMessage) {
        this.promoCode = promoCode;
        this.message = message;
        this.cost = cost;
        this.errorMessage = errorMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public Integer getCost() {
        return cost;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
