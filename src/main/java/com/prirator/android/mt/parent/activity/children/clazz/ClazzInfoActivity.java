/*
 * Read-only screen that shows one class's school, name and code. The Clazz arrives as the
 * serializable "clazz" extra and is passed to ClazzInfoPresenter.showClazzInfo. The three show
 * methods are the IClazzInfoView callbacks, and each writes its value into one text view.
 */
package com.prirator.android.mt.parent.activity.children.clazz;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.bean.invite.Clazz;
import com.prirator.android.mt.parent.biz.children.clazz.ClazzInfoPresenter;
import com.prirator.android.mt.parent.biz.children.clazz.IClazzInfoView;

/**
 * 班级信息页面
 *
 */
public class ClazzInfoActivity extends BaseActivity<ClazzInfoPresenter> implements View.OnClickListener,
    IClazzInfoView {

  private TextView mSchoolTv;
  private TextView mClazzTv;
  private TextView mClazzCodeTv;
  private Button mQuitClazzBtn;
  /**
   * Stays null when the Intent has no extras; that null is what showClazzInfo then receives.
   */
  private Clazz mClazz;

  @Override
  public void initViews(Context context, View root, Bundle savedInstanceState) {
    mSchoolTv = (TextView) findViewById(R.id.school_tv);
    mClazzTv = (TextView) findViewById(R.id.clazz_name_tv);
    mClazzCodeTv = (TextView) findViewById(R.id.clazz_code_tv);
    mQuitClazzBtn = (Button) findViewById(R.id.quit_clazz_btn);
  }

  @Override
  public void initListeners() {
    mQuitClazzBtn.setOnClickListener(this);
  }

  @Override
  public void initData() {
    presenter = new ClazzInfoPresenter(true);
    presenter.attachView(this);
    mHeader.setActionTitle(getName());

    Bundle bundle = getIntent().getExtras();
    // Guards only against a missing bundle; a bundle without "clazz" also leaves mClazz null.
    if (bundle != null) {
      mClazz = (Clazz) bundle.getSerializable("clazz");
    }

    presenter.showClazzInfo(mClazz);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_clazz_info;
  }

  @Override
  public String getName() {
    return getString(R.string.clazz_info);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
        case R.id.quit_clazz_btn:
            break;
        default:
		    break;
    }
  }
  


/**
 * Callback that puts the school name into its text view.
 */
@Override
public void showSchoolName(String schoolName) {
	mSchoolTv.setText(schoolName);
}

@Override
public void showClazzName(String clazzName) {
	mClazzTv.setText(clazzName);	
}

@Override
public void showClazzCode(String code) {
	mClazzCodeTv.setText(code);
}

}
