// Stand-in for Firebase Cloud Messaging's service base (com.google.firebase.messaging.FirebaseMessagingService).
// No push arrives here: the hooks are only called by whoever hands it a message or a token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    public void onDeletedMessages() {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
