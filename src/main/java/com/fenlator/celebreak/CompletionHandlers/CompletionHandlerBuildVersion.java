package com.fenlator.celebreak.CompletionHandlers;

/**
 * Result of the build version check: not allowed, with the message to show, or allowed.
 */
public interface CompletionHandlerBuildVersion {
    void onNotAllowed(String message);

    /**
     * Takes no arguments; only the not-allowed path carries a message.
     */
    void onAllowed();
}
