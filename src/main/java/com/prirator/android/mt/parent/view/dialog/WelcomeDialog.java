/*
 * Shows a centered, full-width welcome dialog with three image buttons and reports the user's
 * choice through a callback. Callers set the callback with setCallBack and then show the dialog
 * with showDialog, and both return the dialog so the calls chain. Each button and the back key
 * dismiss the dialog before the matching callback method runs.
 */
package com.prirator.android.mt.parent.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prirator.android.mt.parent.R;

public class WelcomeDialog extends Dialog implements View.OnClickListener {

	private ImageView mDismissIv;
	private ImageView mFreshmanRegistrationIv;
	private ImageView mJoinClazzIv;
	private Context mContext;
	/**
	 * Optional; every call through it is guarded by a null check, so the dialog works without one.
	 */
	private WelcomeDialogCallBack mCallBack;

	/**
	 * Each button press or back press makes one call: the close button and the back key report
	 * onClose, and the other two buttons call their own method.
	 */
	public interface WelcomeDialogCallBack{
		void onClose();
		void onFreshRegistion();
		void onJoinClazz();
	}

	public WelcomeDialog(Context context) {
		super(context, R.style.welcomeDialogStyle);
		// The context must be an Activity, or this cast throws ClassCastException.
		setOwnerActivity((Activity) context);
		mContext=context;
		
		Window win = getWindow();
		win.setGravity(Gravity.CENTER);
		// Clearing the decor padding keeps the MATCH_PARENT width set below from being inset by
		// the window's default padding.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		// Touching outside cancels the dialog through the framework rather than through
		// onBackPressed, so onClose is not called in that case.
		setCanceledOnTouchOutside(true);
	}


	public WelcomeDialog setCallBack(WelcomeDialogCallBack callBack){
		this.mCallBack=callBack;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_dialog_welcome);
		// The views exist only after setContentView, so the lookup and the listener wiring must
		// follow it.
		initView();
		initListener();
	}

	
	private void initView() {
		mDismissIv=(ImageView)findViewById(R.id.activity_welcome_close);
		mFreshmanRegistrationIv=(ImageView)findViewById(R.id.activity_welcome_freshman_regist);
		mJoinClazzIv=(ImageView)findViewById(R.id.activity_welcome_join_class);
	}

	private void initListener(){
		mDismissIv.setOnClickListener(this);
		mFreshmanRegistrationIv.setOnClickListener(this);
		mJoinClazzIv.setOnClickListener(this);
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.activity_welcome_close:
			// Routed through onBackPressed so the close button and the back key share one path:
			// dismiss, then onClose.
			onBackPressed();
			break;
		case R.id.activity_welcome_freshman_regist:
			dismissDialog();
			if(mCallBack!=null){
				mCallBack.onFreshRegistion();
			}
			break;
		case R.id.activity_welcome_join_class:
			dismissDialog();
			if(mCallBack!=null){
				mCallBack.onJoinClazz();
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {
		dismissDialog();
		if(mCallBack!=null){
			mCallBack.onClose();
		}
	}

	public WelcomeDialog showDialog() {
		// The guard keeps a second call from showing an already visible dialog again.
		if (!isShowing()) {
			super.show();
		}
		return this;
	}

	private void dismissDialog() {
		if (isShowing()) {
			dismiss();
		}
	}


}
