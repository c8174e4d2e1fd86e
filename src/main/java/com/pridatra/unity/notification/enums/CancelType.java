/*
 * Two cancel modes: once or always.
 */
package com.pridatra.unity.notification.enums;

public enum  CancelType {
    Once,
    Always
}
