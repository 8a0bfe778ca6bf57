/*
 * Shows a file in a WebView. With no fileUrl extra, previewUrl is loaded directly. Otherwise
 * previewUrl goes to the presenter, and the loadFile callback loads its argument joined with
 * fileUrl. The loading view is shown before each load and hidden when a page finishes. showFail
 * replaces it with an error whose refresh repeats the same branch.
 */
package com.prirator.android.mt.parent.activity.annex;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.biz.annex.PreviewFilePresenter;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;

public class PreviewFileActivity extends BaseActivity<PreviewFilePresenter> implements IPreviewFileView {
    private WebView wv;
    private String previewUrl;
    /**
     * Optional extra; when it is null or empty the presenter is skipped.
     */
    private String fileUrl;
    /**
     * Hides the loading view once any page load in wv finishes.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mLoadView.setGone();
        }
    };

    @Override
    public void initViews(Context context, View parent, Bundle savedInstanceState) {
        wv = (WebView) findViewById(R.id.wv);

        setWvSetting();
    }

    private void setWvSetting() {
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        // Serves cached content before using the network, even when that content is stale, so a
        // changed file may still show its old copy.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv.setWebViewClient(mWebViewClient);
    }

    @Override
    public void initListeners() {
        mLoadView.setRefreshListener(new SFLoadingView.LoadingRefreshListener() {

            @Override
            public void doRefresh() {
                // Same branch as initData, so a retry takes the original path.
                if (GeneralUtils.isNullOrEmpty(fileUrl)) {
                    wv.loadUrl(previewUrl);
                } else {
                    presenter.initData(previewUrl);
                }
                mLoadView.showLoading(R.string.loading);
            }
        });
    }

    @Override
    public void initData() {
        if (getIntent() == null) {
            finish();
        }

        // The presenter is created and attached before any call to it below.
        presenter = new PreviewFilePresenter();
        presenter.attachView(this);

        previewUrl = getIntent().getStringExtra("previewUrl");
        fileUrl = getIntent().getStringExtra("fileUrl");
        String fileName = getIntent().getStringExtra("fileName");

        mHeader.setActionTitle(fileName);
        mLoadView.showLoading(R.string.loading);
        if (GeneralUtils.isNullOrEmpty(fileUrl)) {
            wv.loadUrl(previewUrl);
        } else {
            presenter.initData(previewUrl);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_file;
    }

    @Override
    public String getName() {
        return getString(R.string.file_preview);
    }

    @Override
    public void loadFile(String previewUrl) {
        // The argument shadows the previewUrl field; for example, a prefix "p?url=" and fileUrl
        // "f.pdf" give "p?url=f.pdf".
        wv.loadUrl(previewUrl + fileUrl);
    }

    @Override
    public void showFail() {
        mLoadView.showErr(R.string.connect_service_fail);
    }

}
