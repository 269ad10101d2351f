package com.fenlator.celebreak;

/**
 * Whether the database connection is up, as last reported by ".info/connected".
 */
public class IsConnected {
    /**
     * Starts false until a connection report sets it.
     */
    public static boolean isConnected;
}
