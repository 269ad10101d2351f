/*
 * Wraps an existing Player for the join flow, copying its uid, name and photo string into the
 * superclass and keeping both the original and a flag for whether it may be removed.
 */
package com.fenlator.celebreak.PickUp;

import com.fenlator.celebreak.Player;

class PlayerJoiningGame extends Player {
    private Player player;
    private Boolean allowedToBeRemoved;

    PlayerJoiningGame( Player player, Boolean allowedToBeRemoved) {
        // player must not be null, since its getters run before any field is assigned.
        super(player.getUid(), player.getName(), player.getPhotoString());
        this.allowedToBeRemoved = allowedToBeRemoved;
        this.player = player;
    }

    public Boolean getAllowedToBeRemoved() {
        return allowedToBeRemoved;
    }

    public Player getPlayer() {
        return player;
    }
}
