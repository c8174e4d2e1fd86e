/*
 * Runs the module end to end under Robolectric with a fake host game. launchHost registers and
 * starts HostActivity as the launcher activity, and run stores a message list and a daily alarm.
 * fireAlarm triggers the alarm and returns the shown notification, and sending its tap intent
 * restarts the host so the click reaches the analytics log. UnityNotificationTest reuses
 * launchHost and fireAlarm.
 */
package com.pridatra.unity.notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * 启动示例，不是测试：在Robolectric下做宿主（游戏的启动activity和Unity C#的调用）。
 * mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * Plays the game's launch activity. Each creation passes itself to handlerAppLaunch, including
     * a creation from a notification tap.
     */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            UnityNotificationManager.getInstance().handlerAppLaunch(this);
        }
    }

    //登记为启动activity，启动游戏
    static Application launchHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, HostActivity.class);
        IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
        filter.addCategory("android.intent.category.LAUNCHER");
        // Without the MAIN/LAUNCHER filter getLaunchIntentForPackage returns null, and
        // notifications would get no tap intent.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(name, filter);
        // The host is started once before any alarm is added.
        Robolectric.buildActivity(HostActivity.class).setup();
        return app;
    }

    //Android到点触发闹钟，返回显示的通知
    static Notification fireAlarm(Application app) {
        ShadowAlarmManager am = shadowOf(app.getSystemService(AlarmManager.class));
        // Fires only the earliest scheduled alarm.
        am.fireAlarm(am.peekNextScheduledAlarm());
        // Idling the main looper delivers the alarm broadcast to NotificationReceiver before the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Null means nothing was shown, for example when there is no message or no quiz.
        return shown.isEmpty() ? null : shown.get(0);
    }

    @Test
    public void run() throws Exception {
        Application app = launchHost();
        UnityNotificationCache.getInstance().addMessages(app, "{\"key\":\"daily\",\"messages\":[{\"id\":\"m1\","
                + "\"content\":[{\"languageCode\":\"en\",\"title\":\"Reward\",\"content\":\"Come back!\"}]}]}");
        UnityNotificationManager.getInstance().addAlarm(app, "{\"id\":\"daily\",\"hour\":20,\"minute\":0,\"key\":\"daily\","
                + "\"loop\":true,\"pushEvent\":\"push\",\"clickEvent\":\"click\",\"type\":0,\"notification\":0}");

        Notification n = fireAlarm(app);
        System.out.println(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Robolectric only records the started activity; the next line builds the host with that
        // intent so the click gets handled.
        n.contentIntent.send();
        Robolectric.buildActivity(HostActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Prints the push and click events written under the FirebaseAnalytics tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) System.out.println(item.msg);
    }
}
