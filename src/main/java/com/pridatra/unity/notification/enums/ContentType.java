/*
 * addAlarm maps the JSON int type to these by position, 0 to Normal.
 */
package com.pridatra.unity.notification.enums;

/**
 * 内容的方式，随机全部，随机一条和顺序发送
 */
public enum ContentType{
    Normal,
    Random,
    RandomAll
}
