/*
 * Pairs a PromoCodeData with a loading flag, both fixed when the object is built.
 */
package com.fenlator.celebreak.PickUp;

class PromoCodeCellData {
    /**
     * May be null, because the constructor stores whatever it is given.
     */
    private PromoCodeData promoCodeData;
    private boolean loading;

    PromoCodeCellData(PromoCodeData promoCodeData, boolean loading) {
        this.loading = loading;
        this.promoCodeData = promoCodeData;
    }

    public PromoCodeData getPromoCodeData() {
        return promoCodeData;
    }

    public boolean isLoading() {
        return loading;
    }
}
