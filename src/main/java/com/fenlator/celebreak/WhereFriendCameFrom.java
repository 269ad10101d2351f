package com.fenlator.celebreak;

/**
 * Where an added friend came from. The name goes into the friend's id, so it must stay at most 30
 * characters long.
 */
public enum WhereFriendCameFrom {
    /**
     * Any constant added here must keep its name within 30 characters.
     */
    NON
}
