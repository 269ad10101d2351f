/*
 * Two choices for how a game is paid: online, or at the game.
 */
package com.fenlator.celebreak.PickUp;

enum PaymentTypeSelected {
    payOnline,
    payAtGame
}
