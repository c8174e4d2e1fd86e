/*
 * Turns an alarm into an Android notification. CreateNotification picks a BaseUnityNotification
 * subclass by the alarm's notification type and returns null when that object has no message.
 * Otherwise it copies ids and the request code into a UnityNotificationConfig before
 * buildNotification runs. buildNotification sets up the channel on Android 8+, adds custom
 * RemoteViews where the OS version and notification allow it, and attaches a tap PendingIntent
 * carrying the alarm id, message id and source.
 */
package com.pridatra.unity.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.pridatra.unity.notification.enums.NotificationType;
import com.pridatra.unity.notification.model.AlarmInfo;
import com.pridatra.unity.notification.model.UnityNotificationConfig;
import com.pridatra.unity.notification.notifications.BaseUnityNotification;
import com.pridatra.unity.notification.notifications.CollapseUnityNotification;
import com.pridatra.unity.notification.notifications.DefaultUnityNotification;
import com.pridatra.unity.notification.notifications.QuizUnityNotification;
import com.pridatra.unity.notification.receivers.NotificationReceiver;

import java.util.Map;
import java.util.UUID;

public class UnityNotificationFactory {
    /**
     * A single channel is used for every notification built here.
     */
    private static final String CHANNEL_ID = "sdk_notification_channel";

    public static UnityNotificationConfig CreateNotification(Context context, AlarmInfo info, int from) {
        BaseUnityNotification base;
        // Any type other than Quiz or Collapse, including null, gets the default notification.
        if (info.notification == NotificationType.Quiz) {
            base = new QuizUnityNotification(context, info, from);
        } else if (info.notification == NotificationType.Collapse) {
            base = new CollapseUnityNotification(context, info, from);
        } else {
            base = new DefaultUnityNotification(context, info, from);
        }
        // No message means no config, so callers see null and show nothing.
        if (!base.hasMsg()) return null;
        UnityNotificationConfig config = new UnityNotificationConfig();
        config.infoId = base.getAlarmInfoId();
        config.msgId = base.getMsgInfoId();
        config.requestCode = base.getRequestCode();
        // config must already hold the ids and request code, because buildNotification reads them
        // into the tap intent.
        config.notification = buildNotification(context, base, config);
        return config;
    }

    private static Notification buildNotification(Context context, BaseUnityNotification base, UnityNotificationConfig config) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            // Re-creating an existing channel only updates its name, so this can run on every
            // build; the name is the app label.
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The title and text are set even when custom views are used. They fill EXTRA_TITLE and
        // EXTRA_TEXT and are what shows when the views are skipped.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .setContentTitle(base.getTitle())
                .setContentText(base.getContent());
        boolean android12 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        // Below Android 12 custom views are always applied. From Android 12 they are applied only
        // if the notification type opts in; otherwise the standard template is used.
        if (!android12 || base.getSupportAndroid12()) {
            builder.setCustomContentView(createViews(context, base.getLayoutId(), base));
            if (base.getSupportCollapse()) {
                builder.setCustomBigContentView(createViews(context, base.getBigLayoutId(), base));
            }
            // On Android 12+ the custom views are wrapped in the decorated style so the system
            // header stays.
            if (android12) builder.setStyle(new Notification.DecoratedCustomViewStyle());
        }

        //Android 12及以上点击直接启动activity，以下发广播给NotificationReceiver
        Intent intent = android12 ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(context, NotificationReceiver.class);
        // The launch intent is null when the package has no launcher activity; the notification
        // then has no tap action.
        if (intent != null) {
            intent.setAction("com.pridatra.unity.notification.ACTION_CLICK_NOTIFICATION");
            intent.putExtra("EXTRA_ALARM_ID", config.infoId);
            intent.putExtra("EXTRA_ALARM_MSG_ID", config.msgId);
            intent.putExtra("EXTRA_ALARM_FROM", base.getFrom());
            intent.putExtra("EXTRA_ALARM_UUID", UUID.randomUUID().toString());
            intent.putExtra("EXTRA_ALARM_FROM_NOTIFICATION", true);
            // PendingIntents with the same request code and intent are matched as one, so
            // FLAG_UPDATE_CURRENT puts in the newest extras. FLAG_IMMUTABLE is required when
            // targeting Android 12 and later.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            builder.setContentIntent(android12 ? PendingIntent.getActivity(context, config.requestCode, intent, flags)
                    : PendingIntent.getBroadcast(context, config.requestCode, intent, flags));
        }
        return builder.build();
    }

    private static RemoteViews createViews(Context context, int layoutId, BaseUnityNotification base) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        // Each key is a view id in the given layout, and its value is the text set on that view.
        for (Map.Entry<Integer, String> entry : base.getNotificationContents().entrySet()) {
            views.setTextViewText(entry.getKey(), entry.getValue());
        }
        return views;
    }
}
