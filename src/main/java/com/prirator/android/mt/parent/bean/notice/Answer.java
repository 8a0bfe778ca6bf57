/*
 * Holds one submitted questionnaire answer as an option ID plus free text. Value equality and a
 * matching hash let lists and sets of answers be compared and searched by content.
 */
package com.prirator.android.mt.parent.bean.notice;

import java.io.Serializable;

/**
 * 问卷答案
 */
public class Answer implements Serializable {

    /**
     * 选项ID
     */
    private String optionId;

    /**
     * 答案内容
     */
    private String answer;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly the same class, so an instance of a subclass never equals an Answer,
        // even when its fields match.
        if (o == null || getClass() != o.getClass()) return false;
        Answer that = (Answer) o;
        // Compares both fields null-safely. Two null option IDs count as equal, but a null and a
        // non-null value do not.
        return (optionId == null ? that.optionId == null : optionId.equals(that.optionId))
                && (answer == null ? that.answer == null : answer.equals(that.answer));
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes as 31 × hash(optionId) + hash(answer), using 0 for null.
        // With both fields null the result is 0, and answers equal under equals always produce the
        // same hash.
        int result = optionId == null ? 0 : optionId.hashCode();
        return 31 * result + (answer == null ? 0 : answer.hashCode());
    }
}
