/*
 * Callback that tells a caller which alert dialog button was pressed.
 */
package com.fenlator.celebreak;

public interface CompletionHandlerAlert {
    public void onPositiveButtonPressed();
    public void onNegativeButtonPressed();
}
