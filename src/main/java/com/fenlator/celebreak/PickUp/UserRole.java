package com.fenlator.celebreak.PickUp;

/**
 * Declares four roles in this order, so ordinal() gives ADMIN 0 and NONE 3.
 */
public enum UserRole {
    ADMIN,
    ORGANISER,
    FREE_PLAYER,
    NONE
}
