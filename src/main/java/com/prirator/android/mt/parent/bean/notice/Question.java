/*
 * Describes one questionnaire question: its ID, number, title, type, options and the answers
 * already submitted. The three constants are the type values, and because the type is a String,
 * checks against them must use equals.
 */
package com.prirator.android.mt.parent.bean.notice;

import java.io.Serializable;
import java.util.List;

/**
 * 问卷题目
 */
public class Question implements Serializable {

    /**
     * 单选题
     */
    public static final String QUESTION_TYPE_RADIO = "1";

    /**
     * 多选题
     */
    public static final String QUESTION_TYPE_MULTIPLE = "2";

    /**
     * 问答题
     */
    public static final String QUESTION_TYPE_ANSWER = "3";

    /**
     * 题目ID
     */
    private String questionId;

    /**
     * 题号
     */
    private String questionIndex;

    /**
     * 题目
     */
    private String title;

    /**
     * 题型
     */
    private String questionType;

    /**
     * 选项
     */
    private List<Option> options;

    /**
     * 已提交的答案
     */
    private List<Answer> answers;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * The question number is a String, so sorting on it directly compares text rather than
     * numbers; for example, "10" sorts before "9".
     */
    public String getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(String questionIndex) {
        this.questionIndex = questionIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Check this with QUESTION_TYPE_RADIO.equals(getQuestionType()) and the like. A null or
     * unknown type matches none of the three constants.
     */
    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    /**
     * Returns null until set.
     */
    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    /**
     * Answer compares by optionId and text, so contains and remove on this list match by content
     * rather than by reference.
     */
    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }
}
