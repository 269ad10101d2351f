package com.fenlator.celebreak.CompletionHandlers;

/**
 * Callback with a Boolean result.
 */
public interface CompletionHandlerBoolean {
    /**
     * A boxed Boolean, so it may be null; check before unboxing.
     */
    void handle(Boolean result);
}
