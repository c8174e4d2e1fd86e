/*
 * Groups notification messages under the configuration key they belong to.
 */
package com.pridatra.unity.notification.model;

public class NotificationMessages {
    //返回消息的key
    public String key;
    //消息的集合
    public NotificationMessage[] messages;
}
