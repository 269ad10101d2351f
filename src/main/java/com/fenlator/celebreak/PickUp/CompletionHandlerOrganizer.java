/*
 * Package-private callback for a press of the join-as-organiser button.
 */
package com.fenlator.celebreak.PickUp;

interface CompletionHandlerOrganizer {
    void joinGameAsOrganizerButtonPressed();
}
