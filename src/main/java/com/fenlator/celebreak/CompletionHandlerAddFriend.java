/*
 * Callback that receives either the Player built in the add-friend dialog or a cancellation.
 */
package com.fenlator.celebreak;

public interface CompletionHandlerAddFriend {
    public void handleAddFriend(Player friendToAdd);
    public void handleCancel();
}
