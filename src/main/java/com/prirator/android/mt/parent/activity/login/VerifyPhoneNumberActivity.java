/*
 * Runs the phone number and SMS code step for the account operation named by the accountOperation
 * extra, leaving validation, the resend countdown and server calls to PhoneNumberVerifyPresenter
 * and reacting through the IPhoneNumberVerifyView callbacks. One TextWatcher serves both input
 * fields, and the focused view decides which presenter setter gets the edit. The next-step button
 * follows presenter.complete() after every edit or checkbox change. mCurrentDialog records which
 * alert is open so the shared clickOk and clickCancel callbacks know what to do. Results from
 * SetPasswordActivity (request 14) or from a nested instance of this activity (request 12) are
 * forwarded to this activity's own caller.
 */
package com.prirator.android.mt.parent.activity.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.activity.setting.ReadProtocolActivity;
import com.prirator.android.mt.parent.biz.personcenter.IPhoneNumberVerifyView;
import com.prirator.android.mt.parent.biz.personcenter.PhoneNumberVerifyPresenter;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;

import java.util.Locale;

public class VerifyPhoneNumberActivity extends BaseActivity<PhoneNumberVerifyPresenter> implements TextWatcher,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, IPhoneNumberVerifyView,
        SFAlertDialog.SFAlertDialogListener{

    private TextView         tvGoNextStep;
    private TextView         tvGainSmsCode;
    private TextView         tvReadProtocol;
    private TextView         tvHotline;
    private EditText         etFillPhoneNumber;
    private EditText         etFillSmsCode;
    private LinearLayout     llClearPhoneNumber;

    private CheckBox         cbIAgree;

    /**
     * -1 means no alert has been shown, 0 is the already-registered alert and 1 is the
     * code-on-the-way alert.
     */
    private int              mCurrentDialog = -1;

    /**
     * When false, both the back key and the header's left button do nothing, and that left button
     * is hidden.
     */
    private boolean          mReturnable = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mobile_verification;
    }

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        etFillPhoneNumber = findViewById(R.id.fill_phonenumber_et);
        etFillSmsCode = findViewById(R.id.fill_sms_code_et);
        tvGainSmsCode = findViewById(R.id.gain_sms_code_tv);
        llClearPhoneNumber = findViewById(R.id.clear_phonenumber_ll);
        tvGoNextStep = findViewById(R.id.go_next_step_tv);
        cbIAgree = findViewById(R.id.agree_with_protocol_cb);
        tvReadProtocol = findViewById(R.id.tv_read_protocol);
        tvHotline = findViewById(R.id.customer_service_hotline_tv);
    }

    @Override
    public void initListeners() {
        tvGainSmsCode.setOnClickListener(this);
        llClearPhoneNumber.setOnClickListener(this);
        tvGoNextStep.setOnClickListener(this);
        tvReadProtocol.setOnClickListener(this);
        etFillPhoneNumber.addTextChangedListener(this);
        etFillSmsCode.addTextChangedListener(this);
        cbIAgree.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        mReturnable = getIntent().getBooleanExtra("returnable", true);
        presenter = new PhoneNumberVerifyPresenter(getIntent().getStringExtra("accountOperation"));
        presenter.attachView(this);
        // These setup calls run only after attachView.
        presenter.setNextStepBtn();
        presenter.setHotline();
        presenter.setHint();
        mHeader.setActionTitle(getIntent().getStringExtra("actionBarTitle"));
        if (!mReturnable){
            mHeader.setActionLeftVisible(View.GONE);
        } else {
            mHeader.setActionLeftVisible(View.VISIBLE);
        }
        etFillPhoneNumber.requestFocus();
        getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
    }

    @Override
    public String getName() {
        return getString(R.string.mobile_phone_number_verification);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_phonenumber_ll:
                clearPhoneNumber();
                break;
            case R.id.gain_sms_code_tv:
                // Passes the raw field text rather than the value the presenter stored from the
                // watcher.
                presenter.gainSmsCode(etFillPhoneNumber.getText().toString());
                break;
            case R.id.tv_read_protocol:
                openReadProtocol();
                break;
            case R.id.go_next_step_tv:
                presenter.GoNextStep();
                break;
            default:
                break;
        }
    }

    private void openReadProtocol() {
        Intent it = new Intent(this, ReadProtocolActivity.class);
        startActivity(it);
    }

    private void clearPhoneNumber() {
        etFillPhoneNumber.requestFocus();
        etFillPhoneNumber.setText("");
    }

    @Override
    public void leftBtnClick() {
        if (mReturnable){
            back();
        }
    }

    @Override
    public void onBackPressed() {
        if (mReturnable){
            back();
        }
    }

    private void back() {
        // If a code was already requested, the user is asked before leaving. OK ("back") finishes
        // through clickOk with mCurrentDialog 1, and cancel ("wait") keeps the screen open.
        if (presenter.hasGetSms()) {
            mLayerHelper.showAlert(getString(R.string.sms_code_on_the_way), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
            mLayerHelper.getAlertDialog().setOKText(getString(R.string.back));
            mLayerHelper.getAlertDialog().setCancelText(getString(R.string.wait));
            mCurrentDialog = 1;
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Focus, not the Editable, identifies the field, so a programmatic setText is credited to
        // whichever field has focus. With nothing focused, the edit is ignored and the next-step
        // button is not updated.
        if (getCurrentFocus() != null) {
            switch (getCurrentFocus().getId()) {
                case R.id.fill_phonenumber_et:
                    presenter.setPhoneNumber(s.toString());
                    // Reads the value back from the presenter, so the clear button follows what
                    // the presenter kept rather than the raw text.
                    boolean empty = presenter.getPhoneNumber().isEmpty();
                    llClearPhoneNumber.setVisibility(empty ? View.GONE : View.VISIBLE);
                    tvGainSmsCode.setEnabled(presenter.enableGainSmsCode());
                    // Typing the 11th character moves focus to the SMS field, so later edits land
                    // in the SMS code case.
                    if (s.length() == 11) {
                        etFillSmsCode.requestFocus();
                    }
                    break;
                case R.id.fill_sms_code_et:
                    presenter.setSmsCode(s.toString());
                    break;
                default:
                    break;

            }
            // Runs after either field changes, so filling the last required input enables the next
            // step at once.
            tvGoNextStep.setEnabled(presenter.complete());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Agreeing to the protocol is part of completeness, so toggling it re-checks the next-step
        // button.
        presenter.setAgree(isChecked);
        tvGoNextStep.setEnabled(presenter.complete());
    }

    @Override
    public void showLoading() {
        mLayerHelper.showTurningView(R.string.data_validating);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideTurningView();
    }

    @Override
    public void showError(int stringId) {
        ToastUtil.showFocusToast(this, stringId);
    }

    @Override
    public void phoneNumberExist() {
        String title = getString(R.string.phone_num_exist);
        ToastUtil.showFocusToast(this, title);
    }

    @Override
    public void phoneNumberRegistered() {
        String title = getString(R.string.phone_num_registered);
        // Set before the alert opens so the button callbacks see 0 and map OK to re-entry and
        // cancel to returning to login.
        mCurrentDialog = 0;
        mLayerHelper.showAlert(title, SFAlertDialog.MTDIALOG_THEME.HAS_TITLE_TWO);
        mLayerHelper.getAlertDialog().setOKText(getString(R.string.continue_register));
        mLayerHelper.getAlertDialog().setCancelText(getString(R.string.back_to_login));
    }

    @Override
    public void resetGainSmsCode(String mPhoneNumber) {
        tvGainSmsCode.setText(getString(R.string.regain_sms_code));
        tvGainSmsCode.setEnabled(true);
    }

    @Override
    public void countDown(int mRemainingSeconds, boolean enable) {
        // The resource's format placeholder receives the remaining seconds. The presenter decides
        // through enable whether a tap is allowed during the countdown.
        String s = String.format(Locale.getDefault(), getString(R.string.gaining_sms_code), mRemainingSeconds);
        tvGainSmsCode.setText(s);
        tvGainSmsCode.setEnabled(enable);
    }

    @Override
    public void enterSetPasswordActivity(Bundle bundle) {
        Intent it = new Intent(this, SetPasswordActivity.class);
        it.putExtras(bundle);
        // The outcome returns through onActivityResult with request code 14.
        startActivityForResult(it, 14);
    }

    @Override
    public void setNextStepBtn(int stringId) {
        tvGoNextStep.setText(getString(stringId));
    }

    @Override
    public void updatePhoneNumberSuccess(String mPhoneNumber) {
        ToastUtil.showOkToast(this, R.string.update_phone_number_success);
        Intent data = new Intent();
        data.putExtra("mobile", mPhoneNumber);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void hideHotline() {
        tvHotline.setVisibility(View.GONE);
    }

    @Override
    public void configHotline(int stringResId) {
        String left = getString(stringResId);
        String right = getString(R.string.service_phone_number);
        // The span covers only the appended number. With a 10-character prefix and a 12-character
        // number, it covers indices 10 to 22.
        SpannableString ss = new SpannableString(left + right);
        // The phone number part opens the dialer
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.app_support_color_selector));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
                // Drops the default link styling: no underline, no shadow, and a colour taken from
                // the support colour resource.
                ds.setShader(null);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.customer_service_phone_number)));
                startActivity(intent);
            }
        };
        ss.setSpan(clickSpan, left.length(), left.length() + right.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvHotline.setText(ss);
        // LinkMovementMethod is what lets the ClickableSpan receive taps inside the TextView.
        tvHotline.setMovementMethod(LinkMovementMethod.getInstance());
        tvHotline.setVisibility(View.VISIBLE);
    }

    @Override
    public void skipToModifyPhonenumber(String oldPhone) {
        // Starts a second instance in update-phone mode under request 12. No returnable extra is
        // passed, so that instance defaults to returnable.
        Intent it = new Intent(this, VerifyPhoneNumberActivity.class);
        it.putExtra("accountOperation", Constants.AccountOperation.UPDATE_PHONENUMBER.name());
        it.putExtra("actionBarTitle", getString(R.string.update_phone_number));
        startActivityForResult(it, 12);
    }

    @Override
    public void configInputHint(int phoneNumberHint, int smsCodeHint) {
        etFillPhoneNumber.setHint(phoneNumberHint);
        etFillSmsCode.setHint(smsCodeHint);
    }

    @Override
    public void clickCancel(int tag) {
        if (mCurrentDialog == 0){
            backToLogin();
        }
    }

    @Override
    public void clickOk(String input, int tag) {
        // Only alerts 0 and 1 have OK actions. Any other value leaves the screen as it is.
        if (mCurrentDialog == 0){
            continueToReg();
        } else if (mCurrentDialog == 1){
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void backToLogin() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void continueToReg() {
        etFillPhoneNumber.requestFocus();
        // Focus is moved to the phone field first, so both cleared texts reach the watcher's
        // phone-number case.
        etFillPhoneNumber.setText("");
        etFillSmsCode.setText("");
        // The presenter's number is also cleared directly, so the watcher's routing does not
        // matter for its final state.
        presenter.setPhoneNumber("");
    }

    @Override
    public void singleOk(String input, int tag) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 14) {
            // Results 100, 101 and 103 are forwarded as RESULT_OK with the password screen's data.
            // Any other code, such as 102, keeps this screen open.
            if (resultCode == 101 || resultCode == 100 || resultCode == 103) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (requestCode == 12){
            // The nested phone-update instance finishes this one on either OK or cancel, passing
            // its data through.
            if (resultCode == RESULT_OK){
                setResult(RESULT_OK, data);
                finish();
            } else if (resultCode == RESULT_CANCELED){
                setResult(RESULT_CANCELED, data);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
