/*
 * Callback that receives an array of PickUpGame objects in one call.
 */
package com.fenlator.celebreak.PickUp;

public interface CompletionHandlerGames {
    void handle(PickUpGame[] games);
}
