package com.fenlator.celebreak;

/**
 * A tab's content fragment that is told when the user leaves it for another tab.
 */
public interface TabBarFrag {
    /**
     * Called only on leaving a tab; nothing here signals a return to it.
     */
    void fragmentLeft();
}
