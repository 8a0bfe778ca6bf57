/*
 * Debug screen that shows the end of the most recently modified log file and lets the user start a
 * log upload. initData scans the version log directory obtained from the local file storage bridge
 * and picks the newest regular file by modification time. It shows that file's name followed by at
 * most its last 32 KB, decoded as UTF-8. The button hands a name built from the user id and the
 * current time to LogUploadManager, then shows a toast.
 */
package com.prirator.android.mt.parent.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.localstorage.LocalFileStorageManager;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.util.uploadlog.LogUploadManager;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 日志页("关于"页连点logo六次进入): 显示最新的日志文件末尾, 可上传日志
 */
public class LogActivity extends BaseActivity implements View.OnClickListener {

    /** 最多显示的日志字节数 */
    private static final int MAX_SHOW = 32 * 1024;

    private TextView mLogTv;

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mLogTv = (TextView) findViewById(R.id.log_content_tv);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.upload_log_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        mHeader.setActionTitle(getName());
        File newest = null;
        File[] files = new File(getLogManager().getVersionLogPath()).listFiles();
        // listFiles returns null when the directory is missing or unreadable; that case falls
        // through to the empty-log text.
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        mLogTv.setText(newest == null ? getString(R.string.log_empty) : readTail(newest));
    }

    private String readTail(File file) {
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
                // Example: for a 100 KB file (102400 bytes), start is 69632 and 32768 bytes are
                // read; a file under 32 KB is read whole from 0.
                long start = Math.max(0, raf.length() - MAX_SHOW);
                byte[] buf = new byte[(int) (raf.length() - start)];
                raf.seek(start);
                raf.readFully(buf);
                return file.getName() + "\n" + new String(buf, "UTF-8");
            } finally {
                raf.close();
            }
        } catch (Exception e) {
            // Read errors are shown in place of the log text rather than thrown.
            return e.toString();
        }
    }

    private LocalFileStorageManager getLogManager() {
        return (LocalFileStorageManager) BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.LOCAL_FILE_STORAGE", this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upload_log_btn) {
            // The upload is started by LogUploadManager; this screen only confirms it with a
            // toast.
            LogUploadManager.notifyLogUpload(UserSession.getInstance().getUserId() + "_" + System.currentTimeMillis());
            ToastUtil.showOkToast(this, R.string.log_upload_started);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_log;
    }

    @Override
    public String getName() {
        return getString(R.string.log_activity);
    }
}
