/*
 * Callback receiving a built Chat, or null when FirChatRead fails.
 */
package com.fenlator.celebreak.Messaging;

public interface CompletionHandlerChat {
    void handle(Chat returnedData);
}
