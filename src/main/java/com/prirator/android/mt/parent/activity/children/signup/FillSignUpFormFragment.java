/*
 * Shows a school enrollment form, either a new sign-up (tag 1) or an edit of an existing record
 * (tag 2), and collects its field values and photos. initData reads the school and form JSON from
 * the arguments, passes the school, batch and record data to the presenter and asks it to turn the
 * enroll groups into drawn groups. The presenter then drives the screen through the
 * IFillSignUpFormView callbacks implemented here. Photos come either from the picker
 * (onActivityResult, request code 102) or from CameraActivity through a broadcast into onReceive.
 * Both routes go through the presenter back into addPicture(s), aimed at the picContainer,
 * tvSelectValue and itemBean stored by the last form-view callback. The host activity must be a
 * FreshmanSignUpActivity, because the header, progress dialog and alerts are reached by casting to
 * it.
 */
package com.prirator.android.mt.parent.activity.children.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.lib.capability.json.GsonHelper;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseFragment;
import com.prirator.android.mt.parent.activity.camera.BroadcastCallback;
import com.prirator.android.mt.parent.activity.camera.CameraActivity;
import com.prirator.android.mt.parent.activity.camera.CameraFileBroadcast;
import com.prirator.android.mt.parent.activity.myalbum.LocalPhotoBrowserActivity;
import com.prirator.android.mt.parent.activity.myalbum.PhotoPicker;
import com.prirator.android.mt.parent.bean.children.signup.EnrollGroup;
import com.prirator.android.mt.parent.bean.children.signup.EnrollListForm;
import com.prirator.android.mt.parent.bean.children.signup.EnrollRecordForm;
import com.prirator.android.mt.parent.bean.children.signup.EnrollRecordGroup;
import com.prirator.android.mt.parent.bean.children.signup.RegistrationField;
import com.prirator.android.mt.parent.bean.children.signup.RegistrationInfoGroup;
import com.prirator.android.mt.parent.bean.children.signup.SignUpPic;
import com.prirator.android.mt.parent.bean.workreply.ReplyFile;
import com.prirator.android.mt.parent.biz.children.signup.FillSignUpFormPresenter;
import com.prirator.android.mt.parent.biz.children.signup.IFillSignUpFormView;
import com.prirator.android.mt.parent.util.TimeHelper;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.EnrollPicLayout;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;
import com.prirator.android.mt.parent.view.dialog.SFSelectDialog;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;
import com.prirator.android.mt.parent.view.signup.SignUpFormView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 入学报名
 */
public class FillSignUpFormFragment extends BaseFragment<FillSignUpFormPresenter> implements View.OnClickListener,
    BroadcastCallback, IFillSignUpFormView, SFSelectDialog.SFSelectDialogListener, SFLoadingView.LoadingRefreshListener,
    SignUpFormView.PicClickListener, SignUpFormView.PickPicListener {

    private SignUpFormView mFormView;
    private TextView tvSchoolName;
    private TextView tvSchoolCode;
    private TextView tvEndTime;
    private TextView tvEnrollFormName;
    private RelativeLayout rlEnrollForm;

    /**
     * Batches the user may switch between; only filled in edit mode, and it feeds the batch
     * selection dialog.
     */
    private List<EnrollRecordForm> enrollList;
    /**
     * Groups drawn on start and on refresh. In edit mode these stay the original record's groups
     * even after switching batch, so they can be compared with a new batch's groups or redrawn
     * when the original batch is chosen again.
     */
    private List<EnrollGroup> enrollGroups;
    /**
     * Target of the next photo result; set by onOpenAlbum, onOpenCamera or downloadPicsFinished
     * before the photos arrive.
     */
    private EnrollPicLayout picContainer;
    private TextView tvSelectValue;
    // 1: new sign-up, 2: edit existing record
    private int tag;

    private EnrollListForm mEnrollListForm;
    private String schoolId;
    private String schoolName;

    private EnrollRecordForm mEnrollRecordForm;
    private RegistrationField itemBean;
    /**
     * Registered in initData and unregistered in onDetach; delivers camera file paths to
     * onReceive.
     */
    CameraFileBroadcast broadcast;
    /**
     * Id of the first record of the edited form; restored on the presenter when the user reselects
     * the original batch.
     */
    private String recordId;

    @Override public int getLayoutId() {

        return R.layout.fragment_fill_signup_form;
    }

    @Override public String getName() {

        // tag stays 0 until initData reads the arguments, so the generic sign-up title is used
        // before that or for any other value.
        return tag == 1 ?
               getString(R.string.fill_enroll_info) :
               tag == 2 ?
               getString(R.string.edit_enroll_info) :
               getString(R.string.sign_up);
    }

    @Override public void initViews(Context context, View root, Bundle savedInstanceState) {
        tvSchoolName = (TextView) root.findViewById(R.id.school_name_tv);
        tvSchoolCode = (TextView) root.findViewById(R.id.school_code_tv);
        tvEndTime = (TextView) root.findViewById(R.id.end_time_tv);
        tvEnrollFormName = (TextView) root.findViewById(R.id.tv_enroll_form);
        rlEnrollForm = (RelativeLayout) root.findViewById(R.id.rl_enroll_form);
        mFormView = (SignUpFormView) root.findViewById(R.id.signup_form_view);
    }

    @Override public void initListeners() {
        mLoadView.setRefreshListener(this);
        mFormView.setPickPicListener(this);
        mFormView.setPicClickListener(this);
        rlEnrollForm.setOnClickListener(this);
    }

    @Override public void initData() {
        // The camera screen reports its saved file through this broadcast action instead of an
        // activity result, so the receiver must be registered before the camera is opened.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.prirator.android.mt.parent.goldapple.camera_action");
        broadcast = new CameraFileBroadcast(this);
        broadcast.register(getActivity(), intentFilter);
        // The presenter is created and attached here, so every presenter call in this class
        // depends on initData having run first.
        presenter = new FillSignUpFormPresenter(true);
        presenter.attachView(this);
        if (getArguments() != null) {
            String enrollListFormStr = getArguments().getString("enrollListFormStr");
            schoolName = getArguments().getString("schoolName");
            schoolId = getArguments().getString("schoolId");
            // A missing "from" key yields 0, which matches neither mode, so no school info or
            // batch data is sent to the presenter.
            tag = getArguments().getInt("from");
            if (GeneralUtils.isNotNullOrEmpty(enrollListFormStr)) {
                if (tag == 1) {
                    // New sign-up: the argument is one EnrollListForm JSON, whose groups are drawn
                    // empty.
                    mEnrollListForm = GsonHelper.toType(enrollListFormStr, EnrollListForm.class);
                    enrollGroups = mEnrollListForm.getEnrollGroupDtoList();
                } else if (tag == 2) {
                    // Edit mode: the serialized list holds every batch the user may switch to.
                    enrollList = (ArrayList<EnrollRecordForm>) getArguments().getSerializable("enrollList");
                    mEnrollRecordForm = GsonHelper.toType(enrollListFormStr, EnrollRecordForm.class);
                    // The record list must be non-empty; get(0) throws otherwise. Only the first
                    // record's groups and id are used.
                    enrollGroups = mEnrollRecordForm.getEnrollRecordDtoList().get(0).getGroups();
                    recordId = mEnrollRecordForm.getEnrollRecordDtoList().get(0).getRecordId();
                }
            }

            if (tag == 1) {
                // A new sign-up has no record yet, so null is passed as the record id.
                presenter.initNecessaryData(schoolName, mEnrollListForm.getCode(), mEnrollListForm.getEndTime(), schoolId,
                    mEnrollListForm.getEnrollBatchId(), mEnrollListForm.getBatchName(), tag, null);
            } else if (tag == 2) {
                presenter.initNecessaryData(schoolName, mEnrollRecordForm.getCode(), mEnrollRecordForm.getEndTime(), schoolId,
                    mEnrollRecordForm.getEnrollBatchId(), mEnrollRecordForm.getBatchName(), tag, recordId);
            }
            // Cleared first so that drawing the groups again does not append duplicates to views
            // already in the form.
            mFormView.removeAllViews();
            presenter.dealWithEnrollGroups(enrollGroups);
            if (2 == tag) {
                // Edit mode, and every batch switch below, also call dealHasUpload(true); a new
                // sign-up never does.
                presenter.dealHasUpload(true);
            }
        }
    }

    @Override public void onStart() {
        super.onStart();

        // Runs on every start so the header title and commit button match the current tag after
        // returning from the camera or picker.
        updateActionBar();
    }

    @Override public void onStop() {
        super.onStop();
        if (mFormView != null) {
            // Closes any dialog still open inside the form view before the fragment stops.
            mFormView.closeDialog();
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        if (broadcast != null) {
            // Pairs with the register call in initData; skipped when initData never created the
            // receiver.
            getActivity().unregisterReceiver(broadcast);
        }
    }

    private void updateActionBar() {
        ((FreshmanSignUpActivity) getActivity()).mHeader.setActionTitle(getName());
        ((FreshmanSignUpActivity) getActivity()).mHeader.setActionRightTxt(getString(R.string.commit));
        ((FreshmanSignUpActivity) getActivity()).mHeader.setActionRightVisible(View.VISIBLE);
        ((FreshmanSignUpActivity) getActivity()).mHeader.setRightActionEnableStatus(true);
    }

    /**
     * Redraws from enrollGroups, so in edit mode it shows the original record's groups.
     */
    @Override public void doRefresh() {
        mFormView.removeAllViews();
        presenter.dealWithEnrollGroups(enrollGroups);
    }

    @Override public void showSchoolInfo(String schoolName, String code, String endTime) {
        // A new sign-up has no batch to switch, so the batch selector row is hidden;
        // showModifySchoolInfo shows it.
        rlEnrollForm.setVisibility(View.GONE);
        tvSchoolName.setText(schoolName);
        tvSchoolCode.setText(code);
        tvEndTime.setText(endTime);
    }

    @Override public boolean incompleteInformation() {
        return !mFormView.complete();
    }

    @Override public List<RegistrationInfoGroup> getForm() {
        return mFormView.getInfoGroups();
    }

    @Override public void submitting() {
        // The progress dialog is only touched while the fragment is visible, so a callback that
        // arrives after the fragment is hidden does nothing.
        if (isVisible()) {
            ((FreshmanSignUpActivity) getActivity()).mLayerHelper.showProgressDialog(getString(R.string.loading));
        }
    }

    @Override public void submittingComplete() {
        if (isVisible()) {
            ((FreshmanSignUpActivity) getActivity()).mLayerHelper.hideProgressDialog();
        }
    }

    @Override public void toastError(String strId) {
        // The toast is shown even when the fragment is hidden; only the progress dialog depends on
        // visibility.
        if (isVisible()) {
            ((FreshmanSignUpActivity) getActivity()).mLayerHelper.hideProgressDialog();
        }
        ToastUtil.showFocusToast(getContext(), strId);
    }

    @Override public void modifyFormSuccess() {
        ((FreshmanSignUpActivity) getActivity()).modifyFormSuccess();
    }

    @Override public void showSubmitSuccessDialog() {
        ((FreshmanSignUpActivity) getActivity()).showCompleteSignUpDialog();
    }

    @Override public void showEnrollGroupInfo(String groupName, String groupId, List<RegistrationField> infoField) {
        mFormView.drawEnrollInfoByGroup(groupName, groupId, infoField, tag);
    }

    @Override public void addPictures(List<ReplyFile> replyPics) {
        // Does nothing if no photo field has been opened yet; otherwise the field's placeholder
        // text is hidden once photos exist.
        if (picContainer != null) {
            if (tvSelectValue != null) {
                tvSelectValue.setVisibility(View.GONE);
            }
            picContainer.addPhotos(replyPics);
        }
    }

    @Override public void identifyIdNumErr(int errMsg) {
        ToastUtil.showFocusToast(getContext(), getString(errMsg));
    }

    @Override public void addPicture(ReplyFile file) {
        if (picContainer != null) {
            if (tvSelectValue != null) {
                tvSelectValue.setVisibility(View.GONE);
            }
            picContainer.addPhoto(file);
        }
    }

    @Override public void showModifySchoolInfo(String schoolName, String code, String endTimeStr, String batchName) {
        rlEnrollForm.setVisibility(View.VISIBLE);
        tvSchoolName.setText(schoolName);
        tvSchoolCode.setText(code);
        tvEndTime.setText(endTimeStr);
        tvEnrollFormName.setText(batchName);
    }

    @Override public void onOpenAlbum(EnrollPicLayout picContainer, TextView tvSelectValue, RegistrationField itemBean) {
        this.picContainer = picContainer;
        this.tvSelectValue = tvSelectValue;
        this.itemBean = itemBean;
        // The picker limit comes from the container's maximum, and the photos already present are
        // passed as the selected count. Its own camera tile is turned off because onOpenCamera
        // handles the camera. Request code 102 is matched in onActivityResult.
        if (allowAddPhoto(picContainer)) {
            PhotoPicker.builder()
                       .setPhotoCount(picContainer.getMaxCount())
                       .setShowCamera(false)
                       .setShowGif(false)
                       .setGridColumnCount(4)
                       .setPreviewEnabled(false)
                       .setCanDoPreview(true)
                       .setSelectedCount(picContainer.getCount())
                       .start(getContext(),
                           FillSignUpFormFragment.this,
                           102);
        }
    }

    /**
     * Returns false and shows a one-button alert when the container is full. For example, a
     * maximum of 3 with 3 photos formats photo_max_count with 3 and neither the picker nor the
     * camera opens.
     */
    private boolean allowAddPhoto(EnrollPicLayout picContainer) {

        if (!picContainer.allowAddPhoto()) {
            String msg = String.format(Locale.getDefault(),
                getString(R.string.photo_max_count),
                picContainer.getMaxCount());
            ((FreshmanSignUpActivity) getContext()).mLayerHelper.showAlert(msg, SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
            ((FreshmanSignUpActivity) getContext()).mLayerHelper.getAlertDialog().setSingleBtnText(getString(R.string.i_know));
            return false;
        }

        return true;
    }

    @Override public void onOpenCamera(EnrollPicLayout picContainer, TextView tvSelectValue, RegistrationField itemBean) {
        this.picContainer = picContainer;
        this.itemBean = itemBean;
        this.tvSelectValue = tvSelectValue;
        // The soft keyboard is hidden before the camera opens, but only when a view holds focus.
        if (getActivity().getCurrentFocus() != null) {
            ((FreshmanSignUpActivity) getActivity()).mLayerHelper.hideSoftKeyboard(getActivity().getCurrentFocus());
        }
        if (allowAddPhoto(picContainer)) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CameraActivity.class);
            // Started without a result request; the photo path comes back through the camera
            // broadcast to onReceive.
            startActivity(intent);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 102:
                    // Each selected path becomes a SignUpPic with an empty file id, the same shape
                    // onReceive builds for a camera photo. false is passed here, while
                    // downloadPicsFinished passes true.
                    List<String> filePaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    List<SignUpPic> pics = new ArrayList<SignUpPic>();
                    // An empty selection never reaches the presenter.
                    if (filePaths.size() >= 1) {
                        for (String filePath : filePaths) {
                            SignUpPic pic = new SignUpPic();
                            pic.setFileId("");
                            pic.setFilePath(filePath);
                            pics.add(pic);
                        }
                        presenter.addPictures(pics, itemBean, false);
                    }
                    break;
            }
        }
    }

    @Override public void onPhotoItemClick(Bundle data, int from) {
        // The from argument is ignored; the bundle goes to the local photo browser as given.
        startActivity(LocalPhotoBrowserActivity.class, data);
    }

    @Override public void downloadPicsFinished(EnrollPicLayout picContainer, List<SignUpPic> pics,
                                               RegistrationField itemBean) {
        this.picContainer = picContainer;
        this.itemBean = itemBean;
        // Pictures loaded for an existing record are handed over with the flag true, unlike picked
        // photos; an empty list is skipped.
        if (pics.size() >= 1) {
            presenter.addPictures(pics, itemBean, true);
        }
    }

    @Override public void onIdNumberInputFinished(String idNumber) {
        presenter.identifyIdNumber(idNumber);
    }

    @Override public void cancelPhotoUpload(ReplyFile file, RegistrationField itemBean) {
        this.itemBean = itemBean;
        presenter.cancelUpload(file, this.itemBean);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_enroll_form:
                // The list is only set in edit mode, so tapping the row does nothing for a new
                // sign-up.
                if (GeneralUtils.isNotNullOrZeroSize(enrollList)) {
                    String[] enrollBatchNames = new String[enrollList.size()];
                    for (int i = 0; i < enrollList.size(); i++) {
                        enrollBatchNames[i] = enrollList.get(i).getBatchName();
                    }
                    SFSelectDialog sfSelectDialog = new SFSelectDialog(getContext());
                    sfSelectDialog.setSelectData(enrollBatchNames).setListener(this).show();
                }
                break;
        }
    }

    /**
     * position indexes enrollList in the same order the names were put into the dialog.
     */
    @Override public void selectDialogitemClick(int position) {
        EnrollRecordForm enrollBatch = enrollList.get(position);
        // Choosing another batch replaces the form with that batch's groups. Choosing the current
        // batch again restores the original record id and groups with change set to false.
        if (!mEnrollRecordForm.getEnrollBatchId().equals(enrollBatch.getEnrollBatchId())) {
            // A batch whose start time is later than TimeHelper.getDayBreakTime(now) is rejected
            // with a toast showing its start and end dates, and the form is left as it was.
            if (enrollBatch.getStartTime() > TimeHelper.getDayBreakTime(System.currentTimeMillis())) {
                String startTimeStr = TimeHelper.getFormatTime(enrollBatch.getStartTime(), "yyyy-MM-dd");
                String endTimeStr = TimeHelper.getFormatTime(enrollBatch.getEndTime(), "yyyy-MM-dd");
                if (isVisible()) {
                    ToastUtil.showFocusToast(getContext(), getString(R.string.enroll_not_start, startTimeStr, endTimeStr));
                }
            } else {
                // Clearing before redrawing keeps values from the previous batch out of the new
                // form.
                mFormView.clearGroupInfo();
                presenter.setEnrollBatchId(enrollBatch.getEnrollBatchId());
                presenter.setChange(true);
                // The new batch has no record for this user yet, so the record id is cleared and
                // change is set to true. Both group lists are then given to editModifyEnrollGroup
                // before drawing.
                presenter.setRecordId(null);
                // The chosen batch must hold at least one record; only the first record's groups
                // are drawn.
                List<EnrollGroup> newEnrollGroups = enrollBatch.getEnrollRecordDtoList().get(0).getGroups();
                presenter.editModifyEnrollGroup(newEnrollGroups, enrollGroups);
                tvEnrollFormName.setText(enrollBatch.getBatchName());
                mFormView.removeAllViews();
                presenter.dealWithEnrollGroups(newEnrollGroups);
                presenter.dealHasUpload(true);
            }
        } else {
            mFormView.clearGroupInfo();
            presenter.setEnrollBatchId(enrollBatch.getEnrollBatchId());
            presenter.setChange(false);
            presenter.setRecordId(recordId);
            tvEnrollFormName.setText(enrollBatch.getBatchName());
            mFormView.removeAllViews();
            presenter.dealWithEnrollGroups(enrollGroups);
            presenter.dealHasUpload(true);
        }
    }

    @Override public void onReceive(Intent intent) {
        // Broadcasts without a path, or whose path is missing or a directory, are ignored.
        String filePath = intent.getStringExtra("camera_path");
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (file.exists() && !file.isDirectory()) {
            SignUpPic pic = new SignUpPic();
            pic.setFilePath(filePath);
            pic.setFileId("");
            // The photo goes to the itemBean stored by the last onOpenCamera, with an empty file
            // id like photos from the picker.
            presenter.addPicture(pic, itemBean);
        }
    }

}
