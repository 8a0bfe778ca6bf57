/*
 * Single-field editor whose behavior depends on the integer modify_type extra: types 1 and 2 each
 * get their own title, type 2 also allows three lines, and any other value gets an empty title. A
 * ModifyCommonInputPresenter receives the type, and the IModifyCommonInputView methods let it set
 * the hint, notice, button text, an optional weighted length limit and submission progress. The
 * activity is its own text watcher: it truncates input to maxLength using per-char weights, strips
 * emoji, and shows the clear button and enables confirm only while the field has text. On success
 * it returns RESULT_OK, with relation_name for type 2, and goes back.
 */
package com.prirator.android.mt.parent.activity.personprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.biz.personalprofile.IModifyCommonInputView;
import com.prirator.android.mt.parent.biz.personalprofile.ModifyCommonInputPresenter;
import com.prirator.android.mt.parent.util.EmojiFilter;

import java.util.regex.Pattern;

public class ModifyCommonInputActivity extends BaseActivity<ModifyCommonInputPresenter>
        implements TextWatcher, View.OnClickListener, IModifyCommonInputView {
    
    private EditText mInputEdt;
    private LinearLayout mClearLl;
    private Button mSureBtn;
    private TextView mNoticeTv;

    /**
     * Weight of one in-range char toward the limit; 2 until setCustomMaxLength replaces it.
     */
    private int SINGLE_CHINESE_LENGTH = 2;
    /**
     * Read from the extras in initData; stays 0 when absent, which leaves the title empty.
     */
    private int modifyType = 0;
    /**
     * Cursor position carried from a truncating onTextChanged to the nested call fired by setText;
     * 0 means none pending.
     */
    private int mouse = 0;
    /**
     * Weighted limit; any value of 0 or less, like the default -1, turns truncation off.
     */
    private int maxLength = -1;
    
    @Override
    public void initViews(Context context, View parent, Bundle savedInstanceState) {
        mInputEdt = (EditText) findViewById(R.id.edt_imput);
        mClearLl = (LinearLayout) findViewById(R.id.ll_clear);
        mSureBtn = (Button) findViewById(R.id.btn_sure);
        mNoticeTv = (TextView) findViewById(R.id.tv_notice);
    }

    @Override
    public void initListeners() {
        mClearLl.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        mInputEdt.addTextChangedListener(this);
    }

    @Override
    public void initData() {
        presenter = new ModifyCommonInputPresenter(true);
        presenter.attachView(this);
        // Without extras, modifyType stays 0 and the presenter is never given a type.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            modifyType = bundle.getInt("modify_type", 0);
            presenter.setModifyType(modifyType);
        }
        if (modifyType == 2) {
            mInputEdt.setMaxLines(3);
        }
        // getName reads modifyType, so the title can only be set after the extras are read.
        mHeader.setActionTitle(getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_input_update;
    }

    @Override
    public String getName() {
        String modifyTitle = "";
        switch (modifyType) {
        // 修改账号昵称
        case 1:
            modifyTitle = getString(R.string.modify_account);
            break;
        // 修改亲属关系
        case 2:
            modifyTitle = getString(R.string.set_relation);
            break;
        default:
            break;
        }
        return modifyTitle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_clear:
            // Clearing fires the watcher, whose afterTextChanged hides the clear button and
            // disables confirm.
            mInputEdt.requestFocus();
            mInputEdt.setText("");
            break;
        case R.id.btn_sure:
            // 提交输入内容
            presenter.submitInput(mInputEdt.getText().toString());
            break;

        default:
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        int length = getStrLength(str);
        // The start parameter here shadows the emoji field of the same name. Over the limit, the
        // inserted range is re-added char by char while the weighted total stays within maxLength;
        // a rejected char is undone and later ones are still tried. E.g. maxLength 10, weight 2, 9
        // outside the insert, inserting an in-range char then 'x': the first would reach 11 and is
        // dropped, 'x' reaches 10 and is kept.
        if (maxLength > 0 && length > maxLength) {
            mouse = start;
            String sub = str.substring(start, start + count);
            String sp0 = str.substring(0, start);
            String sp1 = str.substring(start + count, str.length());
            int spLength = getStrLength(sp0 + sp1);
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            // Empty split elements hold no char and are skipped.
            String[] subs = sub.split("");
            String newStr = sp0;
            for (int i = 0; i < subs.length; i++) {
                if (subs[i].isEmpty()) {
                    continue;
                }
                if (p.matcher(subs[i]).matches()) {
                    spLength += SINGLE_CHINESE_LENGTH;
                    if (spLength <= maxLength) {
                        newStr += subs[i];
                        mouse += 1;
                    } else {
                        spLength -= SINGLE_CHINESE_LENGTH;
                    }
                } else {
                    if (++spLength <= maxLength) {
                        newStr += subs[i];
                        mouse += 1;
                    } else {
                        spLength -= 1;
                    }
                }
            }
            // Selection is set before setText; the nested onTextChanged from setText is within the
            // limit, so its else branch reapplies mouse and clears it.
            mInputEdt.setSelection(mouse);
            mInputEdt.setText(newStr + sp1);
        } else {
            if (mouse > 0) {
                mInputEdt.setSelection(mouse);
                mouse = 0;
            }
        }
    }
    
    /**
     * Weighted length: SINGLE_CHINESE_LENGTH per in-range char, 1 otherwise; with the default 2,
     * "ab" plus one in-range char gives 4. onTextChanged repeats this weighting inline, so both
     * must change together.
     */
    private int getStrLength(String str) {
        int length = 0;
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        String[] strs = str.split("");
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].isEmpty()) {
                continue;
            }
            if (p.matcher(strs[i]).matches()) {
                length += SINGLE_CHINESE_LENGTH;
            } else {
                length += 1;
            }
        }
        return length;
    }
    
    /**
     * Index of the first emoji found, and a flag telling the nested afterTextChanged to move the
     * cursor back there after filtering.
     */
    private int start = 0;  
    private boolean isEmoji = false;
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // Only the first emoji triggers filtering; setText re-enters this method with the
                // filtered text, and the early return leaves the button updates to that nested
                // call.
                if (EmojiFilter.isEmojiCharacter(c)) {
                    start = i;
                    isEmoji = true;
                    mInputEdt.setText(EmojiFilter.filterEmoji(s.toString()));
                    return;
                }
            }
            if (isEmoji) {
                Selection.setSelection(s, start);//光标放回被过滤表情的位置
                isEmoji = false;
            }
        }
        
        // An empty field hides the clear button and disables confirm, so an empty value cannot be
        // submitted from the button.
        if (!mInputEdt.getText().toString().isEmpty()) {
            mClearLl.setVisibility(View.VISIBLE);
            mSureBtn.setEnabled(true);
        } else {
            mClearLl.setVisibility(View.GONE);
            mSureBtn.setEnabled(false);
        }
    }

    @Override
    public void showEdtHint(int hintTxt) {
        mInputEdt.setHint(hintTxt);
    }

    @Override
    public void setNoticeTextVisiablity(int visiablity) {
        mNoticeTv.setVisibility(visiablity);
    }

    @Override
    public void setNoticeText(int noticeTxt) {
        mNoticeTv.setText(noticeTxt);
    }

    @Override
    public void setSureBtnText(int sureBtnTxt) {
        mSureBtn.setText(sureBtnTxt);
    }

    @Override
    public void showToastFail(int messageTxt) {
        mLayerHelper.showToastFail(messageTxt);
    }

    @Override
    public void showSubmiting(int submitingTxt) {
        mLayerHelper.showTurningView(submitingTxt);
    }

    @Override
    public void onSubmitEnd() {
        mLayerHelper.hideTurningView();
    }

    @Override
    public void submitSuccessToast(int messageId, int modify_type, String relationName) {
        mLayerHelper.showToastOk(messageId);
        // 回传并关闭当前页
        Intent intent = new Intent();
        // Type 1 returns RESULT_OK with an empty intent and type 2 adds relation_name; for other
        // types no result is set, so the caller sees the default RESULT_CANCELED.
        if (modify_type == 1) {
            setResult(RESULT_OK, intent);
        }else if (modify_type == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("relation_name", relationName);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        // Going back finishes the activity and delivers the result set above.
        onBackPressed();
    }

    @Override
    public void setCustomMaxLength(int maxLength, int singleChineseLength) {
        // A positive maxLength turns on truncation for later edits; text already in the field is
        // not checked until it changes.
        this.maxLength = maxLength;
        SINGLE_CHINESE_LENGTH = singleChineseLength;
        
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
