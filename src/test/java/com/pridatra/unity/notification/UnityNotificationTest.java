/*
 * Robolectric tests covering alarm scheduling, message selection, notification building, FCM
 * pushes, taps and quiz notifications. Each test starts with a launched host and one list under
 * key "k" holding three messages; the first has French and English entries. Analytics events are
 * read back from the log under the FirebaseAnalytics tag and compared as exact strings.
 */
package com.pridatra.unity.notification;

import static org.junit.Assert.*;
import static com.pridatra.unity.notification.UnityHostExample.fireAlarm;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.pridatra.unity.notification.UnityHostExample.HostActivity;
import com.pridatra.unity.notification.enums.ContentType;
import com.pridatra.unity.notification.enums.NotificationType;
import com.pridatra.unity.notification.extension.QuizNotification;
import com.pridatra.unity.notification.fcm.FCMService;
import com.pridatra.unity.notification.model.AlarmInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityNotificationTest {
    private Application app;
    private final UnityNotificationManager manager = UnityNotificationManager.getInstance();
    private final UnityNotificationCache cache = UnityNotificationCache.getInstance();
    private final QuizNotification quiz = QuizNotification.getInstance();

    @Before
    public void setUp() throws Exception {
        app = UnityHostExample.launchHost();
        // m0's French entry has only a title, so its English entry is what gives "T0/C0". m1 and
        // m2 have titles only.
        cache.addMessages(app, "{key:'k',messages:[{id:'m0',content:[{languageCode:'fr',title:'fr0'},"
                + "{languageCode:'en',title:'T0',content:'C0'}]},{id:'m1',content:[{title:'T1'}]},{id:'m2',content:[{title:'T2'}]}]}");
    }

    private void addAlarm(String id, String fields) {
        manager.addAlarm(app, "{id:'" + id + "',key:'k',pushEvent:'push',clickEvent:'click'" + fields + "}");
    }

    private static AlarmInfo alarm(String id, String key, ContentType type) {
        // Builds an alarm in memory so the cache and manager can be called directly, with nothing
        // scheduled.
        return new AlarmInfo(id, 0, 0, key, false, "push", "click", null, type, false, NotificationType.Default);
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + "/" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private List<Notification> shown() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static String events() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(item -> item.msg).collect(Collectors.toList()).toString();
    }

    /**
     * The alarm takes only the hour and minute of now plus minutes, so seconds are dropped.
     */
    private ShadowAlarmManager.ScheduledAlarm scheduled(int minutes, String fields) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        addAlarm("a", fields + ",hour:" + at.get(Calendar.HOUR_OF_DAY) + ",minute:" + at.get(Calendar.MINUTE));
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    private static void fcm(Map<String, String> data) {
        Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmShowsItsMessageAndLogsPush() {
        long at = scheduled(2, "").triggerAtTime;
        // Example: at 10:30:45, plus 2 minutes gives 10:32:00, which is 75 s ahead and inside the
        // 60 to 120 s window.
        assertTrue(at > System.currentTimeMillis() + 60000 && at <= System.currentTimeMillis() + 120000);
        assertEquals("T0/C0", text(fireAlarm(app)));
        // From=1 marks an alarm-fired notification, and the chosen message id appears under both
        // msg_id and alarm_msg_id.
        assertEquals("[push Bundle[{msg_id=m0, alarm_msg_id=m0, from=1, alarm_id=a}]]", events());

        //同一id替换原闹钟；时间已过则明天，loop每天重复
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled(-2, ",loop:true");
        long tomorrow = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
        // Example: at 10:30:45, minus 2 gives 10:28, which has passed, so the alarm is tomorrow at
        // 10:28:00. That is 165 s before now plus one day, inside the 180000 ms margin.
        assertTrue(alarm.triggerAtTime > tomorrow - 180000 && alarm.triggerAtTime < tomorrow);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Reusing id "a" replaced the first alarm rather than adding one.
        assertEquals(1, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void contentTypesAndLanguage() {
        AlarmInfo normal = alarm("a", "k", ContentType.Normal);
        // Normal order wraps back to m0 after the third message.
        for (String id : new String[]{"m0", "m1", "m2", "m0"}) assertEquals(id, cache.getMessageContent(app, normal).id);

        //随机全部：每条发过一次才重复
        AlarmInfo randomAll = alarm("r", "k", ContentType.RandomAll);
        for (int round = 0; round < 2; round++) {
            Set<String> ids = new HashSet<>();
            // Three picks over three messages must all differ. The second round checks that the
            // history reset.
            for (int i = 0; i < 3; i++) ids.add(cache.getMessageContent(app, randomAll).id);
            assertEquals(3, ids.size());
        }

        //没有设备语言时用第一条
        Locale.setDefault(Locale.GERMAN);
        // German matches neither fr nor en, so the first entry, fr0, is used.
        assertEquals("fr0", cache.getMessageContent(app, alarm("g", "k", ContentType.Normal)).title);
        // This restores the locale so later tests see English.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void collapseSettingActiveOnceAndNoMessages() {
        cache.setNotificationSupportCollapse(app, true);
        assertTrue(manager.sendNotification(app, alarm("a", "k", ContentType.Normal), 1));
        Notification n = shown().get(0);
        // With collapse on, the default notification carries a big view, and its title view is
        // read after inflating it.
        TextView title = n.bigContentView.apply(app, null).findViewById(R.id.tv_sdk_default_notification_title);
        assertEquals("T0", title.getText().toString());

        manager.sendNotification(app, alarm("b", "k", ContentType.Normal), 1);
        assertEquals(2, shown().size());
        cache.setNotificationActiveOnce(app, true);
        manager.sendNotification(app, alarm("a", "k", ContentType.Normal), 1);
        // With active-once set, sending again leaves one notification shown instead of three.
        assertEquals(1, shown().size());

        // Key "none" has no stored list, so nothing is shown and no push event is logged for c.
        assertFalse(manager.sendNotification(app, alarm("c", "none", ContentType.Normal), 1));
        assertEquals(1, shown().size());
        assertFalse(events().contains("alarm_id=c"));
    }

    @Test
    public void fcmPushShowsItsAlarm() {
        addAlarm("f", ",fcm:true");
        // An fcm alarm is not put in AlarmManager; only a push shows it.
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
        fcm(Map.of("action", "fcm_message", "message_id", "f"));
        assertEquals("T0/C0", text(shown().get(0)));
        // From=2 marks a notification shown from a push.
        assertEquals("[push Bundle[{msg_id=m0, alarm_msg_id=m0, from=2, alarm_id=f}]]", events());
    }

    @Test
    public void fcmIgnoresOtherMessagesAndClosed() {
        addAlarm("f", ",fcm:true");
        fcm(Map.of("action", "other", "message_id", "f"));
        fcm(Map.of("action", "fcm_message"));
        fcm(Map.of("action", "fcm_message", "message_id", "unknown"));
        cache.setNotificationClose(app, true);
        // Ignored in turn: the wrong action, a missing id, an unknown id, and a valid push while
        // the close flag is set.
        fcm(Map.of("action", "fcm_message", "message_id", "f"));
        assertEquals(0, shown().size());
        assertEquals("[]", events());
    }

    @Test
    public void tapLogsClickOnceAndOpensGame() throws Exception {
        scheduled(2, "");
        fireAlarm(app).contentIntent.send();
        Intent launch = shadowOf(app).getNextStartedActivity();
        // On the default Robolectric SDK the tap goes straight to the launch activity carrying the
        // click action.
        assertEquals("com.pridatra.unity.notification.ACTION_CLICK_NOTIFICATION", launch.getAction());
        Robolectric.buildActivity(HostActivity.class, launch).setup();
        // The same tap intent delivered twice must log the click once.
        Robolectric.buildActivity(HostActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[push Bundle[{msg_id=m0, alarm_msg_id=m0, from=1, alarm_id=a}], click Bundle[{msg_id=m0, from=1, alarm_id=a}]]", events());
    }

    @Test
    public void quizAlarmShowsQuizAndCounts() {
        quiz.addQuizContent(app, "[{id:1,content:'Q1',answerA:'A1'},{id:2,content:'Q2',answerA:'A2'},{id:3,content:'Q3',"
                + "answerA:'A3'},{id:4,content:'Q4',answerA:'A4'},{id:5,content:'Q5',answerA:'A5'}]");
        scheduled(2, ",notification:1");
        String shown = text(fireAlarm(app));
        // The backreference requires the title and the answer to come from the same question.
        assertTrue(shown, shown.matches("Q(\\d)/A\\1"));
        assertEquals(1, quiz.getQuizNotificationReceiveCount(app));
        // Quiz text must not appear as plain text in the preferences file.
        assertFalse(app.getSharedPreferences("sdk_notification", 0).getAll().toString().contains("Q1"));
    }

    @Test
    public void quizNotOneOfLastThreeAndEmptyList() {
        quiz.addQuizContent(app, "[{id:1},{id:2},{id:3},{id:4},{id:5}]");
        Set<Integer> ids = new HashSet<>();
        // With the last three excluded, each of four picks from five differs from all earlier
        // picks, so four distinct ids are expected.
        for (int i = 0; i < 4; i++) ids.add(quiz.getQuizMessage(app).id);
        assertEquals(4, ids.size());

        quiz.addQuizContent(app, "[]");
        scheduled(2, ",notification:1");
        // An empty quiz list shows nothing and leaves the receive count at 0.
        assertNull(fireAlarm(app));
        assertEquals(0, quiz.getQuizNotificationReceiveCount(app));
    }
}
