package com.fenlator.celebreak.CompletionHandlers;

/**
 * Callback with a success flag and a message.
 */
public interface CompletionHandlerBooleanAndString {
    /**
     * Both arguments are objects, so either one may be null.
     */
    void handle(Boolean success, String message);
}
