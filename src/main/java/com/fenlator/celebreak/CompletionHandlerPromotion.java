/*
 * Callback that receives a loaded promotion, or null when none is available.
 */
package com.fenlator.celebreak;

public interface CompletionHandlerPromotion {
    public void handle(Promotion aPromotion);

}
