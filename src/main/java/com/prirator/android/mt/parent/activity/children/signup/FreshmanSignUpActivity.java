/*
 * Runs the freshman sign-up flow in one activity that swaps fragments into
 * R.id.fragment_container, adding each one to the back stack. initData creates and attaches the
 * presenter, starts the enrollment query and shows the school-code page first. Fragments move the
 * flow forward by calling the open* methods, passing their data in argument bundles. back() pops
 * pages until only the first one is left, then closes the activity. Taps on the title bar's right
 * button and the OK button of a two-button dialog are broadcast on EventBus, so whichever fragment
 * is subscribed reacts to them.
 */
package com.prirator.android.mt.parent.activity.children.signup;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.bean.children.signup.EnrollRecordForm;
import com.prirator.android.mt.parent.bean.children.signup.School;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.biz.children.signup.FreshmanSignUpPresenter;
import com.prirator.android.mt.parent.biz.children.signup.IFreshmanSignUpView;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新生报名活动界面
 */

public class FreshmanSignUpActivity extends BaseActivity<FreshmanSignUpPresenter> implements IFreshmanSignUpView, SFAlertDialog.SFAlertDialogListener {
    /**
     * Dialog ids compared against currentDialog in singleOk.
     */
    public final int DIALOG_COMPLETE_SIGN_UP = 10;
    public final int DIALOG_ENSURE_COMMIT = 11;
    /**
     * Starts at 0, which matches neither dialog id, so singleOk does nothing until
     * showCompleteSignUpDialog sets it.
     */
    public int currentDialog;
    private Fragment nextFragment;

    @Override
    public void initViews(Context mContext, View rootView, Bundle savedInstanceState) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        presenter = new FreshmanSignUpPresenter(true);
        // The view is attached before the query starts, so the presenter already has this view
        // when it runs.
        presenter.attachView(this);
        presenter.querySchoolEnrollments();
        // The home page goes on the back stack as one unnamed entry; back() counts it, so from
        // here alone back closes the activity instead of leaving an empty container.
        openHomePage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_freshman_signup;
    }

    @Override
    public String getName() {
        return getString(R.string.freshman_registration);
    }

    void showLoading(int resId) {
        mLayerHelper.showProgressDialog(resId);
    }

    void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    void hideKeyboard(View v) {
        mLayerHelper.hideSoftKeyboard(v);
    }

    public void openHomePage() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, VerifySchoolCodeFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    /**
     * tag is stored under "from"; the existing enroll list is passed only when tag is 2 and the
     * list has items, and the cast requires the caller's list to really be an ArrayList.
     */
    public void openFillFormPage(String enrollListFormStr, String schoolName, String schoolId, int tag, List<EnrollRecordForm> enrollList) {
        // nextFragment always holds the page most recently opened through this or the other open*
        // methods that set it.
        nextFragment = new FillSignUpFormFragment();
        Bundle bundle = new Bundle();
        bundle.putString("enrollListFormStr", enrollListFormStr);
        bundle.putString("schoolName", schoolName);
        bundle.putString("schoolId", schoolId);
        bundle.putInt("from", tag);
        if (tag == 2 && GeneralUtils.isNotNullOrZeroSize(enrollList)) {
            bundle.putSerializable("enrollList", (ArrayList) enrollList);
        }
        nextFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, nextFragment)
                .addToBackStack(FillSignUpFormFragment.class.getSimpleName())
                .commit();
    }

    public void openEntryRecord() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, EntryRecordListFragment.newInstance())
                .addToBackStack(EntryRecordListFragment.class.getSimpleName())
                .commit();
    }

    public void openEntryRecordDetail(String applyNo, School school) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, EntryRecordDetailFragment.newInstance(applyNo, school))
                .addToBackStack(EntryRecordDetailFragment.class.getSimpleName())
                .commit();
    }

    public void openAdmissionBrochurePage(String studentName, String html, String schoolId, String schoolName) {
        nextFragment = new AdmissionBrochureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("brochureTitle", studentName);
        bundle.putString("brochureHtml", html);
        bundle.putString("schoolId", schoolId);
        bundle.putString("schoolName", schoolName);
        nextFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, nextFragment)
                .addToBackStack(AdmissionBrochureFragment.class.getSimpleName())
                .commit();
    }

    public void openEnrollListPage(String schoolId, String schoolName) {
        nextFragment = new ChooseEnrollListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("schoolId", schoolId);
        bundle.putString("schoolName", schoolName);
        nextFragment.setArguments(bundle);
        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.fragment_container, nextFragment)
                .addToBackStack(ChooseEnrollListFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void leftBtnClick() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Worked case: with home and fill-form entries the count is 2, so the form is popped and home
     * shows again; with only home the count is 1 and the activity finishes.
     */
    private void back() {
        // The keyboard is hidden before the page changes, so it does not stay open over the page
        // that appears next.
        hideKeyboard(mHeader);
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void rightBtnClick() {
        // 通知当前界面标题栏右侧按钮被点击
        EventBus.getDefault().post(Event.ON_CLICK_ACTIONBAR_RIGHT_BUTTON);
    }

    @Override
    public boolean isFragmentActivity() {
        return true;
    }

    @Override
    public void clickCancel(int tag) {
    }

    /**
     * content and tag are ignored; every OK tap sends the same event, and the subscribed fragment
     * decides what to do with it.
     */
    @Override
    public void clickOk(String content, int tag) {
        EventBus.getDefault().post(Event.ON_CLICK_DIALOG_OK);
    }

    @Override
    public void singleOk(String content, int tag) {
        // Only the completed-sign-up state closes the activity; any other single-button dialog
        // just dismisses.
        if (currentDialog == DIALOG_COMPLETE_SIGN_UP) {
            finish();
        }
    }

    /**
     * Shows the success toast and closes the whole flow, not just the current fragment.
     */
    public void modifyFormSuccess() {
        ToastUtil.showOkToast(this, R.string.enroll_info_commit_success);
        finish();
    }

    public void showCompleteSignUpDialog() {
        // The state is set first, then the flow shows the same success toast as modifyFormSuccess
        // and closes.
        currentDialog = DIALOG_COMPLETE_SIGN_UP;
        ToastUtil.showOkToast(this, R.string.enroll_info_commit_success);
        finish();
    }
}
