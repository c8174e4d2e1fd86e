/*
 * addAlarm maps the JSON int by position; sendNotification may change Default to Collapse.
 */
package com.pridatra.unity.notification.enums;

/**
 * 头盖的方式，普通、测验
 */
public enum  NotificationType {
    Default,
    Quiz,
    Collapse,
    Sign
}
