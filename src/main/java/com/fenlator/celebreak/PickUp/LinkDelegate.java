/*
 * Callback interface with one method that receives a link string.
 */
package com.fenlator.celebreak.PickUp;

interface LinkDelegate {
    void goToLink(String link);
}
