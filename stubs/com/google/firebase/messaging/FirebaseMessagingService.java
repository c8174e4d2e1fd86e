// 替身：代替 Firebase SDK 的 FirebaseMessagingService（Firebase SDK 不在 Maven Central 上），不进 jar
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
