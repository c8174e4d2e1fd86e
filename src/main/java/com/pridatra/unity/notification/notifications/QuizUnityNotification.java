/*
 * Builds a quiz notification whose question and two answers come from QuizNotification instead of
 * the message cache. The small and expanded views share the quiz layout. It reports no support for
 * collapsing or for Android 12. The text getters read the quiz drawn at construction.
 */
package com.pridatra.unity.notification.notifications;

import android.content.Context;

import com.pridatra.unity.notification.R;
import com.pridatra.unity.notification.extension.QuizMsg;
import com.pridatra.unity.notification.extension.QuizNotification;
import com.pridatra.unity.notification.model.AlarmInfo;

import java.util.HashMap;

public class QuizUnityNotification extends BaseUnityNotification {

    private QuizMsg msg;
    public QuizUnityNotification(Context context, AlarmInfo info, int from) {
        super(context, info, from);
        // Construction itself draws a quiz and rewrites the stored recent-id history. When no quiz
        // list is stored, msg is null and hasMsg is false.
        msg = QuizNotification.getInstance().getQuizMessage(ctx);
    }

    @Override
    public boolean hasMsg() {
        //如果为null说明说明消息拿错了
        return msg != null;
    }

    @Override
    public String getMsgInfoId(){
        // Converts the int id to text, for example 42 becomes "42".
        return msg.id + "";
    }

    @Override
    public String getTitle() {
        // The title is the question text and the content is answer A; answer B appears only in
        // getNotificationContents.
        return msg.content;
    }

    @Override
    public String getContent() {
        return msg.answerA;
    }

    @Override
    public int getLayoutId() {
        return  R.layout.quiz_notiification_layout;
    }

    @Override
    public int getBigLayoutId() {
        return R.layout.quiz_notiification_layout;
    }

    @Override
    public HashMap<Integer, String> getNotificationContents() {
        HashMap<Integer, String> contents = new HashMap<>();
        contents.put(R.id.tv_sdk_quiz_content, msg.content);
        contents.put(R.id.tv_sdk_quiz_answer_a, msg.answerA);
        contents.put(R.id.tv_sdk_quiz_answer_b, msg.answerB);
        return contents;
    }

    @Override
    public boolean getSupportAndroid12() {
        return false;
    }

    @Override
    public boolean getSupportCollapse() {
        return false;
    }
}
