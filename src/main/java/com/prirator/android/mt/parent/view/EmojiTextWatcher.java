/*
 * Removes emoji from an EditText as the user types and puts the cursor back where the first emoji
 * was. When afterTextChanged finds an emoji, it records that index, replaces the text with
 * EmojiFilter's result and returns without calling the callback. Replacing the text calls
 * afterTextChanged again on the new content. If that content has no emoji, the pending cursor
 * position is applied and CallBack receives the new length. The start and isEmoji fields carry
 * state between these two calls.
 */
package com.prirator.android.mt.parent.view;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.prirator.android.mt.parent.util.EmojiFilter;

/**
 * 过滤输入框中的表情, 光标放回被过滤的位置, 并回调当前长度
 */
public class EmojiTextWatcher implements TextWatcher {
    private EditText mEditText;
    private CallBack mCallBack;
    /**
     * Index of the first emoji found, stored so the nested call can place the cursor there.
     */
    private int start = 0;
    private boolean isEmoji = false;

    public EmojiTextWatcher(EditText editText) {
        this(editText, null);
    }

    public EmojiTextWatcher(EditText editText, CallBack callBack) {
        this.mEditText = editText;
        this.mCallBack = callBack;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (int i = 0; i < s.length(); i++) {
            if (EmojiFilter.isEmojiCharacter(s.charAt(i))) {
                start = i;
                isEmoji = true;
                // setText triggers this watcher again on the new text. The return stops this outer
                // call from then acting on the old Editable.
                mEditText.setText(EmojiFilter.filterEmoji(s.toString()));
                return;
            }
        }
        if (isEmoji) {
            // The cursor is clamped to the text length. For example, with the first emoji at index
            // 5 and filtered text 4 characters long, the cursor goes to 4.
            Selection.setSelection(s, Math.min(start, s.length()));
            isEmoji = false;
        }
        if (mCallBack != null) {
            // The callback gets the length of text that passed the scan, which lets callers show a
            // character count.
            mCallBack.afterTextChanged(s.length());
        }
    }

    public interface CallBack {
        void afterTextChanged(int length);
    }
}
