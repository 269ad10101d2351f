/*
 * Package-private callback that receives one PromoCodeData result.
 */
package com.fenlator.celebreak.PickUp;

interface CompletionHandlerPromoCodeData {
    void handle(PromoCodeData promoCodeData);
}
