// Stand-in for Firebase's FirebaseMessagingService: only the members this app calls. A plain
// stand-in for the push service (not rebuilt): nothing delivers to it by itself; the push host
// creates the service: the start runner calls onNewToken, the tests onNewToken and onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
