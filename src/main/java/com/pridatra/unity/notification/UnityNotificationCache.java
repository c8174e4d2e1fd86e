/*
 * Keeps the notification module's lasting state in one preferences store. That state covers on/off
 * flags, a fixed request code per alarm id, alarms and message lists saved as Gson JSON, and each
 * alarm's progress through its message list. getMessageContent joins these: it loads the list
 * named by the alarm's key, picks an index by the alarm's content type, then picks the entry in
 * the device language. getInstance hands out one shared instance, so its Gson and Random are
 * shared by every caller.
 */
package com.pridatra.unity.notification;

import android.content.Context;

import com.google.gson.Gson;
import com.pridatra.unity.notification.enums.ContentType;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.MsgInfo;
import com.pridatra.unity.notification.model.NotificationContent;
import com.pridatra.unity.notification.model.NotificationMessage;
import com.pridatra.unity.notification.model.NotificationMessages;
import com.pridatra.unity.notification.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class UnityNotificationCache {
    private static final String KEY_SUPPORT_COLLAPSE = "sdk_notification_support_collapse";
    private static final String KEY_ACTIVE_ONCE = "sdk_notification_active_once";
    private static final String KEY_CLOSE = "sdk_notification_close";
    private static final String KEY_REQUEST_CODE = "sdk_notification_request_code";
    /**
     * The prefixes on this line and the next three lines get an alarm id or message key appended,
     * giving one entry per alarm or per list.
     */
    private static final String KEY_ALARM = "sdk_notification_alarm_";
    private static final String KEY_MESSAGES = "sdk_notification_messages_";
    private static final String KEY_MSG_INDEX = "sdk_notification_msg_index_";
    private static final String KEY_MSG_SENT = "sdk_notification_msg_sent_";

    private final Gson gson = new Gson();
    private final Random random = new Random();

    public void setNotificationSupportCollapse(Context context, boolean collapse) {
        SharedPreferencesUtils.getInstance(context).save(KEY_SUPPORT_COLLAPSE, collapse);
    }

    public boolean getNotificationSupportCollapse(Context context) {
        return SharedPreferencesUtils.getInstance(context).get(KEY_SUPPORT_COLLAPSE, false);
    }

    public void setNotificationActiveOnce(Context context, boolean once) {
        SharedPreferencesUtils.getInstance(context).save(KEY_ACTIVE_ONCE, once);
    }

    public boolean getNotificationActiveOnce(Context context) {
        return SharedPreferencesUtils.getInstance(context).get(KEY_ACTIVE_ONCE, false);
    }

    public void setNotificationClose(Context context, boolean close) {
        SharedPreferencesUtils.getInstance(context).save(KEY_CLOSE, close);
    }

    //每个闹钟id分配一个固定的requestCode
    public int getNotificationRequestCode(Context context, String alarmId) {
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(context);
        int code = sp.get(KEY_REQUEST_CODE + "_" + alarmId, 0);
        // Zero means "not assigned yet", so codes start at 1. The first new id gets 1 and the next
        // new id gets 2. Asking again for a known id returns its stored code without touching the
        // counter.
        if (code == 0) {
            code = sp.get(KEY_REQUEST_CODE, 0) + 1;
            sp.save(KEY_REQUEST_CODE, code);
            sp.save(KEY_REQUEST_CODE + "_" + alarmId, code);
        }
        return code;
    }

    public void addAlarmInfo(Context context, AlarmInfo info) {
        // Saving an alarm whose id already exists replaces the earlier one.
        SharedPreferencesUtils.getInstance(context).save(KEY_ALARM + info.id, gson.toJson(info));
    }

    public AlarmInfo getAlarmInfo(Context context, String id) {
        // An unknown id reads the empty default, which Gson parses to null; callers check for
        // that.
        return gson.fromJson(SharedPreferencesUtils.getInstance(context).get(KEY_ALARM + id, ""), AlarmInfo.class);
    }

    public void addMessages(Context context, String json) {
        // The JSON is parsed only to read its key, and the raw string is stored. A later list with
        // the same key replaces the earlier one.
        NotificationMessages messages = gson.fromJson(json, NotificationMessages.class);
        SharedPreferencesUtils.getInstance(context).save(KEY_MESSAGES + messages.key, json);
    }

    public MsgInfo getMessageContent(Context context, AlarmInfo info) {
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(context);
        NotificationMessages messages = gson.fromJson(sp.get(KEY_MESSAGES + info.key, ""), NotificationMessages.class);
        // A null result tells callers there is nothing to show.
        if (messages == null || messages.messages == null || messages.messages.length == 0) return null;
        int size = messages.messages.length;
        int index;
        if (info.type == ContentType.Random) {
            // Plain random may repeat the same message on consecutive calls.
            index = random.nextInt(size);
        } else if (info.type == ContentType.RandomAll) {
            //已发过的下标，全部发过后重新开始
            String sent = sp.get(KEY_MSG_SENT + info.id, ",");
            // sent is comma-wrapped, such as ",0,2,". Matching ",1," therefore cannot hit index 11
            // or 21 by accident.
            List<Integer> left = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (!sent.contains("," + i + ",")) left.add(i);
            }
            // Example with size 3 and sent ",0,1,2,": left is empty, so the history restarts at
            // "," and all three indexes are eligible again.
            if (left.isEmpty()) {
                sent = ",";
                for (int i = 0; i < size; i++) left.add(i);
            }
            index = left.get(random.nextInt(left.size()));
            sp.save(KEY_MSG_SENT + info.id, sent + index + ",");
        } else {
            // The counter is taken modulo size, so three messages give 0, 1, 2, 0. The modulo also
            // keeps the index in range if the list shrinks.
            index = sp.get(KEY_MSG_INDEX + info.id, 0) % size;
            // This stores index+1 rather than a growing total, so the value stays at most size.
            sp.save(KEY_MSG_INDEX + info.id, index + 1);
        }
        NotificationMessage message = messages.messages[index];
        //优先设备语言，没有就用第一条
        NotificationContent content = message.content[0];
        for (NotificationContent c : message.content) {
            // There is no break, so when several entries match the language, the last one wins.
            // When none match, content[0] is kept, so each message needs at least one entry.
            if (Locale.getDefault().getLanguage().equals(c.languageCode)) content = c;
        }
        return new MsgInfo(info.key, message.id, content.languageCode, content.title, content.content);
    }

    /**
     * This holder creates the instance when getInstance first touches it, relying on JVM class
     * initialisation rather than explicit locking.
     */
    private static class UnityNotificationCacheFactory {
        private static UnityNotificationCache cache = new UnityNotificationCache();
    }

    public static UnityNotificationCache getInstance() {
        return UnityNotificationCacheFactory.cache;
    }
}
