/*
 * Callback for one message; ChatFragment's implementation ignores null values.
 */
package com.fenlator.celebreak.Messaging;

public interface CompletionHandlerMessageToShowAndUse {
    void handle(MessageToShowAndUse returnedData);
}
