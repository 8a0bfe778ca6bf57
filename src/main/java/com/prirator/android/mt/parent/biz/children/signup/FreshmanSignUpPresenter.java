/*
 * Loads the signed-in user's school enrollment records with an async GET that carries the user's
 * token and version 0.0.1, and keeps them in a list held by the presenter. A non-empty response
 * replaces that list and then posts LOAD_CHILDREN_SIGNUP_RECORDS_SUCCESS on the default EventBus.
 * Other code reads the list back through getChildrenSignUpRecords.
 */
package com.prirator.android.mt.parent.biz.children.signup;

import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.mt.parent.bean.children.signup.ChildrenSignUpRecords;
import com.prirator.android.mt.parent.bean.children.signup.SchoolEnrollments;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FreshmanSignUpPresenter extends BasePresenter<IFreshmanSignUpView> {

    /**
     * 缓存我申报的记录
     */
    private ArrayList<SchoolEnrollments> mChildrenSignUpRecords = new ArrayList<SchoolEnrollments>();

    public FreshmanSignUpPresenter(boolean subscribEvent) {
        super(subscribEvent);
    }

    public void querySchoolEnrollments() {
        mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getSchoolEnrollmentsUrl(), getName(),
                new ITRequestResult<ChildrenSignUpRecords>() {
                    @Override
                    public void onSuccessful(ChildrenSignUpRecords entity) {
                        // A null or empty list changes nothing and posts no event, so subscribers
                        // hear only when records exist.
                        if (entity.getList() != null && entity.getList().size() > 0) {
                            mChildrenSignUpRecords.clear();
                            mChildrenSignUpRecords.addAll(entity.getList());
                            // Posted after the list is refilled, so a subscriber that calls
                            // getChildrenSignUpRecords sees the new records.
                            EventBus.getDefault().post(Event.LOAD_CHILDREN_SIGNUP_RECORDS_SUCCESS);
                        }
                    }

                    @Override
                    public void onFailure(String msg, int status, ChildrenSignUpRecords data) {

                    }

                    @Override
                    public void onCompleted() {

                    }
                }, ChildrenSignUpRecords.class, new Param("version", "0.0.1"), new Param("token",
                        mUserSession.getEduToken()));
    }

    /**
     * Returns the presenter's own list rather than a copy, so a later successful query changes
     * what callers already hold.
     */
    public ArrayList<SchoolEnrollments> getChildrenSignUpRecords() {
        return mChildrenSignUpRecords;
    }
}
