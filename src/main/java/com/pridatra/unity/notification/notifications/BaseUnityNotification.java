/*
 * Abstract source of a notification's text, layouts and feature flags for one alarm. It keeps the
 * context, alarm and source code given at construction. Subclasses decide where the message comes
 * from and which view ids get which text. getRequestCode asks UnityNotificationCache for the code
 * of the alarm id, the same lookup that addAlarm uses for the PendingIntent.
 */
package com.pridatra.unity.notification.notifications;

import android.content.Context;

import com.pridatra.unity.notification.UnityNotificationCache;
import com.pridatra.unity.notification.model.AlarmInfo;

import java.util.HashMap;

public abstract class BaseUnityNotification {
    protected Context ctx;
    protected AlarmInfo alarmInfo;
    protected int from;
    public BaseUnityNotification(Context context, AlarmInfo info, int from){
        ctx = context;
        alarmInfo = info;
        this.from = from;
    }

    public abstract boolean hasMsg();
    public abstract String getMsgInfoId();
    public abstract int getLayoutId();
    public abstract String getTitle();
    public abstract String getContent();
    public abstract int getBigLayoutId();
    /**
     * Map from a layout view id to the text to show in that view.
     */
    public abstract HashMap<Integer, String> getNotificationContents();
    public abstract boolean getSupportAndroid12();
    public abstract boolean getSupportCollapse();
    public String getAlarmInfoId() {
        return  alarmInfo.id;
    }


    public int getRequestCode(){
        return UnityNotificationCache.getInstance().getNotificationRequestCode(ctx, alarmInfo.id);
    }
    public int getFrom(){
        return from;
    }
}
