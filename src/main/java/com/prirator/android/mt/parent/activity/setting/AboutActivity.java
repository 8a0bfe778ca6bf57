/*
 * Shows the About screen: the app name with a fixed version text, an upgrade-check row, a link to
 * the service agreement, and a hidden way into the log screen by tapping the logo quickly.
 * initViews must run before initListeners and initData, because both use the views it looks up.
 * initData creates and attaches an AboutPresenter and starts a version check. The result comes
 * back through the IAboutView callbacks, which switch the upgrade icon, arrow and status text.
 * This activity is the click listener for every row and picks the action by view id.
 */
package com.prirator.android.mt.parent.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.LogActivity;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.biz.setting.AboutPresenter;
import com.prirator.android.mt.parent.biz.setting.IAboutView;
import com.prirator.android.mt.parent.util.ActivityUtil;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.util.upgrade.ApkUpgradeManager;
import com.prirator.android.mt.parent.view.NoUnderlineSpan;

/**
 * "关于"主页面
 */
public class AboutActivity extends BaseActivity<AboutPresenter> implements View.OnClickListener,
		IAboutView {
	private ImageView mLogoIv;
	private TextView mAppVersionTv;
	private RelativeLayout mUpgradeLl;
	private LinearLayout mServerProtocolLl;
	private TextView mFocusTeachWebTv;
	private ImageView mCheckUpgradeIv;
	private TextView mHaveNewVersionTv;
	private ImageView mRightArrow;
	/**
	 * Counts fast logo taps in a row. Any slow tap resets it to 0.
	 */
	private int temp = 0;

	@Override
	public void initViews(Context context, View view, Bundle savedInstanceState) {
		mLogoIv = (ImageView) findViewById(R.id.logo_iv);
		mAppVersionTv = (TextView) findViewById(R.id.app_version_tv);
		mUpgradeLl = (RelativeLayout) findViewById(R.id.app_upgrade_ll);
		mServerProtocolLl = (LinearLayout) findViewById(R.id.service_protocol_ll);
		mFocusTeachWebTv = (TextView) findViewById(R.id.focus_web_tv);
		mCheckUpgradeIv = (ImageView) findViewById(R.id.check_upgrade_iv);
		mHaveNewVersionTv = (TextView) findViewById(R.id.have_new_version_tv);
		mRightArrow = (ImageView) findViewById(R.id.right_arrow);

		// Removes the link underline only when the TextView holds Spannable text. The span covers
		// the whole text, from 0 to its length. Plain text is left as it is.
		NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
		if (mFocusTeachWebTv.getText() instanceof Spannable) {
			Spannable sp = (Spannable) mFocusTeachWebTv.getText();
			sp.setSpan(noUnderlineSpan, 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	@Override
	public void initListeners() {
		mUpgradeLl.setOnClickListener(this);
		mServerProtocolLl.setOnClickListener(this);
		mFocusTeachWebTv.setOnClickListener(this);
		mLogoIv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The presenter has to be attached to this view before it can deliver callbacks such as
		// showHaveNewVersion.
		presenter = new AboutPresenter(true);
		presenter.attachView(this);
		mAppVersionTv.setText(getString(R.string.app_name) + "V1.1.0.2");
		mHeader.setActionTitle(getName());
		// Starts a version check as soon as the screen opens, without any tap from the user.
		ApkUpgradeManager.getInstance().checkForNewVersion(false, false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	public String getName() {
		return getString(R.string.about);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logo_iv:
			// Each fast tap adds one, and a slow tap resets the count. Example: six fast taps in a
			// row take temp to 6 and open the log screen. A seventh fast tap makes it 7, so the
			// screen does not open again until a slow tap resets the count.
			if (ActivityUtil.isFastClick()) {
				temp++;
				if (6 == temp) {
					// The launch is posted through the logo view with a 50 ms delay, so it runs on
					// the UI thread after this click handler returns.
					mLogoIv.postDelayed(new Runnable() {
						@Override
						public void run() {
							startActivity(LogActivity.class, null);
						}
					}, 50);
				}
			} else {
				temp = 0;
			}
			break;
		case R.id.app_upgrade_ll:
			// A manual check runs only with a network connection. Otherwise a failure toast about
			// the missing network is shown.
			if (NetworkUtil.isNetworkConnected()) {
				ApkUpgradeManager.getInstance().checkForUpgrade();
			} else {
				mLayerHelper.showToastFail(R.string.common_toast_net_null);
			}
			break;
		case R.id.service_protocol_ll:
			startActivity(ReadProtocolActivity.class, null);
			break;
		default:
			break;
		}
	}

	// 检测更新成功后显示是否有新版本
	@Override
	public void showHaveNewVersion() {
		// A newer version exists, so the upgrade icon and the new-version text replace the arrow.
		mCheckUpgradeIv.setVisibility(View.VISIBLE);
		mRightArrow.setVisibility(View.GONE);
		mHaveNewVersionTv.setVisibility(View.VISIBLE);
		mHaveNewVersionTv.setText(R.string.have_new_version);
	}

	@Override
	public void showIsNewVersion() {
		// The app is already current, so the icon and arrow are hidden and only the up-to-date
		// text is shown.
		mCheckUpgradeIv.setVisibility(View.GONE);
		mRightArrow.setVisibility(View.GONE);
		mHaveNewVersionTv.setVisibility(View.VISIBLE);
		mHaveNewVersionTv.setText(R.string.upgrade_already_new);
	}

	@Override
	public void showCheckUpgradeFail() {
		// On failure the user gets a toast. In the end both the icon and the status text are
		// hidden.
		mCheckUpgradeIv.setImageResource(R.drawable.common_bt_open_list);
		mHaveNewVersionTv.setVisibility(View.VISIBLE);
		ToastUtil.showFocusToast(this, R.string.check_upgrade_fail);
		mCheckUpgradeIv.setVisibility(View.GONE);
		mHaveNewVersionTv.setVisibility(View.GONE);
	}
}
