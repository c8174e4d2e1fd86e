/*
 * Builds a notification from the cached message for the alarm, using the default title and content
 * views. The expanded view has its own big layout. It reports support both for collapsing and for
 * Android 12. The text getters read the message loaded at construction.
 */
package com.pridatra.unity.notification.notifications;

import android.content.Context;

import com.pridatra.unity.notification.R;
import com.pridatra.unity.notification.UnityNotificationCache;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.MsgInfo;

import java.util.HashMap;

public class CollapseUnityNotification extends BaseUnityNotification {

    private MsgInfo msg;
    public CollapseUnityNotification(Context context, AlarmInfo info, int from) {
        super(context, info, from);
        // The message is fetched once, here. When the cache has none, hasMsg is false and every
        // text getter would throw NullPointerException, so callers must check hasMsg first.
        msg = UnityNotificationCache.getInstance().getMessageContent(ctx, alarmInfo);
    }

    @Override
    public boolean getSupportCollapse() {
        return true;
    }

    @Override
    public boolean hasMsg() {
        //如果为null说明说明消息拿错了
        return msg != null;
    }

    @Override
    public String getMsgInfoId(){
        return msg.id;
    }

    @Override
    public String getTitle() {
        return msg.title;
    }

    @Override
    public String getContent() {
        return msg.content;
    }

    @Override
    public int getLayoutId() {
        return  R.layout.sdk_default_notification_layout;
    }

    @Override
    public int getBigLayoutId() {
        // The expanded view uses a separate big layout, unlike the default builder.
        return R.layout.sdk_default_big_notification_layout;
    }

    @Override
    public HashMap<Integer, String> getNotificationContents() {
        HashMap<Integer, String> contents = new HashMap<>();
        contents.put(R.id.tv_sdk_default_notification_title, msg.title);
        contents.put(R.id.tv_sdk_default_notification_content, msg.content);
        return contents;
    }

    @Override
    public boolean getSupportAndroid12() {
        return true;
    }
}
