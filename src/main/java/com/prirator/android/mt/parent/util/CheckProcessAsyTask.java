package com.prirator.android.mt.parent.util;

import android.os.AsyncTask;

import com.prirator.android.mt.parent.MTApplication;

/**
 * 在后台线程判断应用是否处于后台，结果在主线程回调
 */
public class CheckProcessAsyTask extends AsyncTask<String, Void, Boolean> {

    private IProcessCheckFinishedListener listener;

    /**
     * 检查完成的回调
     */
    public interface IProcessCheckFinishedListener {

        void onProcessCheckFinished(boolean inBackground);
    }

    public void setProcessCheckFinishedListener(IProcessCheckFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return MTApplication.isInBackground(MTApplication.getContext());
    }

    @Override
    protected void onPostExecute(Boolean inBackground) {
        if (listener != null) {
            listener.onProcessCheckFinished(inBackground);
        }
    }
}
