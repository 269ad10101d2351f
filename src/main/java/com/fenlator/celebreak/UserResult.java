package com.fenlator.celebreak;

/**
 * Result of reading a player id: whether it is a friend id, and the uid of the user who added it.
 */
class UserResult {
    String uid;
    /**
     * Boxed, so it may be null as well as true or false.
     */
    Boolean hasUser;

    UserResult(String uid, Boolean hasUser) {
        this.uid = uid;
        this.hasUser = hasUser;
    }
}
