/*
 * Join-class screen: the parent types a class code, ClazzManagePresenter confirms it, and on
 * success BindChildActivity opens with request code 21. When that screen returns RESULT_OK, this
 * one also returns RESULT_OK and closes, so the caller sees a single result. The link to the
 * joined-class list is enabled or disabled through showHasClazz, and a tap on it asks the
 * presenter again before ClazzsListActivity opens.
 */
package com.prirator.android.mt.parent.activity.children.clazz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.biz.children.clazz.ClazzManagePresenter;
import com.prirator.android.mt.parent.biz.children.clazz.IClazzManageView;
import com.prirator.android.mt.parent.util.ActivityUtil;

/**
 * 班级管理页面
 *
 */
public class ClazzManageActivity extends BaseActivity<ClazzManagePresenter> implements
    View.OnClickListener, IClazzManageView {

  private Button mJoinClazzBtn;
  private TextView mShowClazzsTv;
  private EditText mClazzCodeEdt;

  @Override
  public void initViews(Context context, View root, Bundle savedInstanceState) {
    mJoinClazzBtn = (Button) findViewById(R.id.join_class_btn);
    mClazzCodeEdt = (EditText) findViewById(R.id.clazz_code_et);
    mShowClazzsTv = (TextView) findViewById(R.id.show_clazz_list_tv);
  }

  @Override
  public void initListeners() {
    mJoinClazzBtn.setOnClickListener(this);
    mShowClazzsTv.setOnClickListener(this);
  }

  @Override
  public void initData() {
    mHeader.setActionTitle(getName());
    presenter = new ClazzManagePresenter(true);
    presenter.attachView(this);
    // checkHasClazzs returns a boolean that showClazzList uses; its return value is ignored here.
    presenter.checkHasClazzs();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_clazz_manage;
  }

  @Override
  public String getName() {
    return getString(R.string.join_clazz);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.join_class_btn:
        String clazzCode = mClazzCodeEdt.getText().toString();
        // An empty field shows a prompt toast and skips the server check.
        if (GeneralUtils.isNullOrEmpty(clazzCode)) {
          mLayerHelper.showToastFail(R.string.input_clazz_code);
        } else {
          presenter.confirmClazzCode(clazzCode);
        }
        break;
      case R.id.show_clazz_list_tv:
    	// isFastClick filters rapid repeat taps so the list does not open twice.
    	if(!ActivityUtil.isFastClick()){
    		showClazzList();
    	}
        break;
      default:
        break;
    }
  }

  @Override
  public void showNetErrorToast(int id) {
    mLayerHelper.showToastFail(id);
  }

  @Override
  public void showConfirmingCode(int id) {
    // The busy view stays up until confirmFail, clazzCodeNotExist or confirmSuccess hides it.
    mLayerHelper.showTurningView(id);
  }

  @Override
  public void confirmFail(int id) {
    mLayerHelper.hideTurningView();
    mLayerHelper.showToastFail(id);
  }

  @Override
  public void clazzCodeNotExist(int id) {
    mLayerHelper.hideTurningView();
    mLayerHelper.showToastFail(id);
  }

  @Override
  public void confirmSuccess(String clazzCode) {
    mLayerHelper.hideTurningView();
    bindChildActivity(clazzCode);
  }

  @Override
  public void showHasClazz(boolean hasClazz) {
    // Disables the link when no class has been joined.
    mShowClazzsTv.setEnabled(hasClazz);
  }

  private void showClazzList() {
    // The check is repeated at tap time; the list opens only when the presenter returns true.
    if (presenter.checkHasClazzs()){
        startActivity(ClazzsListActivity.class,new Bundle());
    }
  }

  private void bindChildActivity(String clazzCode) {
    Bundle bundle = new Bundle();
    bundle.putString("clazzCode", clazzCode);
    // Request code 21 is the one onActivityResult matches below.
    startActivityForResult(BindChildActivity.class, 21, bundle);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    switch(requestCode) {
    case 21:
    	// Any other result code leaves this screen open so another code can be tried.
    	if (resultCode ==RESULT_OK) {
    		setResult(RESULT_OK);
			this.finish();
			overridePendingTransition(R.anim.fk_slide_in_from_left,R.anim.fk_slide_out_to_right);
		  }
    	break;
    default:break;
    }
  }
}
