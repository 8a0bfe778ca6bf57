/*
 * Screen where a parent enters a child's name to bind that child to a class whose code arrives as
 * the "clazzCode" extra. The bind button passes code and name to BindChildPresenter, which answers
 * through the IBindChildView callbacks: a busy view while confirming, a failure toast, a success
 * that returns RESULT_OK, a list of same-name children, or a notice that the child is already
 * bound elsewhere. The two flags on bindChildToClazz follow the path taken: a first attempt sends
 * false,false, continuing past the notice sends true,false, and picking one same-name child sends
 * true,true after the chosen number is set on the presenter. Every retry rereads the name field,
 * so edits made after the first attempt are what gets sent.
 */
package com.prirator.android.mt.parent.activity.children.clazz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.activity.feedback.FeedbackActivity;
import com.prirator.android.mt.parent.bean.children.clazz.Child;
import com.prirator.android.mt.parent.biz.children.clazz.BindChildPresenter;
import com.prirator.android.mt.parent.biz.children.clazz.IBindChildView;
import com.prirator.android.mt.parent.view.ChooseChildToBindView;
import com.prirator.android.mt.parent.view.dialog.SFActionListDialog;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 绑定(补录)孩子页面
 *
 */
public class BindChildActivity extends BaseActivity<BindChildPresenter>
    implements View.OnClickListener, IBindChildView, ChooseChildToBindView.ChildChoosedCallBack,
    SFActionListDialog.ClickPortActionDialogCallBack {

  private EditText mChildNameEt;
  private Button mBindChildBtn;
  /**
   * Starts as "" and is replaced in initData by the "clazzCode" extra, which itself falls back to
   * "" when absent.
   */
  private String mClazzCode = "";
  /**
   * Created on the first same-name report and reused on later ones.
   */
  private SFAlertDialog mAlertDialog;
  /**
   * A new chooser is built for each same-name choice.
   */
  private ChooseChildToBindView mChooseView;
  /**
   * Created on the first "bound elsewhere" report and reused afterwards; leftBtnClick checks it
   * before leaving the screen.
   */
  private SFActionListDialog mActionListDialog;// 提示当前孩子已经在别的班级了

  @Override
  public void initViews(Context context, View root, Bundle savedInstanceState) {
    mChildNameEt = (EditText) findViewById(R.id.child_name_et);
    mBindChildBtn = (Button) findViewById(R.id.bind_child_btn);
  }

  @Override
  public void initListeners() {
    mBindChildBtn.setOnClickListener(this);
  }

  @Override
  public void initData() {
    // getExtras() returns null when the launching Intent has no extras, so this screen must be
    // started with a bundle, as ClazzManageActivity does.
    mClazzCode = getIntent().getExtras().getString("clazzCode", "");
    mHeader.setActionTitle(getName());
    // The presenter must be attached before any click, since onClick and the dialog callbacks all
    // call into it.
    presenter = new BindChildPresenter(true);
    presenter.attachView(this);

  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_bind_child;
  }

  @Override
  public String getName() {
    return getString(R.string.focus_child);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bind_child_btn:
        String childName = mChildNameEt.getText().toString();
        // First attempt: neither flag is set.
        presenter.bindChildToClazz(mClazzCode, childName, false, false);
        break;
      default:
        break;
    }

  }
  
  /**
   * Closes the screen with the slide-back animation; used after a successful bind.
   */
  private void back() {
	  finish();
	  overridePendingTransition(R.anim.fk_slide_in_from_left,R.anim.fk_slide_out_to_right);
  }

  /**
   * Copies the string-array resource into a list; its entries are the labels that onClick(String,
   * int) later compares.
   */
  private List<String> getActionList(){
		List<String> actionList = new ArrayList<String>();
		String[] strings = getResources().getStringArray(R.array.child_bind_other_action_list);
		for(int i = 0;i < strings.length;i ++){
			actionList.add(strings[i]);
		}
		return actionList;
  }

  /**
   * The dialog is shown first and then filled with a title, the presenter's content text and the
   * action labels, each tap on which comes back to onClick(String, int).
   */
  private void dealHadBindOther(String studentId,String tip,List<String> otherParentPhones,String childName) {
	  if(mActionListDialog == null){
		  mActionListDialog = new SFActionListDialog(this);
	  }
	  mActionListDialog.show();
	  mActionListDialog.setTitileText(getString(R.string.please_notice));
	  mActionListDialog.setmContentTv(presenter.getShowContent());
	  mActionListDialog.setActionListText(getActionList(), this); 
  }


@Override
public void onClick(String text, int position) {
	// Actions are told apart by their label text, so the entries in child_bind_other_action_list
	// must equal continue_bind, feedback_immediately or cancel exactly; any other label does
	// nothing. Continuing resends with the first flag set.
	if(text.equals(getString(R.string.continue_bind))){
		presenter.bindChildToClazz(mClazzCode, mChildNameEt.getText().toString(), true, false);
	}else if(text.equals(getString(R.string.feedback_immediately))){
		//立刻反馈
		feedback();
		
	}else if(text.equals(getString(R.string.cancel))){
		//点击取消
	}
}

/**
 * Opens FeedbackActivity with request code 24, passing the presenter's suggestion text and student
 * id, with isFromNotice set to false.
 */
private void feedback(){
	Bundle bd = new Bundle();
	bd.putString("suggestion", presenter.getSuggestion());
	bd.putBoolean("isFromNotice", false);
	bd.putString("studentId", presenter.getmStudentId());
	startActivityForResult(FeedbackActivity.class, 24, bd);
}



  /**
   * 处理班级同名的情况
   *
   * @param children List<Child>
   * @param childName String
   */
  private void dealSameNameInClazz(List<Child> children, final String childName) {
    // Lists the same-name children; the callback set below sets the picked child's number on the
    // presenter, rebinds with both flags true and closes the chooser.
    mChooseView =
            new ChooseChildToBindView(this, children);
      mChooseView.setCallBack(new ChooseChildToBindView.ChildChoosedCallBack() {
      @Override
      public void chooseChild(Child child) {
        presenter.setmNumber(child.getNumber());
        presenter.bindChildToClazz(mClazzCode, mChildNameEt.getText().toString(), true, true);
        mChooseView.dismiss();
      }
    });
    mChooseView.show();
  }

  /**
   * Sends the chosen child's number straight to the presenter together with the class code and the
   * current name.
   */
  @Override
  public void chooseChild(Child child) {
    String childName = mChildNameEt.getText().toString();
    presenter.chooseNumberChildBindToServer(child.getNumber(), mClazzCode, childName);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    // Only request code 22 is handled: RESULT_OK continues binding with the current name, while
    // RESULT_CANCELED resets the presenter's chosen number to "".
    switch(requestCode) {
    case 22:
    	switch(resultCode) {
    	case RESULT_OK:
			String childName = mChildNameEt.getText().toString();
			presenter.continueBindChildToServer(mClazzCode, childName);
    		break;
    	case RESULT_CANCELED:
    		presenter.setmNumber("");
    		break;
    	default:break;
    	}
    	break;
    	default:break;
    }
  }

  @Override
  public void leftBtnClick() {
	  // The header back button first closes a visible action dialog; only when none is showing
	  // does it leave the screen.
	  if(mActionListDialog != null && mActionListDialog.isShowing()){
		  mActionListDialog.dismiss();
	  }else{
		  super.leftBtnClick();
	  }
  }

  @Override
  public void showNetNullToast(int id) {
    mLayerHelper.showToastFail(id);
  }

  @Override
  public void showErrorMsg(int id) {
    // Each outcome hides the busy view started by showConfirmingChildName before showing its own
    // result.
    mLayerHelper.hideTurningView();
    mLayerHelper.showToastFail(id);
  }

  @Override
  public void showConfirmingChildName(int id) {
    mLayerHelper.showTurningView(id);
  }

  @Override
  public void childHasBindOther(String studentId,String tip,List<String> otherParentPhones,String childName) {
    mLayerHelper.hideTurningView();
    dealHadBindOther(studentId,tip,otherParentPhones,childName);
  }

  @Override
  public void bindSuccess(int id) {
    mLayerHelper.hideTurningView();
    mLayerHelper.showToastOk(id);
    // RESULT_OK tells ClazzManageActivity, which started this screen with code 21, to close as
    // well.
    setResult(RESULT_OK);
    back();
  }

  @Override
  public void clazzHasSameNameChild(final List<Child> children, final String childName) {
    mLayerHelper.hideTurningView();

    String title = getString(R.string.please_notice);
    // Fills the count and the name into the message; for example, two children named "Lin" give a
    // message built from 2 and "Lin".
    String content = String.format(Locale.getDefault(),
            getString(R.string.choose_one_from_children_of_same_names), children.size(), childName);
    String okText = getString(R.string.choose_child);
    String cancelText = getString(R.string.cancel);
    // On first use the dialog is built from title and content; on reuse it is retitled, set back
    // to the HAS_TITLE_TWO theme and given the new content.
    if (mAlertDialog == null) {
      mAlertDialog = new SFAlertDialog(BindChildActivity.this,title,content);
    } else {
      mAlertDialog.setTitle(title);
      mAlertDialog.setDialogTheme(SFAlertDialog.MTDIALOG_THEME.HAS_TITLE_TWO);
      mAlertDialog.setContent(content);
    }

    // Shown only if not already visible; the button texts and the listener are set after showing.
    if (!mAlertDialog.isShowing()) {
      mAlertDialog.show();
    }

    mAlertDialog.setOKText(okText);
    mAlertDialog.setCancelText(cancelText);
    mAlertDialog.setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {

      @Override
      public void clickOk(String phone, int type) {
        // OK opens the chooser of same-name children; cancel adds no action.
        dealSameNameInClazz(children, childName);
      }

      @Override
      public void clickCancel(int type) {
      }

      @Override
      public void singleOk(String mg, int type) {

      }
    });

  }
}
