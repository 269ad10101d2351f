/*
 * Callback receiving a chat's latest message, or null for missing data.
 */
package com.fenlator.celebreak.Messaging;

public interface CompletionHandlerMessageToShow {
    void handle(MessageToShow returnedData);
}
