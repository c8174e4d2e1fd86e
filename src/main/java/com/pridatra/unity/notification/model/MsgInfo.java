/*
 * One resolved notification text for a configuration key and a language, read by the default and
 * collapse builders.
 */
package com.pridatra.unity.notification.model;

public class MsgInfo {
    // 消息所属的配置key
    public String key;
    // 内容唯一id
    public String id;
    // 语言表示
    public String language;
    // 通知栏的标题
    public String title;
    // 通知的内容
    public String content;

    public MsgInfo(String key, String id, String language, String title, String content) {
        this.key = key;
        this.id = id;
        this.language = language;
        this.title = title;
        this.content = content;
    }
}
