/*
 * Callback that receives a single PickUpGame when it becomes available.
 */
package com.fenlator.celebreak.PickUp;

public interface CompletionHandlerGame {
    void handle(PickUpGame game);
}
