/*
 * Serializable request body that pairs a record id with a list of NoticeQuestionResults, compared
 * and hashed by value so two submits with the same content are equal.
 */
package com.prirator.android.mt.parent.bean.notice;

import java.io.Serializable;
import java.util.List;

public class NoticeQuestionSubmit implements Serializable{
    private String recId;
    private List<NoticeQuestionResults> noticeQuestions;

    public String getRecId() {
        return recId;
    }
    public void setRecId(String recId) {
        this.recId = recId;
    }
    public List<NoticeQuestionResults> getNoticeQuestions() {
        return noticeQuestions;
    }
    public void setNoticeQuestions(List<NoticeQuestionResults> noticeQuestions) {
        this.noticeQuestions = noticeQuestions;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NoticeQuestionSubmit submits = (NoticeQuestionSubmit) o;
        // recId and noticeQuestions must be non-null; the list comparison relies on
        // NoticeQuestionResults.equals for each entry, in order.
        return recId.equals(submits.recId) && noticeQuestions.equals(submits.noticeQuestions);
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Each entry's hash is folded the way List.hashCode does it and recId is added last; for
        // example, one entry e gives 31*(31+he)+hr, which matches equals.
        for (NoticeQuestionResults element : noticeQuestions){
            result = 31 * result + (element == null ? 0 : element.hashCode());
        }
        result = 31 * result + recId.hashCode();
        return result;
    }
    @Override
    public String toString() {
        return "NoticeQuestionSubmit{" +
            "recId='" + recId + '\'' +
            ", noticeQuestions=" + noticeQuestions +
            '}';
    }
}
