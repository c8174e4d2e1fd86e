/*
 * Pairs a message id with its text in several languages.
 */
package com.pridatra.unity.notification.model;

public class NotificationMessage {
    public String id;
    public NotificationContent[] content;
}
