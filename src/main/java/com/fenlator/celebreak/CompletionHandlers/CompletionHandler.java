package com.fenlator.celebreak.CompletionHandlers;

/**
 * Callback with no result.
 */
public interface CompletionHandler {
    /**
     * Takes nothing, so a caller learns only that the work ended.
     */
    void handle();
}
