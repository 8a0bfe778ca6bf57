/*
 * Holds one course entry as a serializable bean: text fields for course, subject, teacher, class
 * and teaching snapshot, start and end times as longs, and six boolean feature flags. Values
 * arrive through the full constructor or the setters, and nothing is checked, so null strings and
 * any time values are kept as given. The natural ordering puts the course that ends latest first.
 */
package com.prirator.android.mt.parent.bean.mycourse;

import java.io.Serializable;

public class CourseInfo implements Serializable, Comparable<CourseInfo>  {
    /**
     * Set explicitly so that adding or removing fields does not by itself change the serialization
     * identity; changing this number makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -6951929953852835691L;
    /**
     * 课程名称
     */
    private String courseName;
    
    /**
     * 课程结束时间
     */
    private long endTime;
    
    /**
     * 科目
     */
    private String subjectName;
    
    /**
     * 老师名称
     */
    private String  teacherName;
    
    /**
     * 课程开始时间
     */
    private long startTime;
    
    /**
     * 教学快照ID
     */
    private String teachingSnapshotId;
    
    /**
     * 班级
     */
    private String unitName;
    
    /**
     * 教学回顾
     */
    private boolean jxhd;
    
    /**
     * 文件资源
     */
    private boolean wlzy;
    
    /**
     * 欧乐赏英三好孩子评比课堂
     */
    private boolean plcy;
    
    /**
     * 课堂投票
     */
    private boolean vote;
    
    /**
     * 原名课堂反馈现名说我听一听
     */
    private boolean feud;
    
    /**
     * 双向听课
     */
    private boolean swty;
    
    /**
     * Leaves every string null, both times 0 and every flag false until setters fill them.
     */
    public CourseInfo() {
        super();
    }

    /**
     * Takes endTime before startTime, unlike the order of the fields, so callers passing two longs
     * must keep this order; swapping them compiles and silently reverses the interval.
     */
    public CourseInfo(String courseName, long endTime, long startTime, String subjectName,
            String teacherName, String teachingSnapshotId,
            String unitName, boolean jxhd, boolean wlzy, boolean plcy, boolean vote,
            boolean feud, boolean swty) {
        super();
        this.courseName = courseName;
        this.endTime = endTime;
        this.startTime = startTime;
        this.subjectName = subjectName;
        this.teacherName = teacherName;
        this.teachingSnapshotId = teachingSnapshotId;
        this.unitName = unitName;
        this.jxhd = jxhd;
        this.wlzy = wlzy;
        this.plcy = plcy;
        this.vote = vote;
        this.feud = feud;
        this.swty = swty;
    }
    
    public boolean isSwty() {
        return swty;
    }

    public void setSwty(boolean swty) {
        this.swty = swty;
    }

    public String getCourseName() {
        return courseName;
    }
    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
    public long getEndTime() {
        return endTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public boolean isFeud() {
        return feud;
    }
    public void setFeud(boolean feud) {
        this.feud = feud;
    }
    public boolean isJxhd() {
        return jxhd;
    }
    public void setJxhd(boolean jxhd) {
        this.jxhd = jxhd;
    }
    public boolean isPlcy() {
        return plcy;
    }
    public void setPlcy(boolean plcy) {
        this.plcy = plcy;
    }
    public long getStartTime() {
        return startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public String getSubjectName() {
        return subjectName;
    }
    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
    public String getTeacherName() {
        return teacherName;
    }
    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
    public String getTeachingSnapshotId() {
        return teachingSnapshotId;
    }
    public void setTeachingSnapshotId(String teachingSnapshotId) {
        this.teachingSnapshotId = teachingSnapshotId;
    }
    public String getUnitName() {
        return unitName;
    }
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
    public boolean isVote() {
        return vote;
    }
    public void setVote(boolean vote) {
        this.vote = vote;
    }
    public boolean isWlzy() {
        return wlzy;
    }
    public void setWlzy(boolean wlzy) {
        this.wlzy = wlzy;
    }

    @Override
    public int compareTo(CourseInfo another) {
        // Compares the other instance's end time with this one's, which gives descending order: if
        // this course ends at 100 and the other at 200, Long.compare(200, 100) returns 1, so this
        // one sorts after the course that ends later. Long.compare avoids the overflow that
        // subtracting two longs could cause. Equal end times return 0 whatever the other fields
        // hold.
        return Long.compare(another.getEndTime(), this.getEndTime());
    }
    
}
