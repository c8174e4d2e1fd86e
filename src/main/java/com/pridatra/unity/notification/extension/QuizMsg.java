/*
 * One quiz item parsed from stored JSON: an id, the question text and two answers.
 */
package com.pridatra.unity.notification.extension;

public class QuizMsg {
    public int id;
    public String content;
    public String answerA;
    public String answerB;
}
