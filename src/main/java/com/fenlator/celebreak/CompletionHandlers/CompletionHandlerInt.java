package com.fenlator.celebreak.CompletionHandlers;

/**
 * Callback with an int result.
 */
public interface CompletionHandlerInt {
    /**
     * A primitive int, so the result can never be null.
     */
    void handle(int result);
}
