/*
 * Camera screen. Pressing the capture button disables it and asks CameraSurfaceView for a picture.
 * When the file is written, the screen broadcasts ACTION with the path in the "camera_path" extra
 * and finishes; on failure it shows a toast and enables the button again. Cancel finishes without
 * a broadcast.
 */
package com.prirator.android.mt.parent.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.util.ToastUtil;

/**
 * 拍照（独立进程 :camera）：拍照后广播 camera_action（extra camera_path）并关闭
 */
public class CameraActivity extends Activity implements CameraSurfaceView.CameraWriteCallback {

    public static final String ACTION = "com.prirator.android.mt.parent.goldapple.camera_action";

    private CameraSurfaceView mSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        mSurfaceView = (CameraSurfaceView) findViewById(R.id.camera_surface);
        findViewById(R.id.camera_take_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so that a second tap cannot start another capture while one is in
                // progress.
                v.setEnabled(false);
                mSurfaceView.takePicture(CameraActivity.this);
            }
        });
        findViewById(R.id.camera_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void writeSuccess(final String path) {
        // Write callbacks may arrive on a background thread, so the UI work is posted to the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The broadcast is how the path leaves this screen; no activity result is set.
                sendBroadcast(new Intent(ACTION).putExtra("camera_path", path));
                finish();
            }
        });
    }

    @Override
    public void writeFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showFocusToast(CameraActivity.this, R.string.homework_camera_fail);
                findViewById(R.id.camera_take_iv).setEnabled(true);
            }
        });
    }
}
