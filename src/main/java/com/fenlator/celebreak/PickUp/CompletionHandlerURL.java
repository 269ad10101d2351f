/*
 * Callback that receives a java.net.URL result in one call.
 */
package com.fenlator.celebreak.PickUp;

import java.net.URL;

public interface CompletionHandlerURL {
    void handle(URL url);
}
