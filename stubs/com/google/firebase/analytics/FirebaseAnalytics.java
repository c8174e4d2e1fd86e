// 替身：代替 Firebase SDK 的 FirebaseAnalytics（Firebase SDK 不在 Maven Central 上），不进 jar；事件写进日志
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        // Only logged here; Firebase sends the event to Analytics.
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
