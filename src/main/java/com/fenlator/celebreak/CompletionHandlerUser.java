/*
 * Callback interface that receives a single AppUser result.
 */
package com.fenlator.celebreak;

import com.fenlator.celebreak.PickUp.AppUser;

public interface CompletionHandlerUser {
    public void handle(AppUser user);
}
