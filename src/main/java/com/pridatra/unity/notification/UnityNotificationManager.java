/*
 * Connects the game's alarm requests to Android notifications through one shared instance that is
 * created lazily. addAlarm parses the game's JSON alarm and stores it in UnityNotificationCache.
 * Unless the alarm is an FCM alarm, addAlarm also schedules an AlarmManager broadcast to
 * NotificationReceiver. sendNotification builds a notification through UnityNotificationFactory,
 * posts it and logs an analytics event. handlerAppLaunch forwards to that same receiver a
 * notification click that launched the activity on Android 12 and later. The cache supplies the
 * per-alarm request codes and the collapse and clear-all settings that these methods read.
 */
package com.pridatra.unity.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pridatra.unity.notification.enums.ContentType;
import com.pridatra.unity.notification.enums.NotificationType;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.UnityAlarm;
import com.pridatra.unity.notification.model.UnityNotificationConfig;
import com.pridatra.unity.notification.receivers.NotificationReceiver;

import java.util.Calendar;
import java.util.HashMap;

public class UnityNotificationManager {

    /**
     * Alarm UUID of the last click that handlerAppLaunch handled. Because the instance is shared,
     * repeated calls with the same launch intent are ignored after the first.
     */
    private String mLastAlarmId = "";

    /**
     * Android 12及以上，点击通知启动activity时，把点击转发给NotificationReceiver
     */
    public void handlerAppLaunch(Context activity) {
        // Returns at once below Android 12 (API 31), or when the context is not an Activity, since
        // only an Activity carries a launch intent.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S)return;
        if(!(activity instanceof Activity))return;
        Activity act = (Activity)activity;
        Intent intent = act.getIntent();
        Bundle options = intent.getExtras();
        if(options == null || options.size() <= 0){
            return;
        }
        // Only the click action is forwarded; any other launch action returns here.
        if(!"com.pridatra.unity.notification.ACTION_CLICK_NOTIFICATION".equals(intent.getAction()))return;
        String id = options.getString("EXTRA_ALARM_UUID");
        // A missing or empty UUID never counts as a repeat. The UUID is recorded before the
        // from-notification flag is checked, so a second call with the same UUID returns here even
        // if the first call was not forwarded.
        if(!TextUtils.isEmpty(id) && TextUtils.equals(id, mLastAlarmId)){
            //同一个头盖被处理过，不做处理
            return;
        }else{
            mLastAlarmId = id;
        }
        boolean isFromNotification = options.getBoolean("EXTRA_ALARM_FROM_NOTIFICATION", false);
        if(!isFromNotification)return;

        // 如果activity是点击push启动的，转发广播给NotificationReceiver
        intent.setClass(activity, NotificationReceiver.class);
        intent.putExtra("EXTRA_ALARM_FROM_NOTIFICATION", true);
        intent.setAction("com.pridatra.unity.notification.ACTION_CLICK_NOTIFICATION");
        activity.sendBroadcast(intent);
    }

    /**
     * 游戏设置闹钟，fcm的闹钟只保存，等FCM消息触发
     */
    public void addAlarm(Context context, String json) {
        // Gson maps the JSON onto UnityAlarm. type and notification are enum ordinals, so for
        // example type 1 becomes ContentType.Random, and a value outside the enum throws
        // ArrayIndexOutOfBoundsException.
        UnityAlarm alarm = new Gson().fromJson(json, UnityAlarm.class);
        AlarmInfo info = new AlarmInfo(alarm.id, alarm.hour, alarm.minute, alarm.key, alarm.loop, alarm.pushEvent,
                alarm.clickEvent, alarm.action, ContentType.values()[alarm.type], alarm.fcm,
                NotificationType.values()[alarm.notification]);
        // Every alarm is cached, FCM ones included. FCM alarms are not scheduled here and wait for
        // FCMService to trigger them.
        UnityNotificationCache.getInstance().addAlarmInfo(context, info);
        if (info.fcm) return;

        //下一个hour:minute，已过则明天
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, info.hour);
        calendar.set(Calendar.MINUTE, info.minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // For example, at 21:30 an alarm for 20:00 first resolves to 20:00 today, which has
        // passed, so it moves to 20:00 tomorrow. A time equal to now also moves a day.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1);

        // The cache gives the request code for this alarm id. The same code keys the PendingIntent
        // and travels as an extra. With FLAG_UPDATE_CURRENT, re-adding an id that maps to the same
        // code reuses that PendingIntent with fresh extras, so AlarmManager replaces the earlier
        // schedule instead of adding a second one.
        int requestCode = UnityNotificationCache.getInstance().getNotificationRequestCode(context, info.id);
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("com.pridatra.unity.notification.ACTION_ALARM_RECEIVER");
        intent.putExtra("EXTRA_ALARM_ID", info.id);
        intent.putExtra("EXTRA_REQUEST_CODE", requestCode);
        // Source code 1 marks a locally scheduled alarm; FCMService sends 2.
        intent.putExtra("EXTRA_ALARM_FROM", 1);
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Looping alarms repeat every 24 hours from the first trigger; the others fire once.
        if (info.loop) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }
    }

    /**
     * Returns false without posting anything when the factory yields no config or no Notification.
     * Otherwise it posts the notification and logs info.pushEvent with its ids.
     */
    public boolean sendNotification(Context context, AlarmInfo info, int from) {
        //判断是否serve是否需要Collapse
        if(info.notification == NotificationType.Default &&
                UnityNotificationCache.getInstance().getNotificationSupportCollapse(context)){
            // Rewrites the caller's AlarmInfo in place, so the change to Collapse stays on that
            // object after this call.
            info.notification = NotificationType.Collapse;
        }

        UnityNotificationConfig config = UnityNotificationFactory.CreateNotification(context, info, from);
        if(config == null)return false;
        if(config.notification == null)return false;
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the active-once setting, every shown notification is cleared first so that only
        // this one remains. Otherwise only a notification already posted under the same request
        // code is removed before posting again.
        if(UnityNotificationCache.getInstance().getNotificationActiveOnce(context)) {
            //移除并通知栏中所有通知
            nm.cancelAll();
        }else{
            //移除并通知栏中该id通知
            nm.cancel(config.requestCode);
        }
        nm.notify(config.requestCode, config.notification);

        //埋点
        HashMap<String, Object> params = new HashMap<>();
        // msg_id and alarm_msg_id both carry the message id. from is passed through exactly as the
        // caller gave it.
        params.put("alarm_id", config.infoId);
        params.put("msg_id", config.msgId);
        params.put("alarm_msg_id", config.msgId);
        params.put("from", from);
        FirebaseEvent.getInstance(context).logEvent(info.pushEvent, params);
        return true;
    }


    /**
     * Holder class: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation happen only once.
     */
    private static class UnityNotificationManagerFactory {
        private static UnityNotificationManager manager = new UnityNotificationManager();
    }

    public static UnityNotificationManager getInstance(){
        return UnityNotificationManagerFactory.manager;
    }
}
