/*
 * Handles two broadcasts for the alarm named by EXTRA_ALARM_ID. When the alarm fires, it asks
 * UnityNotificationManager to show the notification and bumps the quiz receive count if a quiz
 * notification was shown. When a notification is tapped, it logs the alarm's click event and,
 * below Android 12, opens the game.
 */
package com.pridatra.unity.notification.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pridatra.unity.notification.FirebaseEvent;
import com.pridatra.unity.notification.UnityNotificationCache;
import com.pridatra.unity.notification.UnityNotificationManager;
import com.pridatra.unity.notification.enums.NotificationType;
import com.pridatra.unity.notification.extension.QuizNotification;
import com.pridatra.unity.notification.model.AlarmInfo;

import java.util.HashMap;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmInfo info = UnityNotificationCache.getInstance().getAlarmInfo(context, intent.getStringExtra("EXTRA_ALARM_ID"));
        // An unknown or deleted alarm id stops both actions here.
        if (info == null) return;
        // A missing source defaults to 1, the value the tests expect for alarm-fired
        // notifications.
        int from = intent.getIntExtra("EXTRA_ALARM_FROM", 1);
        if ("com.pridatra.unity.notification.ACTION_ALARM_RECEIVER".equals(intent.getAction())) {
            if (UnityNotificationManager.getInstance().sendNotification(context, info, from)
                    && info.notification == NotificationType.Quiz) {
                QuizNotification.getInstance().addQuizNotificationReceiveCount(context);
            }
        } else if ("com.pridatra.unity.notification.ACTION_CLICK_NOTIFICATION".equals(intent.getAction())) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("alarm_id", info.id);
            // The message id comes from the tap intent rather than the alarm, since one alarm can
            // show a different message each time.
            params.put("msg_id", intent.getStringExtra("EXTRA_ALARM_MSG_ID"));
            params.put("from", from);
            FirebaseEvent.getInstance(context).logEvent(info.clickEvent, params);
            //Android 12以下由这里打开游戏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return;
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) context.startActivity(launch);
        }
    }
}
