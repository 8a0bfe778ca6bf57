/*
 * Holds the detail of one classroom exercise: its images, the question type, the question image
 * list, the correct answer, the child's answer and the result. The result and both answers are
 * strings, so callers compare them as text rather than as numbers.
 */
package com.prirator.android.mt.parent.bean.mycourse;

import java.io.Serializable;
import java.util.List;

/**
 * 课堂练习详情
 */
public class CourseResDetail implements Serializable {

    /**
     * 题目图片
     */
    private ResImages images;

    /**
     * 题型：6 主观题
     */
    private int itemType;

    /**
     * 题目
     */
    private List<CoursePracticeEntity> questions;

    /**
     * 正确答案
     */
    private String correctAnswer;

    /**
     * 孩子的答案，以“,”分隔
     */
    private String userAnswer;

    /**
     * 结果：0 错误，1 正确
     */
    private String result;

    public ResImages getImages() {
        return images;
    }

    public void setImages(ResImages images) {
        this.images = images;
    }

    /**
     * An int with only one value documented. Any other code is stored as given.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<CoursePracticeEntity> getQuestions() {
        return questions;
    }

    public void setQuestions(List<CoursePracticeEntity> questions) {
        this.questions = questions;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    /**
     * Split this on "," to get the separate answers. An unset value is null rather than an empty
     * string.
     */
    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    /**
     * The result is a String, so test it with "1".equals(...) rather than numerically. A null
     * result matches neither documented code.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
