/*
 * Callback that receives a Boolean, a String and an Integer result together.
 */
package com.fenlator.celebreak.PickUp;

public interface CompletionHandlerBooleanStringInteger {
    void handle(Boolean booleanValue, String stringValue, Integer integerValue);
}
