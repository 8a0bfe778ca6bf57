/*
 * Edits the user's personal signature, keeping it within a weighted length of 120 where each char
 * in the regex's range counts 3 and any other char counts 1, and removing emoji as they are typed.
 * An AutographPresenter is attached to this view and loads the current value through setAutoGraph;
 * tapping the header's right action hands the text to the presenter, and the IAutographView
 * callbacks below show progress, warnings and success. The text watcher and getStrLength share the
 * same weighting, and the mouse field carries a cursor position from a truncating edit into the
 * nested change event that setText fires.
 */
package com.prirator.android.mt.parent.activity.personprofile;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.biz.personalprofile.AutographPresenter;
import com.prirator.android.mt.parent.biz.personalprofile.IAutographView;
import com.prirator.android.mt.parent.util.EmojiFilter;
import com.prirator.android.mt.parent.util.ToastUtil;

import java.util.regex.Pattern;

/**
 * 修改个性签名
 */
public class AutographActivity extends BaseActivity<AutographPresenter> implements IAutographView {

    private EditText etAutograph;
    private TextView tvCount;

    /**
     * Runs on every edit of etAutograph: onTextChanged enforces the weighted limit and updates
     * tvCount, and afterTextChanged strips emoji. Both rewrite the field with setText, which
     * re-enters this watcher, so each path relies on that nested call to finish its work.
     */
    private TextWatcher watcher = new TextWatcher() {

        // Index of the first emoji found, kept so the nested afterTextChanged can put the cursor
        // back there after filtering.
        private int start = 0;
        boolean isEmoji = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString();
            int length = getStrLength(str);
            // Over the limit, keep the text before and after the changed range and re-add the
            // inserted chars one at a time while they fit. E.g. with 118 outside the insert and
            // "ab" plus one in-range char inserted: 'a' gives 119, 'b' gives 120, and the in-range
            // char would reach 123, so it is dropped.
            if (length > 120) {
                // mouse starts at the insert point and advances once per accepted char, ending
                // just after the kept part of the insert.
                mouse = start;
                String sub = str.substring(start, start + count);
                String sp0 = str.substring(0, start);
                String sp1 = str.substring(start + count, str.length());
                int spLength = getStrLength(sp0 + sp1);
                Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                // split("") yields one element per char; any empty element is skipped so it adds
                // no weight.
                String[] subs = sub.split("");
                String newStr = sp0;
                for (int i = 0; i < subs.length; i++) {
                    if (subs[i].length() == 0) {
                        continue;
                    }
                    if (p.matcher(subs[i]).matches()) {
                        spLength += 3;
                        if (spLength <= 120) {
                            newStr += subs[i];
                            mouse += 1;
                        } else {
                            // A rejected char is undone, but the loop goes on, so a later
                            // one-weight char can still fit.
                            spLength -= 3;
                        }
                    } else {
                        if (++spLength <= 120) {
                            newStr += subs[i];
                            mouse += 1;
                        } else {
                            spLength -= 1;
                        }
                    }
                }
                tvCount.setText("" + spLength);
                // The cursor is placed before setText because setText fires this method again;
                // that nested call is within the limit and reapplies mouse in the else branch.
                etAutograph.setSelection(mouse);
                etAutograph.setText(newStr + sp1);
            } else {
                // mouse is non-zero only after a truncation, so normal typing leaves the cursor
                // alone; it is cleared once used.
                if (mouse > 0) {
                    etAutograph.setSelection(mouse);
                    mouse = 0;
                }
                tvCount.setText("" + length);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the first emoji char triggers filtering; the filtered setText re-enters this
            // method, where no emoji remains and the isEmoji branch restores the cursor.
            if (s.length() > 0) {
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    if (EmojiFilter.isEmojiCharacter(c)) {
                        start = i;
                        isEmoji = true;
                        etAutograph.setText(EmojiFilter.filterEmoji(s.toString()));
                        return;
                    }
                }
                if (isEmoji) {
                    Selection.setSelection(s, start); //光标放回被过滤表情的位置
                    isEmoji = false;
                }
            }
        }
    };
    /**
     * Cursor position handed from a truncating onTextChanged to the nested call; zero means
     * nothing pending.
     */
    private int mouse;

    @Override
    public void setHeader() {
        super.setHeader();
        mHeader.setActionTitle("\u4e2a\u6027\u7b7e\u540d");
        mHeader.setActionRightTxt("\u53d1\u8868");
    }

    @Override
    public void initViews(Context context, View parent, Bundle savedInstanceState) {
        etAutograph = (EditText) findViewById(R.id.et_autograph);
        tvCount = (TextView) findViewById(R.id.tv_text_count);
    }

    @Override
    public void initListeners() {
        // etAutograph is null until initViews runs, so initViews has to come first.
        etAutograph.addTextChangedListener(watcher);
    }

    @Override
    public void initData() {
        presenter = new AutographPresenter(true);
        presenter.attachView(this);
        presenter.initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_autograph;
    }

    @Override
    public String getName() {
        return getString(R.string.autograph_activity);
    }

    @Override
    public void rightBtnClick() {
        // Sends the text as shown, which the watcher has already trimmed to the limit and cleared
        // of emoji.
        presenter.updateAutograph(etAutograph.getText().toString());
    }

    @Override
    public void setAutoGraph(String autoGraph) {
        // setText passes through the watcher, so the count label is refreshed and emoji or
        // over-limit content is handled as for typed text.
        etAutograph.setText(autoGraph);
        etAutograph.setSelection(autoGraph.length());
    }

    @Override
    public void showUpdating(int msgResId) {
        mLayerHelper.showProgressDialog(msgResId);
    }

    @Override
    public void hideUpdating() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void onUpdateSuccess() {
        ToastUtil.showOkToast(this, R.string.setting_autograph_success);
        // RESULT_OK tells a caller that started this screen for a result that the signature
        // changed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void alertWarning(int msgResId) {
        ToastUtil.showFocusToast(this, msgResId);
    }

    /**
     * Weighted length: 3 per char in the regex's range, 1 otherwise; e.g. two in-range chars plus
     * "ab" give 8. onTextChanged repeats this weighting inline, so both must change together.
     */
    private int getStrLength(String str) {
        int length = 0;
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        String[] strs = str.split("");
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].length() == 0) {
                continue;
            }
            if (p.matcher(strs[i]).matches()) {
                length += 3;
            } else {
                length += 1;
            }
        }
        return length;
    }
}
