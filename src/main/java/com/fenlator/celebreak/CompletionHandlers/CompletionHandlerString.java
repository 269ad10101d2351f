package com.fenlator.celebreak.CompletionHandlers;

/**
 * Callback with a String result.
 */
public interface CompletionHandlerString {
    /**
     * Nothing here rules out a null result; check before use.
     */
    void handle(String result);
}
