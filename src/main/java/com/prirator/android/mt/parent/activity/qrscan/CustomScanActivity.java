package com.prirator.android.mt.parent.activity.qrscan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.main.work.WorkDetailActivity;
import com.prirator.android.mt.parent.biz.qrscan.MyCaptureManager;
import com.prirator.android.mt.parent.util.ToastUtil;

/**
 * 扫码打印：扫描打印机上的二维码，由 MyCaptureManager 提交打印请求
 */
public class CustomScanActivity extends Activity implements MyCaptureManager.OnReadStateListener {
    private MyCaptureManager mCaptureManager;
    private DecoratedBarcodeView mBarcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scan);
        mBarcodeView = (DecoratedBarcodeView) findViewById(R.id.dbv_scan);
        // The listener is set before initialisation and decoding, so no scan result is missed.
        mCaptureManager = new MyCaptureManager(this, mBarcodeView);
        mCaptureManager.setReadStateListener(this);
        mCaptureManager.initializeFromIntent(getIntent(), savedInstanceState);
        mCaptureManager.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCaptureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The capture manager is shut down after the activity's own teardown.
        mCaptureManager.onDestroy();
    }

    @Override
    public void onCommit(String result) {
    }

    @Override
    public void onFailed() {
        onFailed(R.string.scan_qrcode_fail);
    }

    /**
     * Every failure path shows a toast and closes the scanner.
     */
    @Override
    public void onFailed(int messageRes) {
        ToastUtil.showFocusToast(this, messageRes);
        finish();
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onQrHadScan() {
        onFailed(R.string.scan_qrcode_had_scan);
    }

    @Override
    public void onQRcodeExpired() {
        onFailed(R.string.scan_qrcode_expired);
    }

    @Override
    public void onWorkWithdrawn() {
        ToastUtil.showFocusToast(this, R.string.work_had_del);
        // WorkDetailActivity checks this result code for any request, so it shows its deleted-work
        // dialog.
        setResult(WorkDetailActivity.RESULT_WORK_WITHDRAWN);
        finish();
    }

    @Override
    public void onLoadUrl(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW, then closes the scanner.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        finish();
    }
}
