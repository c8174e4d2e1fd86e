/*
 * One localized title and body, tagged with a language code.
 */
package com.pridatra.unity.notification.model;

public class NotificationContent {
    public String languageCode;
    public String title;
    public String content;
}
