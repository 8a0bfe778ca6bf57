/*
 * Runs the settings screen: switches for sound, vibration, handset mode and SMS receipt, plus
 * cache cleaning, password change, logout and a notification-permission row. Clicks go to
 * SettingPresenter, which reports state back through ISettingView callbacks such as
 * showSoundNotice and showCacheSize. One alert dialog is reused for several prompts, so
 * currentDialog records which prompt is open and clickOk uses it to choose the action. The
 * notification state is read in initViews and again in every onResume, so the row refreshes when
 * the user comes back from system settings.
 */
package com.prirator.android.mt.parent.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.activity.login.SetPasswordActivity;
import com.prirator.android.mt.parent.biz.setting.ISettingView;
import com.prirator.android.mt.parent.biz.setting.SettingPresenter;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.NotificationPermissnionUtil;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.util.taskmanage.NoticeDataManager;
import com.prirator.android.mt.parent.util.taskmanage.WorkDataManager;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity<SettingPresenter> implements View.OnClickListener,
		ISettingView, SFAlertDialog.SFAlertDialogListener {

	private ToggleButton mVoice;
	private ToggleButton mShock;
	private ToggleButton mHandsetMode;
	private RelativeLayout mRlCleanCache;
	private RelativeLayout mRlModifyPassword;
	private RelativeLayout mRlLogout;
	private TextView mCacheSizeTv;
	private CheckBox mReceiveSmsCb;
	private RelativeLayout mRlReceiveMsg;
	private TextView mNotificationStateTv;
	private ImageView mNotificationStateIv;
	private TextView mNotificationTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews(Context context, View view, Bundle savedInstanceState) {
		mRlReceiveMsg = (RelativeLayout) findViewById(R.id.rl_receive_message);
		mReceiveSmsCb = (CheckBox) findViewById(R.id.cb_receive_sms);
		mVoice = (ToggleButton) findViewById(R.id.tb_voice);
		mShock = (ToggleButton) findViewById(R.id.tb_shock);
		mHandsetMode = (ToggleButton) findViewById(R.id.tb_handset_mode);
		mRlCleanCache = (RelativeLayout) findViewById(R.id.rl_clean_cache);
		mRlModifyPassword = (RelativeLayout) findViewById(R.id.rl_modify_password);
		mCacheSizeTv = (TextView) findViewById(R.id.tv_cache_size);
		mRlLogout = (RelativeLayout) findViewById(R.id.rl_logout);
		mNotificationStateTv = (TextView) findViewById(R.id.notification_state_tv);
		mNotificationStateIv = (ImageView) findViewById(R.id.notification_state_iv);
		mNotificationTv = (TextView) findViewById(R.id.notification_tv);
		initNotificationState();
	}

	private void initNotificationState() {
		// The result has three states. Null shows empty text with the icon and hint visible. True
		// hides them and shows the enabled text. False shows the not-enabled text with the icon
		// and hint. onClick later reads the icon's visibility.
		Boolean isOpenNotification = NotificationPermissnionUtil.isNotificationEnabled(this);
		if (isOpenNotification == null) {
			mNotificationStateTv.setText("");
			mNotificationStateIv.setVisibility(View.VISIBLE);
			mNotificationTv.setVisibility(View.VISIBLE);
		} else if (isOpenNotification) {
			mNotificationStateTv.setText(R.string.has_open);
			mNotificationStateIv.setVisibility(View.GONE);
			mNotificationTv.setVisibility(View.GONE);
		} else {
			mNotificationStateTv.setText(R.string.un_open);
			mNotificationTv.setVisibility(View.VISIBLE);
			mNotificationStateIv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initNotificationState();
	}

	@Override
	public void initListeners() {
		mVoice.setOnClickListener(this);
		mShock.setOnClickListener(this);
		mHandsetMode.setOnClickListener(this);
		mRlCleanCache.setOnClickListener(this);
		mRlModifyPassword.setOnClickListener(this);
		mRlLogout.setOnClickListener(this);
		mReceiveSmsCb.setOnClickListener(this);
		mRlReceiveMsg.setOnClickListener(this);
	}

	/**
	 * Which prompt the shared dialog shows: -1 none, 1 logout confirmation, 2 password input, 3
	 * clean-cache confirmation, 4 clean-cache progress. It is set before the dialog opens so that
	 * clickOk can read it.
	 */
	private int currentDialog = -1;

	@Override
	public void initData() {
		presenter = new SettingPresenter(true);
		presenter.attachView(this);
		// Loads the stored switch states first, then asks for the SMS setting. The values arrive
		// through the show* callbacks.
		presenter.initLocalData();
		presenter.smsStatus(-1);
	}

	@Override
	public void setHeader() {
		super.setHeader();
		mHeader.setActionTitle(getString(R.string.setting));
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	public String getName() {
		return getString(R.string.setting_activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_receive_message:
			// Acts only while the icon is visible, meaning notifications are not confirmed as
			// enabled. It opens the system app-details page for the package name given here.
			// onResume refreshes the row when the user returns.
			if (mNotificationStateIv.getVisibility() == View.VISIBLE) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", "com.prirator.android.mt.parent.goldapple", null);
				intent.setData(uri);
				startActivity(intent);
			}
			break;
		case R.id.cb_receive_sms: // 接收短信
			presenter.setSmsStatus();
			break;
		case R.id.tb_voice: // 开关 声音
			// A ToggleButton has already switched its state when the click listener runs, so
			// isChecked is the new value.
			presenter.switchVoiceNty(mVoice.isChecked());
			break;
		case R.id.tb_shock: // 开关 震动
			presenter.switchShockNty(mShock.isChecked());
			break;
		case R.id.tb_handset_mode: // 开关 听筒模式
			presenter.switchHandsetMode(mHandsetMode.isChecked());
			break;
		case R.id.rl_clean_cache: // 清理缓存
			// Set before the dialog opens so that OK starts cache cleaning.
			currentDialog = 3;
			mLayerHelper.showAlert(
					getString(R.string.setting_clean_cache),
					getString(R.string.clean_cache_notice));
			break;
		case R.id.rl_modify_password:
			confirmPwd();
			break;
		case R.id.rl_logout: // 注销
			currentDialog = 1;
			mLayerHelper.showAlert(getString(R.string.setting_logout_alert),
					SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
			break;
		default:
			break;
		}
	}

	private void confirmPwd() {
		// The input dialog asks for the current login password. clickOk passes the typed text to
		// presenter.modifyPwd.
		currentDialog = 2;
		mLayerHelper.showAlert(getString(R.string.update_password_input_login_password),
				SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO_INPUT);
	}

	@Override
	public void showLoading() {
		mLayerHelper.showProgressDialog(R.string.data_loading);
	}

	@Override
	public void hideLoading() {
		mLayerHelper.hideProgressDialog();
	}

	@Override
	public void showError(int stringId) {
		ToastUtil.showFocusToast(this, stringId);
	}

	@Override
	public void passwordConfirmed(String oldPassword) {
		// Opens the password screen in update mode and passes the old password, with request code
		// 17. The input dialog closes only while it is still the password prompt.
		Intent it = new Intent(this, SetPasswordActivity.class);
		Bundle data = new Bundle();
		data.putString("actionBarTitle", getString(R.string.update_password));
		// Passed as the enum constant's name, so the receiving screen has to match it against the
		// same enum.
		data.putString("accountOperation", Constants.AccountOperation.UPDATE_PASSWORD.name());
		data.putString("oldPassword", oldPassword);
		it.putExtras(data);
		startActivityForResult(it, 17);
		if (currentDialog == 2) {
			mLayerHelper.hideAlert();
		}
	}

	@Override
	public void showReceiveSmsNotification(boolean checked) {
		mReceiveSmsCb.setChecked(checked);
	}

	@Override
	public void showSoundNotice(boolean checked) {
		mVoice.setChecked(checked);
	}

	@Override
	public void showViberationNotice(boolean checked) {
		mShock.setChecked(checked);
	}

	@Override
	public void showHandsetMode(boolean checked) {
		mHandsetMode.setChecked(checked);
	}

	@Override
	public void showNetErrorToast(int id) {
		mLayerHelper.showToastFail(id);
	}

	@Override
	public void showSmsSettingProcess() {
		mLayerHelper.showTurningView(R.string.setting_process);
	}

	@Override
	public void clickCancel(int tag) { // 点击取消
		// Every cancel closes the dialog whatever its tag. currentDialog keeps its value.
		mLayerHelper.hideAlert();
	}

	@Override
	public void clickOk(String input, int tag) {
		// The tag is ignored and currentDialog chooses the action. For logout, the in-memory data
		// is cleared before presenter.logout runs.
		if (currentDialog == 1) {
			logoutClearMemoryData();
			presenter.logout();
			mLayerHelper.hideAlert();
		} else if (currentDialog == 2) {
			presenter.modifyPwd(input);
		} else if (currentDialog == 3) { // 清理缓存
			// Switching to 4 lets the progress callbacks update the dialog. The dialog is shown at
			// 0 percent before cleaning starts, so the first update has a dialog to redraw.
			currentDialog = 4;
			mLayerHelper.showCleanCachePercentAlert(getString(R.string.setting_clean_cache),
					getString(R.string.cancel), 0);
			presenter.cleanCacheBegin();
		}
	}

	private void logoutClearMemoryData() {
		// 清除内存中提醒数据
		NoticeDataManager.getInstance(MTApplication.getContext()).clear();
		WorkDataManager.getInstance(MTApplication.getContext()).clear();
	}

	@Override
	public void singleOk(String input, int tag) {
	}

	@Override
	public void cleanCacheBegin() {
		if (currentDialog == 4) {
		}
	}

	@Override
	public void cleanCachePercent(int percent) {
		// Progress updates are ignored unless the progress dialog (state 4) is the one open.
		if (currentDialog == 4) {
			mLayerHelper.showCleanCachePercentAlert(getString(R.string.setting_clean_cache),
					getString(R.string.cancel), percent);
		}

	}

	@Override
	public void cleanCacheEnd() {
		if (currentDialog == 4) {
			// Shows 100 percent, then closes the dialog, shows a success toast and sets RESULT_OK
			// so a caller that started this screen for a result learns the cache was cleared.
			mLayerHelper.showCleanCachePercentAlert(getString(R.string.setting_clean_cache),
					getString(R.string.cancel), 100);
			mLayerHelper.hideAlert();
			ToastUtil.showCleanCacheSuccessToast(this);
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void showCacheSize(String text) {
		// The size text comes from the presenter already formatted and is shown as it is.
		mCacheSizeTv.setText(text);
	}
}
