/*
 * First page of the sign-up flow: the user types a school code and confirms, and the presenter
 * checks it. The presenter can answer through the IVerifySchoolCodeView methods, which hand off to
 * the host activity's brochure or enroll-list pages or show an error toast. The link to already
 * submitted records starts disabled with a greyed icon, and enableOpenEntryRecords turns it on.
 * Every call that reaches the header, the loading dialog, the keyboard or navigation casts
 * getActivity() to FreshmanSignUpActivity, so this fragment must be hosted by that activity.
 */
package com.prirator.android.mt.parent.activity.children.signup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseFragment;
import com.prirator.android.mt.parent.biz.children.signup.IVerifySchoolCodeView;
import com.prirator.android.mt.parent.biz.children.signup.VerifySchoolCodePresenter;
import com.prirator.android.mt.parent.util.ToastUtil;

/**
 * 新生报名首页
 */
public class VerifySchoolCodeFragment extends BaseFragment<VerifySchoolCodePresenter> implements View.OnClickListener, View.OnTouchListener, IVerifySchoolCodeView {

    private EditText mSchoolCodeEt;
    private LinearLayout mSurell;
    private TextView mServicePhoneTv;
    private LinearLayout mShowSchoolListLl;
    private ImageView mShowIv;
    private TextView mShowTv;

    /**
     * Takes no arguments; everything the page needs comes from the presenter and user input.
     */
    public static VerifySchoolCodeFragment newInstance() {
        VerifySchoolCodeFragment fragment = new VerifySchoolCodeFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_verify_school_code;
    }

    @Override
    public void initViews(Context mContext, View rootView, Bundle savedInstanceState) {
        // initListeners and initData use these fields, so they need initViews to have run first.
        mSchoolCodeEt = ((EditText) rootView.findViewById(R.id.et_school_code_input));
        mSurell = ((LinearLayout) rootView.findViewById(R.id.ll_sure));
        mServicePhoneTv = ((TextView) rootView.findViewById(R.id.service_phone_tv));
        mShowSchoolListLl = ((LinearLayout) rootView.findViewById(R.id.ll_show_registed_schools));
        mShowIv = ((ImageView) rootView.findViewById(R.id.show_school_list_iv));
        mShowTv = ((TextView) rootView.findViewById(R.id.show_school_list_tv));
    }

    @Override
    public void initListeners() {
        mSurell.setOnClickListener(this);
        mServicePhoneTv.setOnClickListener(this);
        mShowSchoolListLl.setOnTouchListener(this);
    }

    @Override
    public void initData() {
        // 初始化p层
        presenter = new VerifySchoolCodePresenter(true);
        presenter.attachView(this);
        // The records link stays disabled from here on until enableOpenEntryRecords enables it.
        presenter.querySchoolEnrollments();
        // A disabled view does not pass touches to its OnTouchListener, so onTouch cannot open the
        // records list while this is false.
        mShowSchoolListLl.setEnabled(false);
        mShowTv.setEnabled(false);// 填报名表、校验码，验证成功后才能查看已填报报名表
        mShowIv.setEnabled(false);
        // The pressed icon serves as the greyed look while disabled; enableOpenEntryRecords
        // switches back to the normal icon.
        mShowIv.setImageResource(R.drawable.enroll_icon_view_pressed);
    }

    @Override
    public void onStart() {
        // Runs every time the page starts, including after returning from a later page on the back
        // stack, so the shared header is reset to this page's title with the right action hidden
        // and disabled.
        super.onStart();

        updateActivityActionTitle();
        hideRightTxt();
    }

    private void hideRightTxt() {
        ((FreshmanSignUpActivity) getActivity()).mHeader.setActionRightVisible(View.INVISIBLE);
        ((FreshmanSignUpActivity) getActivity()).mHeader.setRightActionEnableStatus(false);
    }

    /**
     * 更新Activity标题模块
     */
    private void updateActivityActionTitle() {
        ((FreshmanSignUpActivity) getActivity()).mHeader.setActionTitle(getName());
    }


    @Override
    public String getName() {
        return getString(R.string.freshman_registration);
    }

    private String getSchoolCode() {
        // Leading and trailing spaces are dropped; an empty field yields an empty string, which
        // goes to the presenter unchanged.
        return mSchoolCodeEt.getText().toString().trim();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sure:
                ((FreshmanSignUpActivity) getActivity()).hideKeyboard(v);
                // No result is handled here; the presenter reports back through the view methods
                // below.
                presenter.validateSchoolCode(getSchoolCode());
                break;
            case R.id.service_phone_tv:
                callSignUpServiceHotline();
                break;
            default:
                break;
        }

    }

    /**
     * 拨打客服电话
     */
    private void callSignUpServiceHotline() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.signup_service_dial)));
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        ((FreshmanSignUpActivity) getActivity()).showLoading(R.string.data_loading);
    }

    @Override
    public void hideLoading() {
        ((FreshmanSignUpActivity) getActivity()).hideLoading();
    }

    @Override
    public void enableOpenEntryRecords() {
        // Enables the row, text and icon together, so the row takes touches again and onTouch can
        // open the records list.
        mShowSchoolListLl.setEnabled(true);
        mShowTv.setEnabled(true);
        mShowIv.setEnabled(true);
        mShowIv.setImageResource(R.drawable.enroll_icon_view_normal);
    }

    @Override
    public void skipToAdmissionBrochure(String studentName, String html, String schoolId, String schoolName) {
        ((FreshmanSignUpActivity) getActivity()).openAdmissionBrochurePage(studentName, html, schoolId, schoolName);
    }

    @Override
    public void skipToEnrollList(String schoolId, String schoolName) {
        ((FreshmanSignUpActivity) getActivity()).openEnrollListPage(schoolId, schoolName);
    }

    @Override
    public void toastError(int errMsg) {
        ToastUtil.showFocusToast(getActivity(), errMsg);
    }

    @Override
    public void toastError(String errMsg) {
        ToastUtil.showFocusToast(getActivity(), errMsg);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On release the normal colour and icon come back and the records list opens; the touch
        // position is not checked, so lifting the finger outside the row also navigates.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mShowTv.setTextColor(ContextCompat.getColor(getContext(), R.color.app_support_txt_color));
            mShowIv.setImageResource(R.drawable.enroll_icon_view_normal);
            ((FreshmanSignUpActivity) getActivity()).hideKeyboard(v);
            ((FreshmanSignUpActivity) getActivity()).openEntryRecord();
        }
        // Press feedback is applied by hand because the row uses a touch listener instead of a
        // click listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mShowTv.setTextColor(ContextCompat.getColor(getContext(), R.color.app_support_txt_color_pressed));
            mShowIv.setImageResource(R.drawable.enroll_icon_view_pressed);
        }
        // Returning true consumes ACTION_DOWN; without it the view would not receive the later
        // ACTION_UP that opens the list.
        return true;
    }
}
