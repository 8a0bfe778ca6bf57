/*
 * Serializable pairing of a question id with its list of Answer items, with value equality over
 * both fields and a hash code consistent with that equality.
 */
package com.prirator.android.mt.parent.bean.notice;

import java.io.Serializable;
import java.util.List;

public class NoticeQuestionResults implements Serializable {
    private String questionId;
    private List<Answer> answers;
    public String getQuestionId() {
        return questionId;
    }
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
    public List<Answer> getAnswers() {
        return answers;
    }
    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NoticeQuestionResults submits = (NoticeQuestionResults) o;
        // Both fields must be non-null here; the list comparison checks the answers element by
        // element, in order.
        return questionId.equals(submits.questionId) && answers.equals(submits.answers);
    }

    @Override
    public int hashCode() {
        int result = 1;
        // This is the same element fold that List.hashCode uses, so lists that are equal under
        // equals hash alike; for example, answers [a, b] give 31*(31+ha)+hb before the question id
        // is mixed in.
        for (Answer element : answers){
            result = 31 * result + (element == null ? 0 : element.hashCode());
        }
        result = 31 * result + questionId.hashCode();
        return result;
    }
    @Override
    public String toString() {
        return "NoticeQuestionResults{" +
            "questionId='" + questionId + '\'' +
            ", answers=" + answers +
            '}';
    }
}
