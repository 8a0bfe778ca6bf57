/*
 * Shows the details of one attached file passed in through Intent extras and offers two actions:
 * scanning a QR code to print it, or opening a preview. initData copies the extras into fields and
 * views. Before either action, onClick asks WorkDataManager whether the work record for recId is
 * marked deleted. The scan path hands the stored file fields to CustomScanActivity with request
 * code 29, and onActivityResult passes a withdrawn-work result back to this screen's caller and
 * closes. initViews must run before initData and initListeners, since both use the views it looks
 * up.
 */
package com.prirator.android.mt.parent.activity.annex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.activity.main.work.WorkDetailActivity;
import com.prirator.android.mt.parent.activity.qrscan.CustomScanActivity;
import com.prirator.android.mt.parent.bean.annex.AnnexType;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.util.taskmanage.WorkDataManager;
import com.google.zxing.integration.android.IntentIntegrator;

public class AnnexDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivFileIcon;
    private TextView tvFileName;
    private TextView tvFileSize;
    private TextView tvScanForPrint;
    private TextView tvFileDesc;
    private TextView mPreviewBtn;

    /**
     * Copied from the launching Intent in initData and reused when building the scan and preview
     * Intents; any of them may be null if its extra was absent.
     */
    private String fileId, recId, fileUrl, fileExtra, downloadUrl, previewUrl;
    /**
     * Defaults to 1 when the extra is missing; the value 2 switches the screen to a generic icon
     * and hides the preview button.
     */
    private int fileType;
    /**
     * Read from the "file_net_prot" extra and passed on under the same key to the scan screen.
     */
    private boolean isHttps;

    @Override
    public int getLayoutId() {
        return R.layout.activity_annex_detail;
    }

    @Override
    public void initViews(Context context, View parent, Bundle savedInstanceState) {
        ivFileIcon = (ImageView) findViewById(R.id.file_type_icon_iv);
        tvFileName = (TextView) findViewById(R.id.file_name_tv);
        tvFileSize = (TextView) findViewById(R.id.file_size_tv);
        tvScanForPrint = (TextView) findViewById(R.id.scan_for_print_tv);
        tvFileDesc = (TextView) findViewById(R.id.file_desc_tv);
        mPreviewBtn = (TextView) findViewById(R.id.preview_btn);
    }

    @Override
    public String getName() {
        return getString(R.string.annex_detail);
    }

    public void initListeners() {
        tvScanForPrint.setOnClickListener(this);
        mPreviewBtn.setOnClickListener(this);
    }

    public void initData() {
        if (getIntent() == null) {
            finish();
        }

        String fileName = getIntent().getStringExtra("fileName");
        String fileSize = getIntent().getStringExtra("fileSize");
        String fileSuffix = getIntent().getStringExtra("fileSuffix");
        fileUrl = getIntent().getStringExtra("fileUrl");
        fileExtra = getIntent().getStringExtra("fileExtra");
        downloadUrl = getIntent().getStringExtra("downloadUrl");

        mHeader.setActionTitle(getName());

        fileId = getIntent().getStringExtra("fileId");
        recId = getIntent().getStringExtra("recId");
        previewUrl = getIntent().getStringExtra("previewUrl");
        fileType = getIntent().getIntExtra("fileType", 1);
        isHttps = getIntent().getBooleanExtra("file_net_prot", false);

        tvFileName.setText(fileName);
        tvFileSize.setText(fileSize);

        // Only a positive icon resource is applied; otherwise the icon set in the layout stays.
        // The fileType check below runs afterwards, so for type 2 its icon replaces this one.
        AnnexType type = new AnnexType(fileSuffix);
        if (type.getMatchIconBig() > 0) {
            ivFileIcon.setImageResource(type.getMatchIconBig());
        }
        if (2 == fileType) {
            ivFileIcon.setImageResource(R.drawable.about_icon_new);
            mPreviewBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_for_print_tv:
                // The status is a nullable Boolean, so the null check comes first and unboxing
                // cannot throw. A missing status lets the scan go ahead; only true blocks it with
                // a toast.
                if (WorkDataManager.getInstance(AnnexDetailActivity.this).getWorkStatus(recId) != null && WorkDataManager.getInstance(AnnexDetailActivity.this).getWorkStatus(recId)) {
                    ToastUtil.showFocusToast(AnnexDetailActivity.this, R.string.work_had_del);
                    break;
                }

                startScanPage();
                break;
            case R.id.preview_btn:
                // Same guard as the scan branch, so a deleted work cannot be previewed either.
                if (WorkDataManager.getInstance(AnnexDetailActivity.this).getWorkStatus(recId) != null && WorkDataManager.getInstance(AnnexDetailActivity.this).getWorkStatus(recId)) {
                    ToastUtil.showFocusToast(AnnexDetailActivity.this, R.string.work_had_del);
                    break;
                }

                toPreviewFile();
                break;
        }
    }

    private void startScanPage() {
        IntentIntegrator integrator = new IntentIntegrator(AnnexDetailActivity.this);
        //重新定义扫描界面
        integrator.setCaptureActivity(CustomScanActivity.class);

        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setOrientationLocked(true);
        //  保存参数,然后返回
        integrator.addExtra("actionBarTitle", getString(R.string.scan_for_print_string));
        integrator.addExtra("fileId", fileId);
        integrator.addExtra("recId", recId);
        integrator.addExtra("fileUrl", fileUrl);
        integrator.addExtra("fileExtra", fileExtra);
        integrator.addExtra("downloadUrl", downloadUrl);
        integrator.addExtra("file_net_prot", isHttps);

        Intent it = integrator.createScanIntent();
        // Request code 29 is matched in onActivityResult.
        startActivityForResult(it, 29);
    }

    private void toPreviewFile() {
        Intent intent = new Intent();
        intent.putExtra("fileUrl", fileUrl);
        intent.putExtra("previewUrl", previewUrl);
        // The name comes from the text view, which holds the fileName extra set in initData.
        intent.putExtra("fileName", tvFileName.getText().toString());
        intent.setClass(AnnexDetailActivity.this, PreviewFileActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 29:
                // Only a withdrawn result is forwarded: this screen sets the same code for its own
                // caller and closes, so the caller learns the work is gone. Any other result
                // leaves this screen open.
                if (resultCode == WorkDetailActivity.RESULT_WORK_WITHDRAWN) {
                    setResult(WorkDetailActivity.RESULT_WORK_WITHDRAWN);
                    finish();
                }
                break;
        }
    }
}
