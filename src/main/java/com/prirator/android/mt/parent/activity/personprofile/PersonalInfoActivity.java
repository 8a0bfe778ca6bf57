/*
 * Shows the signed-in parent's profile (avatar, signature, account name, phone, role and a list of
 * children) and starts the screens that edit each item. The activity is the view for
 * PersonalInfoPresenter: initData attaches it and requests the cached data and the profile, and
 * the presenter pushes values back through the setter callbacks. Each edit runs in another screen
 * started for result with request codes 10, 11, 12, 27, 102 or 103. onActivityResult maps each
 * code to a presenter update, and some codes also post an EventBus event. A new avatar comes
 * either from the camera broadcast or from the photo picker, and both paths pass through
 * PhotoCropActivity with code 103 before the presenter refreshes the head picture.
 */
package com.prirator.android.mt.parent.activity.personprofile;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseActivity;
import com.prirator.android.mt.parent.activity.camera.BroadcastCallback;
import com.prirator.android.mt.parent.activity.camera.CameraActivity;
import com.prirator.android.mt.parent.activity.camera.CameraFileBroadcast;
import com.prirator.android.mt.parent.activity.login.VerifyPhoneNumberActivity;
import com.prirator.android.mt.parent.activity.myalbum.PhotoPicker;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.biz.personalprofile.IPersonalInfoView;
import com.prirator.android.mt.parent.biz.personalprofile.PersonalInfoPresenter;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.ActivityUtil;
import com.prirator.android.mt.parent.util.SecurityUtil;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;
import com.prirator.android.mt.parent.view.dialog.SFSelectDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PersonalInfoActivity extends BaseActivity<PersonalInfoPresenter> implements View.OnClickListener, BroadcastCallback, IPersonalInfoView, SFAlertDialog.SFAlertDialogListener {

    private RoundedImageView mRivProfile;
    private LinearLayout mLlAutograph;
    private RelativeLayout mRlAccount;
    private RelativeLayout mRlPhone, mRlRole;
    private TextView mTvAutograph;
    private ListView mLvChildren;

    private TextView tvAccountNumber;
    private TextView tvPhoneNumber;
    private TextView tvRole;

    private ImageView ivChangeAccount;
    private ImageView ivChangeRole;

    private SFSelectDialog mSFSelectDialog;
    private CameraFileBroadcast broadcast;

    /**
     * Holds the labels of whichever select dialog was built last; the position the dialog reports
     * is an index into this array.
     */
    private String[] mData;
    private LinearLayout llHead;
    private ChildrenAdapter childrenAdapter;

    // 表明跳转之后请求码
    private int tagRequestCode;

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mRivProfile = (RoundedImageView) findViewById(R.id.riv_profile);
        mLlAutograph = (LinearLayout) findViewById(R.id.ll_edit_autograph);
        mTvAutograph = (TextView) findViewById(R.id.tv_autograph);
        mLvChildren = (ListView) findViewById(R.id.lv_children);
        // The header is inflated without a parent, so its rows must be looked up on llHead rather
        // than on the activity; as a list header it scrolls together with the children.
        llHead = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_personal_info_list_head, null);
        mRlAccount = (RelativeLayout) llHead.findViewById(R.id.rl_account);
        ivChangeAccount = (ImageView) llHead.findViewById(R.id.iv_change_account);
        mRlPhone = (RelativeLayout) llHead.findViewById(R.id.rl_phone);
        mRlRole = (RelativeLayout) llHead.findViewById(R.id.rl_role);
        ivChangeRole = (ImageView) llHead.findViewById(R.id.iv_role);
        tvAccountNumber = (TextView) llHead.findViewById(R.id.tv_account);
        tvPhoneNumber = (TextView) llHead.findViewById(R.id.tv_phone_number);
        tvRole = (TextView) llHead.findViewById(R.id.tv_role);

        // The header is added here, before setChildren installs an adapter, because older Android
        // releases reject addHeaderView after setAdapter.
        mLvChildren.addHeaderView(llHead);
    }

    @Override
    public void initListeners() {
        mRivProfile.setOnClickListener(this);
        mLlAutograph.setOnClickListener(this);
        mRlAccount.setOnClickListener(this);
        mRlPhone.setOnClickListener(this);
        mRlRole.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mHeader.setActionBgColor(R.color.tab_txt_sel_color);
        mHeader.setActionLeftDrawable(R.drawable.me_profile_nav_bt_back_normal);

        // 注册拍照广播
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach onReceive, which reads the captured photo's path
        // from the camera_path extra.
        filter.addAction("com.prirator.android.mt.parent.goldapple.camera_action");
        broadcast = new CameraFileBroadcast(this);
        broadcast.register(this, filter);


        // Presenter
        presenter = new PersonalInfoPresenter(true);
        Log.d(TAG, "=========================attachView" + this);
        // The view is attached before any loading starts, so the presenter's callbacks have a
        // target. Cached data is requested before the profile fetch.
        presenter.attachView(this);
        presenter.loadCache();
        presenter.getPersonalProfile();
    }

    @Override
    public void setHeader() {
        super.setHeader();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The avatar dialog has two choices. Position 0 opens the camera, and position 1 opens the
        // picker for a single photo, whose result returns with code 102.
        case R.id.riv_profile:
            mSFSelectDialog = new SFSelectDialog(PersonalInfoActivity.this);
            mData = new String[]{getString(R.string.personal_data_photograph), getString(R.string.personal_data_album_selected)};
            mSFSelectDialog.setSelectData(mData);
            mSFSelectDialog.setListener(new SFSelectDialog.SFSelectDialogListener() {
                @Override
                public void selectDialogitemClick(int position) {
                    switch (position) {
                    case 0:
                        // Started without a request code; the captured file path comes back
                        // through the broadcast handled in onReceive, not through
                        // onActivityResult.
                        startActivity(CameraActivity.class, null);
                        break;
                    case 1:
                        PhotoPicker.builder()
                                .setShowCamera(false)
                                .setShowGif(false)
                                .setPreviewEnabled(false)
                                .setPhotoCount(1)
                                .start(thisActivity(), 102);
                        break;
                    }

                }
            });
            mSFSelectDialog.show();
            break;
        case R.id.ll_edit_autograph:
            // Request code 10; a successful result refreshes the signature and posts
            // UPDATE_AUTOGRAPH_SUCCESS.
            startActivityForResult(AutographActivity.class, 10, null);
            break;
        case R.id.ll_back:
            onBackPressed();
            break;
        case R.id.rl_account:
            // 判断是否可以修改用户名
            boolean result = presenter.getAccountEditable();
            // Editing the account name first needs password confirmation. Code 11 is stored here,
            // and clickOk later hands the typed password and this code to presenter.confirmPwd.
            // skipToModifyAccount then uses the same stored code.
            if (result) {
                tagRequestCode = 11;
                mLayerHelper.showAlert(getResources().getString(R.string.update_number_input_login_password),
                        SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO_INPUT);
            }
            break;
        case R.id.rl_phone:
            Intent it = new Intent();
            it.setClass(this, VerifyPhoneNumberActivity.class);
            it.putExtra("actionBarTitle", getString(R.string.mobile_phone_number_verification));
            it.putExtra("accountOperation",
                    Constants.AccountOperation.VERIFY_CURRENT_PHONENUMBER.name());
            // Code 12; on success the returned intent is passed to presenter.updatePhoneNumber.
            startActivityForResult(it, 12);
            break;
        case R.id.rl_role:
            // 如果没有孩子 则不能修改角色
            if (!presenter.hasChildren()) {
                break;
            }
            mSFSelectDialog = new SFSelectDialog(PersonalInfoActivity.this);
            mData = new String[]{getString(R.string.role_dad), getString(R.string.role_mom), getString(R.string.role_parent)};
            mSFSelectDialog.setSelectData(mData);
            String role = tvRole.getText().toString();
            // 设置默认选中项
            if (role.equals(getString(R.string.role_dad))) {
                mSFSelectDialog.setSelectIndex(0);
            } else if (role.equals(getString(R.string.role_mom))) {
                mSFSelectDialog.setSelectIndex(1);
            } else {
                mSFSelectDialog.setSelectIndex(2);
            }
            mSFSelectDialog.setListener(new SFSelectDialog.SFSelectDialogListener() {
                @Override
                public void selectDialogitemClick(int position) {
                    switch (position) {
                    case 0:
                        // The two preset roles are saved at once through the presenter, with the
                        // enum and the label to display.
                        presenter.setRole(UserExt.Relation.FATHER, getString(R.string.role_dad));
                        break;
                    case 1:
                        presenter.setRole(UserExt.Relation.MATHER, getString(R.string.role_mom));
                        break;
                    case 2:
                        // 手填角色
                        Bundle bundle = new Bundle();
                        // modify_type 2 tells the shared input screen to edit the role. The result
                        // comes back with code 27 carrying relation_name.
                        bundle.putInt("modify_type", 2);
                        startActivityForResult(ModifyCommonInputActivity.class,
                                27 /* 为了就近写的RequestCode */,
                                bundle);
                        break;
                    }
                }
            });
            mSFSelectDialog.show();
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller whenever the user leaves by back, whether or not
        // anything was edited.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    public String getName() {
        return getString(R.string.personal_info_activity);
    }

    @Override
    public void showLoading(int msgId) {
        mLayerHelper.showProgressDialog(msgId);
    }

    @Override
    public void hideLoading() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void alertWarningToast(int stringId) {
        ToastUtil.showFocusToast(this, stringId);
    }

    @Override
    public void alertWarningToast(String errorMsg) {
        ToastUtil.showFocusToast(this, errorMsg);
    }

    @Override
    public void setAutographHint(int stringId) {
        mTvAutograph.setText(getString(stringId));
    }

    @Override
    public void setAutograph(String autograph) {
        mTvAutograph.setText(autograph);
    }

    @Override
    public void setPhone(String mobile) {
        // The number is masked by SecurityUtil before display, so the full number is never shown
        // here.
        tvPhoneNumber.setText(SecurityUtil.hideSomeNumbersOf(mobile));
    }

    @Override
    public void setAccount(String userName) {
        tvAccountNumber.setText(userName);
    }

    @Override
    public void setRoleName(int stringId) {
        tvRole.setText(getString(stringId));
    }

    @Override
    public void setRoleName(String roleName) {
        tvRole.setText(roleName);
    }

    @Override
    public void setRoleEditable(boolean editable) {
        // INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not shift.
        ivChangeRole.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setAccountEditable(boolean editable) {
        ivChangeAccount.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        // Clickability is turned off along with the arrow, so onClick never fires for rl_account
        // while editing is not allowed.
        mRlAccount.setClickable(editable);
        mRlAccount.setFocusable(editable);
    }

    @Override
    public void setHeadSculpture(String headSculptureUrl) {
        // Shows the placeholder until the image loads; DiskCacheStrategy.ALL keeps both the source
        // and the resized image on disk.
        mGlideManager.load(headSculptureUrl).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_default_head_sculpture_students).into(mRivProfile);
    }

    @Override
    @Deprecated
    public void skipToModifyPhone(String password) {

        // Only dismisses the password alert. The phone flow goes through VerifyPhoneNumberActivity
        // instead.
        if (mLayerHelper.isShowing()) {
            mLayerHelper.hideAlert();
        }
    }

    @Override
    public void skipToModifyAccount(String password) {
        // Closes the password alert before leaving, so it is not still showing when the user
        // returns.
        if (mLayerHelper.isShowing()) {
            mLayerHelper.hideAlert();
        }
        // modify_type 是修改类型 1为修改账户名, 2为修改角色
        Bundle bundle = new Bundle();

        // 在这里修改账户名
        bundle.putInt("modify_type", 1);

        // Reuses tagRequestCode (11, set when rl_account was tapped), so the result reaches
        // updateAccount in onActivityResult.
        startActivityForResult(ModifyCommonInputActivity.class,
                tagRequestCode,
                bundle);
    }

    @Override
    public void showToastOK(int id) {
        ToastUtil.showOkToast(this, id);
    }

    @Override
    public void setChildren(List<UserExt.Child> children) {
        // Each call builds a new adapter and replaces any earlier list.
        childrenAdapter = new ChildrenAdapter(this, children);
        mLvChildren.setAdapter(childrenAdapter);
    }

    @Override
    public void clickOk(String input, int tag) {
        // The dialog's tag is ignored; the stored tagRequestCode decides which edit the password
        // confirms.
        presenter.confirmPwd(input, tagRequestCode);
    }

    @Override
    public void singleOk(String input, int tag) {

    }

    @Override
    public void clickCancel(int tag) {
        // Cancelling only hides the alert; tagRequestCode keeps its last value until the next tap
        // sets it again.
        mLayerHelper.hideAlert();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as RESULT_CANCELED from PhotoCropActivity, is ignored for
        // every request.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
            case 10:
                presenter.updateAutograph();
                // 发更新成功的事件
                EventBus.getDefault().post(Event.UPDATE_AUTOGRAPH_SUCCESS);
                break;
            case 11:
                // Code 11 comes back from ModifyCommonInputActivity after a confirmed account-name
                // edit.
                presenter.updateAccount();
                break;
            case 12:
                presenter.updatePhoneNumber(data);
                // The event is posted right after the presenter is told, so other screens can
                // react to the new number.
                EventBus.getDefault().post(Event.UPDATE_PHONE_NUMBER_SUCCESS);
                break;
            case 27:
                // A null intent leaves the displayed role unchanged. Otherwise the custom name
                // typed in the input screen is shown directly.
                if (data != null) {
                    String relation = data.getExtras().getString("relation_name");
                    // 修改角色成功之后更新本地的relationName
                    setRoleName(relation);
                }
                break;
            case 102:
                // Only the first path is used, in line with setPhotoCount(1). It is then sent to
                // the crop screen under the same code 103 that the camera path uses.
                List<String> pics = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (pics.size() >= 1) {
                    String chosePic = pics.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putString("pathOfPhotoToCut", chosePic);
                    //prompt the user to confirm
                    startActivityForResult(PhotoCropActivity.class,
                            103/** 为了就近写的RequestCode */,
                            bundle);
                }
                break;
            case 103:
                // Code 103 arrives only after PhotoCropActivity reports a successful upload with
                // RESULT_OK. The presenter reloads the head picture and other screens are told to
                // refresh their copy.
                presenter.updateHeadSculpture();
                //发送更新头像缓存
                EventBus.getDefault().post(Event.UPDATE_MORE_FRAGMENT_HEAD_PIC);
                break;
            }
        }
    }

    /**
     * Gives the anonymous dialog listener the activity, since inside that listener this refers to
     * the listener itself.
     */
    PersonalInfoActivity thisActivity() {
        return this;
    }

    @Override
    public void onReceive(Intent intent) {
        // 打开剪切图片页(获取拍照图片的文件路径)
        String filePath = intent.getStringExtra("camera_path");
        // A broadcast without camera_path is dropped and no crop screen opens.
        if (filePath == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("pathOfPhotoToCut", filePath);
        //prompt the user to confirm
        startActivityForResult(PhotoCropActivity.class,
                103/** 为了就近写的RequestCode */,
                bundle);
    }

    @Override
    protected void onDestroy() {
        // 取消拍照广播注册
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the failure is logged and onDestroy still reaches super.
            unregisterReceiver(broadcast);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public boolean isDoStatusBarSelf() {
        // setStatusBarColor exists only from API 21. Older devices skip the styling, but the
        // method still returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置状态栏颜色并让内容延伸到状态栏下
            getWindow().setStatusBarColor(getResources().getColor(R.color.app_main_color));
            // The layout flag lets the content draw under the status bar. The two ActivityUtil
            // calls then ask Flyme and MIUI for light status-bar icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 适配flyme和MIUI的状态栏亮色模式
            ActivityUtil.flymeSetStatusBarLightMode(getWindow(), true, R.color.app_main_color);
            ActivityUtil.mIUISetStatusBarLightMode(getWindow(), true, R.color.app_main_color);
        }
        return true;
    }
}
