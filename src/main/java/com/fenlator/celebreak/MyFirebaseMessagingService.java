/*
 * Handles push messages that arrive while the app is in the foreground by logging the notification
 * body; messages without a notification payload are ignored.
 */
package com.fenlator.celebreak;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "messaginservice";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

}
