/*
 * Tracks which child's courses are shown and tells the view whether the title may offer switching
 * to another child. The current child is set through dealSetChildName or setmCurrentChildId. It is
 * read back by the getters and by getDayCourseFragemntBundle. The list of children is read from
 * the user session each time it is needed.
 */
package com.prirator.android.mt.parent.biz.mycourse.list;

import android.os.Bundle;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.util.TimeHelper;

import java.util.Date;
import java.util.List;

public class ChildCoursePresenter extends BasePresenter<IChildCourseView> {

    private String mCurrentChildId;
    private String mCurrentChildName;
    private boolean mInitTag = false;

    public ChildCoursePresenter(boolean isForebackTop) {
        super(isForebackTop);
    }


    public void dealSetChildName(String childId, String childName) {
        // Nothing is stored while no view is attached, so the current child stays as it was.
        if (null != mvpView) {
            mCurrentChildId = childId;
            mCurrentChildName = childName;

            List<UserExt.Child> children = mUserSession.getUserExt().getChildren();
            if (children.size() > 1) {
                mvpView.setTitleCanChoose();
            }
            mvpView.setCourseChildName(childName);
        }
    }

    public boolean isCanChoose() {
        List<UserExt.Child> children = mUserSession.getUserExt().getChildren();
        // Switching also needs setInitTag(true) to have been called first; with one child or none
        // this returns false.
        if (!GeneralUtils.isNullOrZeroSize(children) && children.size() > 1
                && mInitTag) {
            return true;
        }
        return false;
    }

    public void setmCurrentChildId(String childId) {
        mCurrentChildId = childId;
    }

    public String getCurrentChildId() {
        return mCurrentChildId;
    }

    public String getCurrentChildName() {
        return mCurrentChildName;
    }

    public List<UserExt.Child> getChildren() {
        return mUserSession.getUserExt().getChildren();
    }

    public void setInitTag(boolean initTag) {
        this.mInitTag = initTag;
    }

    public Bundle getDayCourseFragemntBundle(Date date) {
        Bundle bundle = new Bundle();
        // The day goes out as yyyy-MM-dd text, together with the current child's id and name.
        bundle.putString("currentDay", TimeHelper.formatDate(date, "yyyy-MM-dd"));
        bundle.putString("childId", mCurrentChildId);
        bundle.putString("childName", mCurrentChildName);
        return bundle;
    }
}
