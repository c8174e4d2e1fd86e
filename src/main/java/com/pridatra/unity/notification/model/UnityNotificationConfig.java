/*
 * Built notification with its alarm id, message id and posting request code.
 */
package com.pridatra.unity.notification.model;

import android.app.Notification;

public class UnityNotificationConfig {
    public String infoId;
    public String msgId;
    public Notification notification;
    public int requestCode;
}
