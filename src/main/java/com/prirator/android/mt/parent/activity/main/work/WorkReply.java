/*
 * Starts WorkReplyActivity for a result, passing the entry mode as the int extra launchType and
 * the receipt id as the string extra recId.
 */
package com.prirator.android.mt.parent.activity.main.work;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开作业回复页：type 为进入方式（11 文字，12 拍照，13 相册，14 语音），recId 为作业回执ID
 */
public class WorkReply {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Sent unchanged if type() is never called; recId stays null unless set.
         */
        private int type = 10;
        private String recId;

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder recId(String recId) {
            this.recId = recId;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, WorkReplyActivity.class)
                    .putExtra("launchType", type).putExtra("recId", recId), requestCode);
        }
    }
}
