/*
 * Settings of one alarm as stored in the cache and read by the notification builders. addAlarm
 * fills it from UnityAlarm, and sendNotification may change notification from Default to Collapse.
 */
package com.pridatra.unity.notification.model;

import com.pridatra.unity.notification.enums.ContentType;
import com.pridatra.unity.notification.enums.NotificationType;

public class AlarmInfo {
    //闹钟唯一id
    public String id;
    //闹钟的小时
    public int hour;
    //闹钟分钟
    public int minute;
    //多个闹钟的配置项
    public String key;
    //是否是循环的闹钟
    public boolean loop;
    //发送push时的事件
    public String pushEvent;
    // 点击通知栏的事件
    public String clickEvent;
    //点击通知栏的动作
    public String action;
    //内容的方式
    public ContentType type;
    //是否fcm的push
    public boolean fcm;
    //通知栏样式
    public NotificationType notification = NotificationType.Default;

    /**
     * Leaves every field unset except notification, which starts as Default.
     */
    public AlarmInfo(){}

    /**
     * Copies each argument as given; a null notification argument replaces the Default.
     */
    public AlarmInfo(String id, int hour, int minute, String key, boolean loop, String pushEvent, String clickEvent, String action, ContentType type, boolean fcm, NotificationType notification) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.key = key;
        this.loop = loop;
        this.pushEvent = pushEvent;
        this.clickEvent = clickEvent;
        this.action = action;
        this.type = type;
        this.fcm = fcm;
        this.notification = notification;
    }
}
