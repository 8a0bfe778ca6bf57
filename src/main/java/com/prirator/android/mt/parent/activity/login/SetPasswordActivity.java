/*
 * Collects a new password in one masked field and passes it to SetPasswordPresenter, which runs
 * page setup, the visibility toggle and the final submit, and answers through the ISetPasswordView
 * callbacks below. initData reads the mobile, smsCode, oldPassword and accountOperation extras,
 * attaches the presenter and hands those values to it, using the field found in initViews. Each
 * edit reaches afterTextChanged(int), which toggles the clear and submit controls and passes the
 * trimmed text to the presenter. Each success callback shows a toast, sets its own result code
 * (100 to 103) and finishes.
 */
package com.prirator.android.mt.parent.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.biz.personcenter.ISetPasswordView;
import com.prirator.android.mt.parent.biz.personcenter.SetPasswordPresenter;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.EmojiTextWatcher;

public class SetPasswordActivity extends BaseActivity<SetPasswordPresenter> implements View.OnClickListener,
        ISetPasswordView, EmojiTextWatcher.CallBack {

    /**
     * Its trimmed text is what the presenter receives as the password on each edit.
     */
    private EditText         etPasswordInput;
    private LinearLayout     llClearPassword;
    private LinearLayout     llPwdVisibSwitch;
    private ImageView        ivPwdVisibSwitch;
    private TextView         tvAccomplishSetPwd;

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        etPasswordInput = findViewById(R.id.et_password_input);
        llClearPassword = findViewById(R.id.ll_password_clear);
        ivPwdVisibSwitch = findViewById(R.id.iv_pwd_visibility_switch);
        llPwdVisibSwitch = findViewById(R.id.ll_pwd_visibility_switch);
        tvAccomplishSetPwd = findViewById(R.id.tv_set_pwd_accomplish);
    }

    @Override
    public void initListeners() {
        llPwdVisibSwitch.setOnClickListener(this);
        llClearPassword.setOnClickListener(this);
        tvAccomplishSetPwd.setOnClickListener(this);
        // Starts disabled because the field starts empty; afterTextChanged enables it once the
        // length is above zero.
        tvAccomplishSetPwd.setEnabled(false);
        // The watcher reports back through the CallBack interface this activity implements, which
        // lands in afterTextChanged(int length).
        etPasswordInput.addTextChangedListener(new EmojiTextWatcher(etPasswordInput, this));
        // The first filter caps the field at 25 characters; the second rejects any insertion
        // containing a character outside the listed set.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(25), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Reject the whole input if any character is outside the allowed set
                for (int i = start; i < end; i++) {
                    if ("\\\\_)(#.,?!';\u2026~@/\\-:$+=`^*%&\\[\\]<>{|\u00b7\u00a5\u00a3\u20ac}\"1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
                            .indexOf(source.charAt(i)) < 0) {
                        // Returning "" drops the whole inserted chunk, so a paste with one space
                        // in it inserts nothing. Returning null keeps the source as typed.
                        return "";
                    }
                }
                return null;
            }
        }};
        // setFilters replaces any filters declared in the layout.
        etPasswordInput.setFilters(filters);
    }

    @Override
    public void initData() {
        presenter = new SetPasswordPresenter();
        presenter.attachView(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Missing keys fall back to "", except accountOperation, which stays null when absent.
        String mobile = bundle.getString("mobile", "");
        String smsCode = bundle.getString("smsCode", "");
        String oldPassword = bundle.getString("oldPassword", "");
        String opName = bundle.getString("accountOperation");
        presenter.initPage(mobile, smsCode, opName, oldPassword);
        etPasswordInput.requestFocus();
        // The text class plus the password variation masks the characters. Every input-type change
        // in this class is followed by setting MONOSPACE, so the field keeps one typeface in both
        // modes.
        etPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPasswordInput.setTypeface(Typeface.MONOSPACE);
        // Asks for the soft keyboard to be shown when the window gains focus.
        getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    public String getName() {
        return getString(R.string.set_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pwd_visibility_switch:
                presenter.setPwdVisibility();
                break;
            case R.id.ll_password_clear:
                etPasswordInput.requestFocus();
                etPasswordInput.setText("");
                // Disabled explicitly, because an emptied field has nothing to submit.
                tvAccomplishSetPwd.setEnabled(false);
                break;
            case R.id.tv_set_pwd_accomplish:
                presenter.accomplish();
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(int length) {
        // When focus is elsewhere or absent, only the clear button is hidden. The submit button
        // state and the presenter's stored password are left unchanged.
        if (this.getCurrentFocus() == null || this.getCurrentFocus().getId() != R.id.et_password_input) {
            llClearPassword.setVisibility(View.GONE);
        } else {
            if (length == 0) {
                llClearPassword.setVisibility(View.GONE);
                tvAccomplishSetPwd.setEnabled(false);
            } else {
                tvAccomplishSetPwd.setEnabled(true);
                llClearPassword.setVisibility(View.VISIBLE);
            }
            // Runs for empty text too, so clearing the field also clears the presenter's password.
            presenter.setPassword(getCurrentPassword());
        }
    }

    private String getCurrentPassword() {
        return etPasswordInput.getText().toString().trim();
    }

    @Override
    public void setPwdInputVisibility(boolean visible) {
        if (visible) {
            // Visible mode drops the masking variation so the typed characters show.
            etPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etPasswordInput.setTypeface(Typeface.MONOSPACE);
        } else {
            etPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPasswordInput.setTypeface(Typeface.MONOSPACE);
        }
    }

    @Override
    public void setSwitchIcon(int icon) {
        ivPwdVisibSwitch.setImageResource(icon);
    }

    @Override
    public void setActionBarTitle(int stringId) {
        mHeader.setActionTitle(getString(stringId));
    }

    @Override
    public void setAccomplishButtonText(int stringId) {
        tvAccomplishSetPwd.setText(getString(stringId));
    }

    @Override
    public void toastError(int stringId) {
        ToastUtil.showFocusToast(this, stringId);
    }

    @Override
    public void showLoading() {
        mLayerHelper.showProgressDialog(R.string.data_loading);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void registerSuccess(String phoneNumber, String password) {
        // Result 100 carries both mobile and password back to the caller. The get-back path (101)
        // returns only mobile, and the update paths (102, 103) return no data.
        ToastUtil.showOkToast(this, getString(R.string.register_success));
        Intent data = new Intent();
        data.putExtra("mobile", phoneNumber);
        data.putExtra("password", password);
        setResult(100, data);
        finish();
    }

    @Override
    public void getBackPwdSuccess(String phoneNumber) {
        ToastUtil.showOkToast(this, getString(R.string.get_back_password_success));
        Intent data = new Intent();
        data.putExtra("mobile", phoneNumber);
        setResult(101, data);
        finish();
    }

    @Override
    public void updatePwdSuccess(int stringId) {
        ToastUtil.showOkToast(this, getString(stringId));
        setResult(102);
        finish();
    }

    @Override
    public void forceUpdatePasswordSuccess(int stringId) {
        ToastUtil.showOkToast(this, getString(stringId));
        setResult(103);
        finish();
    }
}
