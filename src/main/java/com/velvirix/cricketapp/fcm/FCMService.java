/*
 * Receives Firebase Cloud Messaging token refreshes and incoming messages; both overrides have
 * empty bodies, so neither is acted on.
 */
package com.velvirix.cricketapp.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String value) {
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
    }
}
