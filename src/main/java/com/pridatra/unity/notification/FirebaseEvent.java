/*
 * Sends a named analytics event to FirebaseAnalytics, copying the parameter map into a Bundle.
 * Integer values stay integers and every other value is stored as its String.valueOf text. Each
 * getInstance call builds a new wrapper around the given context.
 */
package com.pridatra.unity.notification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseEvent {
    private final Context context;

    private FirebaseEvent(Context context) {
        this.context = context;
    }

    public static FirebaseEvent getInstance(Context context) {
        return new FirebaseEvent(context);
    }

    public void logEvent(String name, HashMap<String, Object> params) {
        // A null or empty name drops the event before params is read; otherwise params must not be
        // null.
        if (TextUtils.isEmpty(name)) return;
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) entry.getValue());
            } else {
                // Longs, booleans and null values all become text here, so a null value is stored
                // as "null".
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }
}
