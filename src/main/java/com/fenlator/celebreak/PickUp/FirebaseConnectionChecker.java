/*
 * Blocks actions that need the backend: it shows a short toast and returns false unless the device
 * is connected and a user is signed in.
 */
package com.fenlator.celebreak.PickUp;

import android.app.Activity;
import android.widget.Toast;

import com.fenlator.celebreak.IsConnected;

public class FirebaseConnectionChecker {

    public static Boolean checkIfInteractionsWithFirebaseAllowed(Activity activity, AppUser user){
        // Connectivity is checked first, so a user who is both offline and logged out sees only
        // the connection message.
        if (IsConnected.isConnected == false){
            Toast.makeText(activity, "You are not connected to the Internet", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (user == null){
            Toast.makeText(activity, "You are not logged in", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
