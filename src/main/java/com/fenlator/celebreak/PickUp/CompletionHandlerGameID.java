/*
 * Callback that receives an array of game ID strings in one call.
 */
package com.fenlator.celebreak.PickUp;

public interface CompletionHandlerGameID {
    void handle(String[] gameIDs);
}
