/*
 * Keeps quiz notification data in SharedPreferences: a plain receive counter, the quiz list as
 * JSON, and the ids of the last three quizzes shown. The list and the id history pass through
 * AESEncrypt with one fixed key string when saved and when read. getQuizMessage parses the list
 * and draws random quizzes while skipping the recent ids. It then writes the updated history back,
 * so each call changes stored state. One shared instance is created lazily.
 */
package com.pridatra.unity.notification.extension;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.unity.notification.utils.AESEncrypt;
import com.pridatra.unity.notification.utils.SharedPreferencesUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuizNotification {
    private static final String KEY_SDK_NOTIFICATION_QUIZ_SEND_COUNT = "sdk_notification_quiz_send_count";
    private static final String KEY_SDK_NOTIFICATION_QUIZ_CONTENTS = "sdk_notification_quiz_contents";
    private static final String KEY_SDK_NOTIFICATION_QUIZ_IDS = "sdk_notification_quiz_ids";

    /**
     * Read-then-write increment of the stored counter, which starts from 0 when absent.
     */
    public void addQuizNotificationReceiveCount(Context cxt){
        int count = SharedPreferencesUtils.getInstance(cxt).get(KEY_SDK_NOTIFICATION_QUIZ_SEND_COUNT, 0);
        SharedPreferencesUtils.getInstance(cxt).save(KEY_SDK_NOTIFICATION_QUIZ_SEND_COUNT, (count + 1));
    }

    public int getQuizNotificationReceiveCount(Context cxt){
        return SharedPreferencesUtils.getInstance(cxt).get(KEY_SDK_NOTIFICATION_QUIZ_SEND_COUNT, 0);
    }


    /**
     * Stored encrypted and unparsed; getQuizMessage expects a JSON array of QuizMsg objects.
     */
    public void addQuizContent(Context cxt, String contentJson){
        saveString(cxt,KEY_SDK_NOTIFICATION_QUIZ_CONTENTS, contentJson);
    }

    //拿到quiz消息
    public  QuizMsg getQuizMessage(Context cxt){
        String contents = getString(cxt, KEY_SDK_NOTIFICATION_QUIZ_CONTENTS);
        //保存三条id的拼接
        String quizIdsText = getString(cxt, KEY_SDK_NOTIFICATION_QUIZ_IDS);
        List<Integer> quiz_ids = new ArrayList<>();
        if(!TextUtils.isEmpty(quizIdsText) && quizIdsText.length() > 0){
            //表示已经有数据了
            String[] ids = quizIdsText.split("-");
            for(String ts : ids){
                quiz_ids.add(Integer.parseInt(ts));
            }
        }

        Gson gson = new Gson();
        Type quizListType = new TypeToken<List<QuizMsg>>(){}.getType();
        List<QuizMsg> quizList = gson.fromJson(contents, quizListType);
        // Returns null when nothing is stored or the array is empty, and leaves the history
        // unchanged.
        if(quizList == null || quizList.size() == 0)return null;
        Random r = new Random();
        QuizMsg msg = null;
        int tryCount = 20;//最多尝试20次
        // Makes up to 20 random draws and stops at the first quiz whose id is not in the history.
        // If all 20 draws hit recent ids, the last draw is still returned and its id is appended
        // again.
        do{
            msg = quizList.get(r.nextInt(quizList.size()));
            if(quiz_ids.contains(msg.id)){
                tryCount--;//尝试次数减一
            }else{
                //表示这条没有被缓存过
                break;
            }
        }while (tryCount > 0);
        if(msg != null){
            //表示有消息，重新刷新缓存
            quiz_ids.add(msg.id);
            //最多三个
            if(quiz_ids.size() > 3){
                // For example, history [1, 2, 3] plus 4 gives [1, 2, 3, 4]; the oldest is then
                // dropped to give [2, 3, 4], saved as "2-3-4".
                quiz_ids.remove(0);
            }
            //构造缓存id
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < quiz_ids.size(); i ++){
                sb.append(quiz_ids.get(i));
                if(i + 1 < quiz_ids.size()){
                    sb.append("-");
                }
            }
            saveString(cxt, KEY_SDK_NOTIFICATION_QUIZ_IDS, sb.toString());
        }
        return msg;
    }

    /**
     * Empty or missing values come back as stored, without decryption.
     */
    private static String getString(Context cxt, String key) {
        String value = SharedPreferencesUtils.getInstance(cxt).get(key, "");
        if(TextUtils.isEmpty(value)){
            return value;
        }else{
            return AESEncrypt.decrypt(value, "AES_KEY_PLACEHOLDER");
        }
    }

    /**
     * Every value is encrypted before saving, so getString must decrypt it with the same key
     * string.
     */
    private static void saveString(Context cxt, String key, String value){
        String v = AESEncrypt.encrypt(value, "AES_KEY_PLACEHOLDER");
        SharedPreferencesUtils.getInstance(cxt).save(key, v);
    }

    /**
     * Holder class, so the single instance is built on the first getInstance call.
     */
    private static class QuizNotificationFactory {
        private static QuizNotification quiz = new QuizNotification();
    }

    public static QuizNotification getInstance(){
        return QuizNotificationFactory.quiz;
    }
}
