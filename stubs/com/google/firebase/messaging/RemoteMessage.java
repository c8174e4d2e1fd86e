// 替身：代替 Firebase SDK 的 RemoteMessage（Firebase SDK 不在 Maven Central 上），不进 jar
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        // Keeps the given map; Firebase's getData never returns null.
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
