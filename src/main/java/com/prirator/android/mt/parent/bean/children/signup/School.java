/*
 * Serializable school record with an id, a numeric code, a name, brochure fields and an end date
 * kept as a string. formatCode turns the code into text, padding five-digit codes with a leading
 * zero. isFinishedRegister parses endTime as year-month-day parts split on "-" and compares them
 * with today's date from Calendar, treating any failure as closed.
 */
package com.prirator.android.mt.parent.bean.children.signup;

import java.io.Serializable;
import java.util.Calendar;

import org.apache.commons.lang.StringUtils;

public class School implements Serializable {
    /**
     * Fixed serial id: changing it stops earlier serialized School objects from being read back.
     */
    private static final long serialVersionUID = 98237491837492L;
    /** 学校的id */
    private String schoolId;
    /** 学校的编号 */
    private Long code;
    /** 学校的名字 */
    private String schoolName;
    /** 学校宣传册上最晚的报名时间 */
    private String endTime;
    /** "hasBrochure": 是否有宣传册 */
    private boolean hasBrochure;
    /** 宣传册的标题 */
    private String brochureTitle;
    /** 宣传册的内容 */
    private String brochureContent;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public boolean isHasBrochure() {
        return hasBrochure;
    }

    public void setHasBrochure(boolean hasBrochure) {
        this.hasBrochure = hasBrochure;
    }

    public String getBrochureTitle() {
        return brochureTitle;
    }

    public void setBrochureTitle(String brochureTitle) {
        this.brochureTitle = brochureTitle;
    }

    public String getBrochureContent() {
        return brochureContent;
    }

    public void setBrochureContent(String brochureContent) {
        this.brochureContent = brochureContent;
    }

    public String formatCode() {
        // A null code goes through String.valueOf(Object) and becomes "null", which has four
        // characters and so gets no padding.
        String result = String.valueOf(code);
        // Only exactly five digits get padded: 12345 becomes "012345", while 1234 and 123456 stay
        // as they are.
        if (!StringUtils.isEmpty(result) && result.length() == 5) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * 是否已经结束了报名
     * @return
     */
    public boolean isFinishedRegister() {
        // Starts as finished, so a null endTime, an unparsable part or fewer than three parts all
        // report registration as closed.
        boolean finished = true;
        try {
            String[] time = getEndTime().split("-");
            Calendar currentTime = Calendar.getInstance();
            if (time.length >= 3) {
                int finishYear = Integer.valueOf(time[0]);
                // An end year after the current one means still open; an earlier year leaves
                // finished as true.
                if (finishYear != -1 && finishYear >= currentTime.get(Calendar.YEAR)) {
                    if (finishYear > currentTime.get(Calendar.YEAR)) {
                        finished = false;
                    } else {
                        int finishMonth = Integer.valueOf(time[1]);
                        // Calendar.MONTH counts from 0, hence the +1. An end month of 7 against a
                        // current month of 6 is open, and 5 stays closed.
                        if (finishMonth != -1 && finishMonth <= 12 && finishMonth >= 0 && finishMonth >= currentTime.get(Calendar.MONTH) + 1) {
                            if (finishMonth > currentTime.get(Calendar.MONTH) + 1) {
                                finished = false;
                            } else {
                                int finishdate = Integer.valueOf(time[2]);
                                // The end day counts as open: with the same year and month, an end
                                // day of 15 is open on days 15 and earlier and closed from day 16.
                                if (finishdate != -1 && finishdate >= 0 && finishdate <= 31 && finishdate >= currentTime.get(Calendar.DATE)) {
                                    finished = false;
                                }
                            }
                        }
                    }

                }

            }
        } catch (Exception e) {
            // The exception is printed and dropped, and finished keeps its last value, which is
            // true unless an earlier check set it to false.
            e.printStackTrace();
        }

        return finished;
    }

}
