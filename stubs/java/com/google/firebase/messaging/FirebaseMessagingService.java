package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for Firebase Messaging's FirebaseMessagingService: the service FCM hands push messages and new tokens to. */
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives null in this stub, while the library's messaging service returns a binder
        // for in-app delivery.
        return null;
    }
}
