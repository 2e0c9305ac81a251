/*
 * Handles incoming Firebase Cloud Messaging messages and, when a message carries data, opens the
 * screen named by its "moredata" value. onMessageReceived logs the sender and the payloads and
 * passes that value to scheduleNow, which starts the matching activity in a new task.
 */
package com.app.eurostarrental;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Read before the size check; when the key is absent this is null, which scheduleNow sends
        // to the fallback screen.
        String clickAction = remoteMessage.getData().get("moredata");

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Log.d(TAG, "Click Action Fire: " + clickAction);

            // Only messages with a data payload open a screen; a notification-only message is just
            // logged below.
            scheduleNow(clickAction);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Opens the screen named by the click action, falling back to cars for sale.
     */
    private void scheduleNow(String clickAction) {

        Log.d(TAG, "Short Live Fire: " + clickAction);
        // Putting the literal first keeps a null action safe, and the match is case-sensitive, so
        // "salecar" falls through to the fallback branch.
        if ("SaleCar".equals(clickAction)) {
            Intent intent = new Intent(MyFirebaseMessagingService.this, CarForSale.class);
            // A service is not an activity context, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if ("RentCar".equals(clickAction)) {
            Intent intent = new Intent(MyFirebaseMessagingService.this, CarForRent.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if ("Deals".equals(clickAction)) {
            Intent intent = new Intent(MyFirebaseMessagingService.this, Deals.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(MyFirebaseMessagingService.this, CarForSale.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Opens the deals screen.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
        Intent intent = new Intent(MyFirebaseMessagingService.this, Deals.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

}
