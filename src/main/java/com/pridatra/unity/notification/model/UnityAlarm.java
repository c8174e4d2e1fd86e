/*
 * Gson target for alarm JSON. type and notification are enum ordinals that addAlarm converts to
 * ContentType and NotificationType.
 */
package com.pridatra.unity.notification.model;

public class UnityAlarm {
    public String id;
    public int hour;
    public int minute;
    public String key;
    public boolean loop;
    public String pushEvent;
    public String clickEvent;
    public String action;
    public int type;
    public boolean fcm;
    public int notification;

}
