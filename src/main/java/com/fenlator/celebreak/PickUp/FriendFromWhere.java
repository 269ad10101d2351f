/*
 * Mutable holder for one WhereFriendCameFrom value, null until assigned.
 */
package com.fenlator.celebreak.PickUp;

import com.fenlator.celebreak.WhereFriendCameFrom;

public class FriendFromWhere {
    public WhereFriendCameFrom where;

}
