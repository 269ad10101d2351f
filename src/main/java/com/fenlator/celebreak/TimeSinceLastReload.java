package com.fenlator.celebreak;

/**
 * Remembers when app data was last reloaded, so returning to the foreground reloads only once the
 * data is at least five minutes old.
 */
public class TimeSinceLastReload {
    private static final long RELOAD_INTERVAL_MILLIS = 5 * 60 * 1000;

    /**
     * Null until the first reload, which makes shouldReloadApp true.
     */
    private static Long lastReloadTime;

    /**
     * Exactly five minutes counts as old: 300000 ms elapsed returns true.
     */
    public static boolean shouldReloadApp() {
        return lastReloadTime == null
                || System.currentTimeMillis() - lastReloadTime >= RELOAD_INTERVAL_MILLIS;
    }

    public static void setLastReloadTimeAsNow() {
        // This is wall-clock time, so changing the device clock can shorten or lengthen the wait.
        lastReloadTime = System.currentTimeMillis();
    }
}
