package com.prirator.android.mt.parent.activity.mycourse.list;

/**
 * Course Fragment 的 Activity
 * Activity 相对的处理FRAGMENT中的COURSE事件的回调**/
public interface ICourseActivityListener {
    public void setChildName(String childName, String childId);
    public void completeInit();
}
