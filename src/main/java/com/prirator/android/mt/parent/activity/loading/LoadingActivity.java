/*
 * Gates app startup on two runtime permissions (phone state and external storage), then optionally
 * nags once a day about disabled notifications, then initializes the app and starts
 * LoadingPresenter, whose view callbacks open the guide, login or main screen. initData shows
 * SFPermissionDialog when a permission is missing; its next button requests both under code 102.
 * requestPermissionsResult routes results by code 102, 103 or 104, re-requesting the other
 * permission or showing a rationale alert. That alert's OK either re-requests or opens settings,
 * depending on showRationale. Once both are held, hasPermission runs the notification check and
 * ends in initApplication, directly or after returning from settings via onResume.
 */
package com.prirator.android.mt.parent.activity.loading;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.View;

import com.prirator.android.lib.capability.log.LogFormat;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BasePermissionActivity;
import com.prirator.android.mt.parent.activity.login.LoginActivity;
import com.prirator.android.mt.parent.activity.main.MainActivity;
import com.prirator.android.mt.parent.biz.loading.ILoadingView;
import com.prirator.android.mt.parent.biz.loading.LoadingPresenter;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.KeyValueDiskCache;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefSetting;
import com.prirator.android.mt.parent.bridge.db.DBManager;
import com.prirator.android.mt.parent.bridge.db.interfaces.IHomeworkService;
import com.prirator.android.mt.parent.util.NotificationPermissnionUtil;
import com.prirator.android.mt.parent.util.host.ChooseCallback;
import com.prirator.android.mt.parent.util.host.HostChooseManage;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;
import com.prirator.android.mt.parent.view.dialog.SFPermissionDialog;

public class LoadingActivity extends BasePermissionActivity<LoadingPresenter> implements ILoadingView, SFAlertDialog.SFAlertDialogListener, SFPermissionDialog.PermissionDialogListener {

	/**
	 * Becomes true once hasPermission runs; onBackPressed reads it to decide whether to also call
	 * Application.onTerminate.
	 */
	private boolean hasPermissnion = false;
	/**
	 * Records which rationale variant was last shown, so clickOk knows whether to re-request the
	 * permission or send the user to settings.
	 */
	private boolean showRationale = false;
	/**
	 * Set when the user leaves for app settings from the notification prompt; onResume then
	 * continues startup with initApplication.
	 */
	private boolean isSettingNotification = false;
	/**
	 * 24 * 3600 * 1000 = 86,400,000 ms, computed in int arithmetic, which fits below
	 * Integer.MAX_VALUE before widening to long.
	 */
	private long M_SECOND_24_H = 24 * 3600 * 1000;

	@Override
	public void initViews(Context context, View layoutView, Bundle savedInstanceState) {
		// 标记已经进入过loading页面
		MTApplication.setHasLoading(true);

		int intentFlags = getIntent().getFlags();
		// When the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this loading screen
		// finishes at once instead of running startup.
		if ((intentFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
			finish();
		}
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {
		// Runtime permission requests exist only from API 23; below that, permissions are granted
		// at install and startup goes straight on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (lacksPermission(Manifest.permission.READ_PHONE_STATE) ||
					lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){

				// The dialog's next button calls nextBtnClick, which requests both permissions
				// together.
				new SFPermissionDialog(this).show();

			}else {
				hasPermission();
			}
		} else {
//		Android SDK 版本小于 23 版本,6.0以下
			hasPermission();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// False on a normal launch, where startup is driven from initData instead.
		if (isSettingNotification) {
			initApplication();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_loading;
	}

	@Override
	public String getName() {
		return getString(R.string.loading_activity);
	}

	@Override
	public void skipToGuide() {
		// 跳转去引导页面
		startActivity(GuideActivity.class, null);
		finish();
	}

	@Override
	public void skipToCurrentGuide(int guideVersion) {
		// 跳转去引导页面
		Bundle bundle = new Bundle();
		bundle.putInt("guideVersion", guideVersion);
		startActivity(GuideActivity.class, bundle);
		finish();
	}

	@Override
	public void skipToMain() {
		// 跳转至首页
		startActivity(MainActivity.class, null);
		finish();
	}

	@Override
	public void skipToLogin() {
		// 跳转至登录页面
		startActivity(LoginActivity.class, null);
		finish();
	}

	@Override
	public void hasPermission() {
//	    有权限，可以初始化
//	    建议开启通知,先判断是否开启了系统通知
		hasPermissnion = true;
		Boolean notificationIsOpen = NotificationPermissnionUtil.isNotificationEnabled(MTApplication.getContext());
		// A null result (state unknown) is handled like an enabled state: no prompt, startup
		// continues.
		if (notificationIsOpen != null) {
			if (!notificationIsOpen) {
				//			    提示开启系统通知,并且一天提示一次
				FTSharedPrefSetting ftSharedPrefSetting = ((FTSharedPrefManager) BridgeFactory.getBridge(
						"com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", this)).getKDPreferenceSetting();
				// Elapsed time since the last prompt. Example: last prompt 25 hours ago gives
				// 90,000,000 ms, which exceeds 86,400,000, so the prompt shows; 23 hours gives
				// 82,800,000, so initApplication runs directly.
				long time = System.currentTimeMillis() - ftSharedPrefSetting.getNotifiCheckTime();
				if (time > M_SECOND_24_H){
					// The timestamp is saved before the dialog appears, so the once-a-day limit
					// counts prompts shown, whatever the user then picks.
					ftSharedPrefSetting.setNotifiCheckTime(System.currentTimeMillis());
					SFAlertDialog sfAlertDialog = new SFAlertDialog(this, getString(R.string.close_sys_notification_please_open), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
					sfAlertDialog.setCanceledOnTouchOutside(false);
					sfAlertDialog.show();
					sfAlertDialog.setOKText(getString(R.string.go_setting));
					sfAlertDialog.setCancelText(getString(R.string.later));
					// Cancel continues startup now. OK opens this package's app details settings
					// and defers startup to onResume through isSettingNotification.
					sfAlertDialog.setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {
						@Override
						public void clickCancel(int tag) {
							initApplication();
						}

						@Override
						public void clickOk(String input, int tag) {
							Intent intent = new Intent();
							intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
							Uri uri = Uri.fromParts("package", "com.prirator.android.mt.parent.goldapple", null);
							intent.setData(uri);
							startActivity(intent);
							isSettingNotification = true;
						}

						@Override
						public void singleOk(String input, int tag) {

						}
					});
				}else{
					initApplication();
				}
			} else {
				initApplication();
			}
		} else {
			initApplication();
		}

	}

	@Override
	public void showPermissionRationale(String permission, final int code) {
		// True means the system request dialog can still be shown, so OK re-requests. False means
		// it can no longer be shown, so OK opens settings instead.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
//			                不许，弹窗后，再次弹出权限允许弹窗
			showRationale = true;
			String msg = "";
			String content = "";
			// Code 103 is storage and 104 is phone state; the same codes are reused as alert tags
			// and read back in clickOk.
			if (code == 103) {
				msg = "存储空间";
				content = String.format(getString(R.string.permission_tip_none), msg, "为您存储个人信息");

				mLayerHelper.showAlert("获取存储空间", content);
				mLayerHelper.getAlertDialog().setCancelText("取消");
				mLayerHelper.getAlertDialog().setOKText("确定");

			} else if (code == 104) {
				msg = "设备信息";
				content = String.format(getString(R.string.permission_tip_none), msg, "为您推送新消息");

				mLayerHelper.showAlert("获取设备信息", content);
				mLayerHelper.getAlertDialog().setCancelText("取消");
				mLayerHelper.getAlertDialog().setOKText("确定");
			}

//			tag 用于确认下次的请求码
			mLayerHelper.getAlertDialog().setTag(code);
			mLayerHelper.getAlertDialog().setCancelable(false);
			mLayerHelper.getAlertDialog().setCanceledOnTouchOutside(false);
			mLayerHelper.getAlertDialog().show();
		} else {
//			                不再询问，引导去设置
			showRationale = false;
			String msg = "";
			String content = "";
			if (code == 103) {
				msg = "存储空间";
				content = String.format(getString(R.string.permission_tip_new), msg, "为您存储个人信息");

				mLayerHelper.showAlert("获取存储空间", content);
				mLayerHelper.getAlertDialog().setCancelText("取消");
				mLayerHelper.getAlertDialog().setOKText("去设置");

			} else if (code == 104) {
				msg = "设备信息";
				content = String.format(getString(R.string.permission_tip_new), msg, "为您推送新消息");

				mLayerHelper.showAlert("获取设备信息", content);
				mLayerHelper.getAlertDialog().setCancelText("取消");
				mLayerHelper.getAlertDialog().setOKText("去设置");
			}

//			tag 用于确认下次的请求码
			mLayerHelper.getAlertDialog().setTag(code);
			mLayerHelper.getAlertDialog().setCancelable(false);
			mLayerHelper.getAlertDialog().setCanceledOnTouchOutside(false);
			mLayerHelper.getAlertDialog().show();
		}
	}

	@Override
	public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		l.i("requestPermissionsResult");
		// An empty result array, as from an interrupted request, is ignored.
		if (grantResults.length > 0) {
			// Indexes follow the array order in nextBtnClick: 0 is phone state, 1 is storage.
			// Phone denial is checked first, so if both are denied only the phone rationale (104)
			// appears, and storage is picked up later through the 104 branch.
			if (102 == requestCode) {
//				权限回调
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
//					一次性通过所有权限，不用展示啥权限说明值，直接继续
					hasPermission();
				} else {
//					不能全部通过
					if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
//						第一个为电话权限，未通过，弹出权限申明
						showPermissionRationale(Manifest.permission.READ_PHONE_STATE, 104);
					} else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
//						第二个存储权限未通过，弹出权限说明
						showPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, 103);
					}
				}
			}

			// Codes 103 and 104 each carry one permission. After a grant, the other permission is
			// checked and requested if missing, so this chain reaches hasPermission only when both
			// are held.
			if (103 == requestCode) {
//				判断存储权限是否已经拿到
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
//					判断电话权限是否已经拿到
					if (lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
						reqPermission(Manifest.permission.READ_PHONE_STATE, 104);
					} else {
//						都没有问题，直接跳过去吧
						hasPermission();
					}

				} else {
					showPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, 103);
				}
			}

			if (104 == requestCode) {
//				判断手机信息的权限是否已经拿到了
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
//					判断存储权限是否拿到了
					if (lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						reqPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 103);
					} else {
//						都没有问题，直接跳过去吧
						hasPermission();
					}

				} else {
					showPermissionRationale(Manifest.permission.READ_PHONE_STATE, 104);
				}

			}


		}
	}

	private void initApplication(){
		// Failures in initPermissionData are logged only; startup still goes on to host choice and
		// the presenter.
		try{
			((MTApplication) getApplication()).initPermissionData();
		} catch (Exception e) {
			l.e(LogFormat.LogModule.SERVICE, LogFormat.Operation.INIT_APP, "initApplication error");
		}

		//发布出生产环境后自动选择生产环境的host
		if ("publish".equals(System.getProperty("app.mode"))){
			HostChooseManage.chooseHost(new ChooseCallback() {
				@Override
				public void complete() {

				}

				@Override
				public void netError() {

				}
			});
		}
		//清除0.7.0的作业信息和讯息本地缓存
		clearCache07();

		// The presenter is created here rather than earlier and attached before loadingStart,
		// since the loading result is delivered through the skip* methods of this view.
		presenter = new LoadingPresenter(true);
		presenter.attachView(this);
		presenter.loadingStart(true);
	}

	//清除0.7.0的作业信息和讯息本地缓存
	private void clearCache07(){
		FTSharedPrefManager FTSharedPrefManager = (FTSharedPrefManager) BridgeFactory.getBridge(
				"com.prirator.android.mt.parent.goldapple.SHARED_PREFERENCE", this);
		//清除了就不需要清除了，后面可直接复用
		FTSharedPrefSetting ftSettingSharedPref = FTSharedPrefManager.getKDPreferenceSetting();
		boolean isClear07 = ftSettingSharedPref.getIsClear07Cache();
		// Guarded by a stored flag so the purge runs at most once per install.
		if (!isClear07){
			try {
				// The flag is set before clearing, so if clearing throws, the exception is only
				// printed and the purge is not retried on later launches.
				ftSettingSharedPref.setIsClear07Cache(true);
//				清除0.7作业地址本地缓存
				KeyValueDiskCache.clear(KeyValueDiskCache.CacheType.WORKINFO);
//				清除消息列表作业地址缓存
				DBManager dbManager = ((DBManager) BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.DATABASE", this));
				IHomeworkService mHomeworkService = dbManager.getHomeworkService();
				mHomeworkService.clean();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Only after hasPermission has run does going back also call Application.onTerminate.
		if (hasPermissnion){
			getApplication().onTerminate();
		}
	}

	@Override
	public void nextBtnClick() {
		// 顺序与权限回调中的结果下标对应：第一个为电话权限，第二个为存储权限
		String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// The 102 results are handled in requestPermissionsResult.
		reqPermissions(permissions, 102);
	}

	@Override
	public void clickCancel(int tag) {
		// Cancelling either rationale alert variant closes the loading screen, ending startup.
		finish();
	}

	@Override
	public void clickOk(String input, int tag) {
//		根据tag不同的请求码进行对应的调用
		if (showRationale) {
			// The tag was set to 103 or 104 in showPermissionRationale, so the same code is
			// re-requested.
			if (tag == 104) {
				reqPermission(Manifest.permission.READ_PHONE_STATE, tag);
			} else if (tag == 103) {
				reqPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, tag);
			}
		} else {
//			去设置权限
			jumpToPermissionSetting(this);
			finish();
		}
	}

	@Override
	public void singleOk(String input, int tag) {

	}
}
