/*
 * Callback receiving the other chat participant, or null when lookup fails.
 */
package com.fenlator.celebreak.Messaging;

public interface CompletionHandlerChatUser {
    void handle(ChatUser returnedData);
}
