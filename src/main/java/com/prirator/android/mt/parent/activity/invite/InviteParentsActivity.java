/*
 * Shows the parent-invitation screen and turns a button tap into an invite message sent either
 * through a chat app's share screen or by SMS. Taps go to InviteParentsPresenter, which calls back
 * through the IInviteParentsView methods here for progress, toasts and showClazzs. showClazzs
 * picks a class, directly or through a selection dialog, and sendInviteInfo builds the text from
 * that class's code and starts the matching external activity.
 */
package com.prirator.android.mt.parent.activity.invite;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.bean.invite.Clazz;
import com.prirator.android.mt.parent.biz.invite.IInviteParentsView;
import com.prirator.android.mt.parent.biz.invite.InviteParentsPresenter;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.dialog.SFSelectDialog;

import java.util.List;

/**
 * @desc : 邀请家长
 */
public class InviteParentsActivity extends BaseActivity<InviteParentsPresenter> implements View.OnClickListener, IInviteParentsView {

    private Button mWechatInviteBtn;
    private Button mSmsInviteBtn;
    private TextView mTxtTv;

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mWechatInviteBtn = (Button) findViewById(R.id.wechat_invite_btn);
        mSmsInviteBtn = (Button) findViewById(R.id.sms_invite_btn);
        mTxtTv = (TextView) findViewById(R.id.txt_tv);
    }

    @Override
    public void initListeners() {
        mWechatInviteBtn.setOnClickListener(this);
        mSmsInviteBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // onClick dereferences presenter, and presenter is assigned only here.
        presenter = new InviteParentsPresenter();
        presenter.attachView(this);
        mHeader.setActionTitle(getName());

        SpannableString spannable = new SpannableString(getString(R.string.invite_info_txt));
        // Sets two ranges of the resource text to 14 dp, where true means density-independent
        // units. The ranges are indices 5 to 9 and 11 to 16, because span ends are exclusive, and
        // character 10 keeps the default size. The string needs at least 17 characters or setSpan
        // throws IndexOutOfBoundsException.
        spannable.setSpan(new AbsoluteSizeSpan(14, true), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(14, true), 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTxtTv.setText(spannable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_parents;
    }

    @Override
    public String getName() {
        return this.getString(R.string.invite_parents);
    }

    @Override
    public void onClick(View v) {
        // Each branch only delegates to the presenter and starts no intent itself.
        if (v.getId() == R.id.wechat_invite_btn) { // 微信邀请
            presenter.sendWithWechat();
        } else if (v.getId() == R.id.sms_invite_btn) { // 短信邀请
            presenter.sendWithSms();
        }
    }

    @Override
    public void showToast(String content) {
        ToastUtil.showFocusToast(this,content);
    }

    @Override
    public void showMessage(String message) {
        // Shows a progress dialog carrying the text rather than a toast; hideMessage dismisses it.
        mLayerHelper.showProgressDialog(message);
    }

    @Override
    public void hideMessage() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void showToast(int content) {
        showToast(getString(content));
    }

    @Override
    public void showClazzs(final List<Clazz> clazzs, final int type) {
        String[] clazzName = new String[clazzs.size()];
        for (int i = 0; i < clazzs.size(); i++) {
            clazzName[i] = clazzs.get(i).getClassName();
        }
        if (clazzs.size() == 1) {
            sendInviteInfo(clazzs.get(0), type);
        } else {
            new SFSelectDialog(InviteParentsActivity.this).setSelectData(clazzName).setListener(new SFSelectDialog.SFSelectDialogListener() {
                @Override
                public void selectDialogitemClick(int position) {
                    sendInviteInfo(clazzs.get(position), type);
                }
            }).show();
        }
    }

    /**
     * 发送邀请信息
     *
     * @param type 256 微信，257 短信
     */
    private void sendInviteInfo(Clazz clazz, int type) {
        // The resource string is a format pattern that takes the class code as its one argument.
        String inviteStr = String.format(getString(R.string.invite_other), clazz.getClazzCode());
        // Type 256 sends the text with ACTION_SEND to an explicit component in another app's
        // package. This startActivity has no try, so a missing component raises
        // ActivityNotFoundException. Types other than 256 and 257 do nothing.
        if (type == 256) {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(componentName);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain"); // 纯文本
            intent.putExtra(Intent.EXTRA_TEXT, inviteStr);
            startActivity(intent);
        } else if (type == 257) {
            // A bare smsto: URI opens a messaging app with no recipient, and sms_body pre-fills
            // the text.
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", inviteStr);
            try {
                // If no app handles SENDTO, the exception is dropped silently.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 无可处理短信的应用
            }
        }
    }
}
