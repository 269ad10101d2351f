/*
 * Callback that receives the loaded list of setting links, or null on failure.
 */
package com.fenlator.celebreak.Profile;

import java.util.ArrayList;

public interface CompletionHandlerSettingLinkInfo {
    public void handle(ArrayList<SettingLinkInfo> result);
}
