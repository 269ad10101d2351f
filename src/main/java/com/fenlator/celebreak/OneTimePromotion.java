/*
 * Promotion that carries a single code, which PromotionFragment shows as the promo code text.
 */
package com.fenlator.celebreak;

class OneTimePromotion extends Promotion {
    private String promotionCode;

    OneTimePromotion(String code){
        promotionCode = code;
    }

    public String getPromotionCode() {
        return promotionCode;
    }
}
