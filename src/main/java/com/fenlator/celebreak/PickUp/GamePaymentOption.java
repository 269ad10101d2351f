/*
 * Which payment methods a game offers: online only, both, or at the pitch only.
 */
package com.fenlator.celebreak.PickUp;

enum GamePaymentOption {
    justOnline,
    both,
    justAtPitch
}
