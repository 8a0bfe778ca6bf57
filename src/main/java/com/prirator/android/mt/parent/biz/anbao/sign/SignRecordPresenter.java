/*
 * Filters the session user's children down to those whose extend permissions include "anbao",
 * reverses that list, and picks a current student id and name for ISignRecordView. Each of
 * checkHasNewSignErr, setDefaultChild and checkIsCanSelect rebuilds the filtered list first, so
 * getAnbaoChildren returns null until one of them has run. checkHasNewSignErr prefers the id
 * stored in the anbao shared preferences, setDefaultChild takes the first filtered child, and
 * checkIsCanSelect reports whether the more icon should show. The current id and name are shared
 * state that the setters can also overwrite.
 */
package com.prirator.android.mt.parent.biz.anbao.sign;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefAnbao;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SignRecordPresenter extends BasePresenter<ISignRecordView> {

    private List<UserExt.Child> children;
    /**
     * Children holding the "anbao" permission, in reversed session order; replaced with a new list
     * on every rebuild.
     */
    private List<UserExt.Child> anbaoChildren;
    private String studentId;
    private String studentName;
    /**
     * Preference store that supplies the stored abnormal-sign student id, fetched through the
     * bridge when the presenter is built.
     */
    private FTSharedPrefAnbao ftSharedPrefAnbao = ((FTSharedPrefManager)BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", MTApplication.getContext())).getKDPreferenceAnbaoInfo();

    public SignRecordPresenter(boolean isEventOpen) {
        super(isEventOpen);
    }

    //初始化带有安宝权限child
    private void initAnbaoChildren(){
        // mUserSession comes from BasePresenter; a null or empty children list leaves
        // anbaoChildren empty.
        children = mUserSession.getUserExt().getChildren();
        anbaoChildren = new ArrayList<>();
        if (GeneralUtils.isNotNullOrZeroSize(children)) {
            for (UserExt.Child child : children) {
                String[] extendPerm = child.getExtendPerm();
                // A child listing "anbao" twice is added twice, so the filtered list can hold
                // duplicates.
                for (String permiss : extendPerm) {
                    if (permiss.equals("anbao")) {
                        anbaoChildren.add(child);
                    }
                }
            }
        }

        if (GeneralUtils.isNotNullOrZeroSize(anbaoChildren)){
            // Reversal makes index 0 the last matching child in session order, e.g. [A, B] becomes
            // [B, A].
            Collections.reverse(anbaoChildren);
        }
    }

    public void checkHasNewSignErr(){
        initAnbaoChildren();
        studentId = ftSharedPrefAnbao.getNewSignAbnormal();
        if(GeneralUtils.isNullOrZeroSize(anbaoChildren)){
            if (mvpView != null){
                mvpView.noNewSignError();
            }
        }else {
            if (mvpView != null){
                // If the stored id matches no anbao child, studentName keeps its earlier value
                // (null on first use) and is still sent with that id.
                if (GeneralUtils.isNotNullOrEmpty(studentId)){
                    for (UserExt.Child child : anbaoChildren) {
                        if (studentId.equals(child.getId())) {
                            studentName = child.getName();
                            break;
                        }
                    }
                    mvpView.hasNewSignError(studentId,studentName);
                }else {
                    // Without a stored id, the first child of the reversed list becomes current.
                    UserExt.Child child = anbaoChildren.get(0);
                    studentId = child.getId();
                    studentName = child.getName();
                    this.mvpView.hasNewSignError(studentId,studentName);
                }
            }
        }
    }

    public void setDefaultChild(){
        initAnbaoChildren();
        if(GeneralUtils.isNotNullOrZeroSize(anbaoChildren)){
            // Both size branches select index 0, so one child or many give the same choice.
            if(anbaoChildren.size() == 1){
                studentId = anbaoChildren.get(0).getId();
                studentName = anbaoChildren.get(0).getName();

            }else if(anbaoChildren.size() > 1){
                studentId = anbaoChildren.get(0).getId();
                studentName = anbaoChildren.get(0).getName();
            }
            if(mvpView != null){
                // A null or empty name is passed as an empty string.
                mvpView.setDefaultChild(studentId, GeneralUtils.isNotNullOrEmpty(studentName) ? studentName : "");
            }
        }else {//无安宝权限的小孩
            if(mvpView != null){
                mvpView.setNoAnbaoChild(R.string.sign_record);
            }
        }
    }

    /**
     * Returns true only when two or more anbao children exist, and in every case first tells the
     * view whether to show the more icon.
     */
    public boolean checkIsCanSelect() {
        initAnbaoChildren();
        boolean result = false;
        if (anbaoChildren.size() > 1) {//只有一个小孩时，屏幕上方不显示‘更多’的按钮，有多个小孩时，‘更多’的按钮显示出来
            if (mvpView != null) {
                mvpView.checkShowMoreIcon(true);
            }
            result = true;
        } else if (GeneralUtils.isNullOrZeroSize(anbaoChildren)){//无安宝的小孩
            if (mvpView != null) {
                mvpView.checkShowMoreIcon(false);
            }
            result = false;
        }else if (anbaoChildren.size() == 1){//只有一个安宝的小孩
            if (mvpView != null) {
                mvpView.checkShowMoreIcon(false);
            }
            result = false;
        }
        return result;
    }

    public void setCurrentStuId(String currentStuId) {
        this.studentId = currentStuId;
    }

    public String getCurrentStuId() {
        return this.studentId;
    }

    public void setCurrentStuName(String currentStuName) {
        this.studentName = currentStuName;
    }

    public String getCurrentStuName() {
        return this.studentName;
    }

    public List<UserExt.Child> getAnbaoChildren() {
        return anbaoChildren;
    }
}
