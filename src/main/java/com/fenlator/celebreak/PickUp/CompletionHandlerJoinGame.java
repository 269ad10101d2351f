/*
 * Package-private listener for join-game screen actions: payment choice and payment buttons, card
 * and SEPA management, friends and promo codes.
 */
package com.fenlator.celebreak.PickUp;

interface CompletionHandlerJoinGame {
    void displayChangedTo(PaymentTypeSelected paymentTypeSelected);
    void payByBalancePressed();
    void payAtPitchPressed();
    void payByStripePressed();
    void addSepaPressed();
    void removeCardPressed();
    void changePaymentMethodPressed();
    void addFriendPressed();
    void removeFriendPressed(String friendID);
    void addPromoCodePressed(String promoCode);
}
