/*
 * Callback that receives a map of Pitch objects keyed by string.
 */
package com.fenlator.celebreak.PickUp;

import java.util.Map;

public interface CompletionHandlerPitch {
    void handle(Map<String, Pitch> pitchMap);
}
