/*
 * Shows a student's sign records: on start it builds and attaches its presenter, then shows
 * records at once for the student named in the launch extras, or, with no extras, asks the
 * presenter whether a new sign exception exists. Presenter callbacks set the header title and fill
 * the list container, either with a SignRecordFragment built by showSignRecord or with an empty
 * loading view. Picking a child in the header popup, or a date, forwards to the current fragment,
 * so showSignRecord must have run first.
 */
package com.prirator.android.mt.parent.activity.anbao.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.activity.mycourse.list.ChildChoosePopupWindow;
import com.prirator.android.mt.parent.biz.anbao.sign.ISignRecordView;
import com.prirator.android.mt.parent.biz.anbao.sign.SignRecordPresenter;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;

import java.util.Date;

public class SignRecordActivity extends BaseActivity<SignRecordPresenter>
        implements View.OnClickListener, SignActivityListener, ChildChoosePopupWindow.ChildChooseListener, ISignRecordView {

    private SignRecordFragment signRecordFragment;

    /**
     * Stays false unless launch extras exist, and is copied into every fragment's arguments.
     */
    private boolean ntfTag = false;
    private String studentId;

    @Override
    public boolean isFragmentActivity() {
        return true;
    }

    @Override
    public void chooseIvClick(View view) {
        super.chooseIvClick(view);
        // The popup opens only when the presenter allows selection among its children.
        if (presenter.checkIsCanSelect()) {
            ChildChoosePopupWindow mPopupWindow =
                    new ChildChoosePopupWindow(this, view, mHeader.getAction_container(),
                            presenter.getCurrentStuId(), presenter.getCurrentStuName(),
                            this, presenter.getAnbaoChildren());
            mPopupWindow.show();
        }
    }

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        // Built and attached before any presenter call below, since its callbacks land on this
        // activity.
        presenter = new SignRecordPresenter(true);
        presenter.attachView(this);

        presenter.checkIsCanSelect();

        Bundle bundle = getIntent().getExtras();
        // 从推送进来或从快捷入口进来则记录studentId
        if (bundle != null) {
            // Bundle.getString gives null when the key is absent, and that null is passed on to
            // the fragment unchanged.
            studentId = bundle.getString("accessId");
            ntfTag = bundle.getBoolean("isFromNotification");
            showSignRecord(studentId);
        } else {
            // 请求是否有新的异常事件
            presenter.checkHasNewSignErr();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_record;
    }

    @Override
    public String getName() {
        return getString(R.string.sign_record);
    }

    @Override
    public void onClick(View v) {
    }

    public void onDateSelected(String studentId, Date date) {
        // signRecordFragment is still null if no record view was shown, for example after
        // setNoAnbaoChild added only the empty view.
        signRecordFragment.requestSignRecByDate(studentId, date);
    }

    @Override
    public void chooseChild(String childId, String childName) {
        // 点击标题时的方法
        setTitleChildName(childName);
        // Keeps the presenter's current child in step, so the next popup passes this child as the
        // current one.
        presenter.setCurrentStuId(childId);
        presenter.setCurrentStuName(childName);
        // 点击item后刷新
        signRecordFragment.requestSignRecByStuId(childId);
    }

    @Override
    public void setDefaultChild(String studentId, String studentName) {
        mHeader.setActionTitle(getString(R.string.sign_title_name, studentName));
        showSignRecord(studentId);
    }

    @Override
    public void setNoAnbaoChild(int defaultResId) {
        mHeader.setActionTitle(getString(defaultResId));
        showNoChildSignRecord();
    }

    private void showNoChildSignRecord() {
        SFLoadingView loadView = new SFLoadingView(this);
        loadView.showEmpty(R.string.sign_no_record);

        FrameLayout mContainer = (FrameLayout) findViewById(R.id.fl_sign_list_container);
        // addView stacks the empty view in the container; it is not removed by the fragment
        // replace in showSignRecord.
        mContainer.addView(loadView);
    }

    @Override
    public void checkShowMoreIcon(boolean isShowMoreIcon) {
        mHeader.setChooseIvStatus(isShowMoreIcon);
    }

    @Override
    public void hasNewSignError(String studentId, String studentName) {
        mHeader.setActionTitle(getString(R.string.sign_title_name, studentName));
        showSignRecord(studentId);
    }

    @Override
    public void noNewSignError() {
        // With no new exception, choosing which child to show is left to the presenter.
        presenter.setDefaultChild();
    }

    @Override
    public void setTitleChildName(String childName) {
        mHeader.setActionTitle(getString(R.string.sign_title_name, childName));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void showSignRecord(String studentId) {
        Bundle bundle = new Bundle();
        bundle.putString("accessId", studentId);
        bundle.putBoolean("isFromNotification", ntfTag);

        // A new fragment is made on each call and replaces the previous one in the container, so
        // the field always holds the latest.
        signRecordFragment = new SignRecordFragment();
        signRecordFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fl_sign_list_container, signRecordFragment).commit();
    }

}
