/*
 * Shows the service agreement in a WebView, loaded from an HTML page bundled in the app's assets,
 * under the title returned by getName.
 */
package com.prirator.android.mt.parent.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;

/**
 * 阅读焦点教育服务协议
 *
 */
public class ReadProtocolActivity extends BaseActivity {
	private WebView mWebView;

	@Override
	public void initViews(Context context, View view, Bundle savedInstanceState) {
		mWebView = (WebView) findViewById(R.id.about_agreement_first_profile);
	}

	@Override
	public void initListeners() {}

	@Override
	public void initData() {
		mHeader.setActionTitle(getName());
		// Turns off the overscroll effect. The page comes from the asset folder, so no network is
		// needed.
		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mWebView.loadUrl("file:///android_asset/protocol.html");
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_focusteach_service_protocol;
	}

	@Override
	public String getName() {
		return getString(R.string.focusteach_service_protocol);
	}

}
