/*
 * Receives FCM data messages and turns the qualifying ones into the same NotificationReceiver
 * broadcast that scheduled alarms use. A stored close flag stops all handling. A message needs
 * both action and message_id in its data, and only the fcm_message action is acted on. The message
 * id travels in the alarm-id extra, with source code 2 and a fixed request code.
 */
package com.pridatra.unity.notification.fcm;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pridatra.unity.notification.receivers.NotificationReceiver;
import com.pridatra.unity.notification.utils.SharedPreferencesUtils;

import java.util.Map;

/**
 * 接收FCM消息，继承FirebaseMessagingService
 * 自定义数据需要填写 action --> fcm_message，以及 message_id
 */
public class FCMService extends FirebaseMessagingService{


    public static final String KEY_ACTION = "action";
    public static final String ACTION_FCM_MESSAGE = "fcm_message";
    public static final String KEY_MESSAGE_ID = "message_id";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // The close flag defaults to false, so handling runs unless the flag was saved as true.
        if(SharedPreferencesUtils.getInstance(getApplicationContext()).get("sdk_notification_close", false))return;
        if(message == null) return;
        handlerRemoteMessage(message);
    }

    private void handlerRemoteMessage(RemoteMessage message) {
        Map<String, String> map = message.getData();
        if(map== null || map.size() == 0)return;
        if(map.containsKey(KEY_ACTION) && map.containsKey(KEY_MESSAGE_ID)){
          //数据完善，开始处理数据
          String action = map.get(KEY_ACTION);
          String mId = map.get(KEY_MESSAGE_ID);
          if(ACTION_FCM_MESSAGE.equals(action)){
              sendFcmMessage(mId);
          }
        }
    }

    private void sendFcmMessage(String id) {
        // An empty or missing message id sends nothing.
        if(TextUtils.isEmpty(id)){
            return;
        }
        //构造一个FCMContext发送广播
        Intent intent = new Intent(getApplicationContext(), NotificationReceiver.class);
        intent.setAction("com.pridatra.unity.notification.ACTION_ALARM_RECEIVER");
        // The same fixed code is used for every FCM message, unlike scheduled alarms, whose code
        // comes from the cache per alarm id.
        intent.putExtra("EXTRA_REQUEST_CODE", 4097);
        intent.putExtra("EXTRA_ALARM_ID", id);
        intent.putExtra("EXTRA_ALARM_FROM", 2);
        getApplicationContext().sendBroadcast(intent);
    }
}
