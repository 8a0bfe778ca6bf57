/*
 * Shows one submitted school enrollment record as a read-only form. initData builds the presenter
 * from the id number and School passed in newInstance, then asks it for the form. The presenter
 * answers through the view callbacks: loading states, school name and code, and drawEnrollForm,
 * which inflates a header per field group and a row per field. Rows of type 7 or 8 with a value
 * show up to three thumbnails that open a photo browser. The host activity is cast to
 * FreshmanSignUpActivity for its header, progress dialog and fill-form page, so the fragment only
 * works inside it.
 */
package com.prirator.android.mt.parent.activity.children.signup;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.base.BaseFragment;
import com.prirator.android.mt.parent.activity.myalbum.NetPhotoBrowserActivity;
import com.prirator.android.mt.parent.bean.children.signup.EnrollGroup;
import com.prirator.android.mt.parent.bean.children.signup.EnrollRecordForm;
import com.prirator.android.mt.parent.bean.children.signup.EnrollRecordGroup;
import com.prirator.android.mt.parent.bean.children.signup.RegistrationField;
import com.prirator.android.mt.parent.bean.children.signup.School;
import com.prirator.android.mt.parent.biz.children.signup.EntryRecordDetailPresenter;
import com.prirator.android.mt.parent.biz.children.signup.IEntryRecordDetailView;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.TimeHelper;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.loadview.SFLoadingView;

import java.util.ArrayList;
import java.util.List;

public class EntryRecordDetailFragment extends BaseFragment<EntryRecordDetailPresenter> implements IEntryRecordDetailView,
        SFLoadingView.LoadingRefreshListener {

    /*学校名字*/
    private TextView mSchoolNameTv;
    /*学校代号*/
    private TextView mSchoolCodeTv;
    /*截止时间*/
    private TextView mEndTimeTv;
    /*填写的信息放在那个容器*/
    private LinearLayout mFormContainer;

    /**
     * 初始化
     *
     * @param idNumber 身份证号
     * @param school   学校对象
     */
    public static EntryRecordDetailFragment newInstance(String idNumber, School school) {
        // Values travel in the arguments bundle rather than fields, so the fragment system keeps
        // them when it recreates the fragment.
        Bundle args = new Bundle();
        args.putString("idNumber", idNumber);
        args.putSerializable("school", school);

        EntryRecordDetailFragment fragment = new EntryRecordDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mSchoolNameTv = (TextView) root.findViewById(R.id.school_name_tv);
        mSchoolCodeTv = (TextView) root.findViewById(R.id.school_code_tv);
        mEndTimeTv = (TextView) root.findViewById(R.id.end_time_tv);
        mFormContainer = (LinearLayout) root.findViewById(R.id.entry_form_container);
    }

    @Override
    public void initListeners() {
        // A tap on the loading view's retry calls doRefresh, which asks for the form again.
        mLoadView.setRefreshListener(this);
    }

    @Override
    public void initData() {
        // The view is attached before any request so the presenter's callbacks reach this
        // fragment.
        presenter = new EntryRecordDetailPresenter(true);
        presenter.attachView(this);

        if (getArguments() != null) {
            String idNumber = getArguments().getString("idNumber");
            School school = (School) getArguments().getSerializable("school");

            // Both values are required; if either is missing, the error is logged and the
            // presenter is not initialized, but the form request below still goes out.
            if (GeneralUtils.isNotNullOrEmpty(idNumber) && school != null) {
                presenter.init(idNumber, school);
            } else {
                Log.e(TAG, "incorrectly init school and idNumber");
            }
        }
        //获取填写信息的表单
        presenter.getEntryForm();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The header is reset on every start because the host activity shares one header among its
        // fragments.
        updateActionBar();
    }

    private void updateActionBar() {
        ((FreshmanSignUpActivity)getActivity()).mHeader.setActionTitle(getName());
        ((FreshmanSignUpActivity)getActivity()).mHeader.setActionRightTxt(getString(R.string.modify));
        ((FreshmanSignUpActivity)getActivity()).mHeader.setActionRightVisible(View.VISIBLE);
        ((FreshmanSignUpActivity)getActivity()).mHeader.setRightActionEnableStatus(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_entry_record_detail;
    }

    @Override
    public String getName() {
        return getString(R.string.entry_record_detail);
    }

    /**
     * 标准的表单
     */
    @Override
    public void drawEnrollForm(EnrollRecordForm enrollInfo) {
        // The deadline is shown as a label followed by the end time formatted as yyyy-MM-dd.
        mEndTimeTv.setText(getString(R.string.registration_deadline_and_colon) +
                TimeHelper.getFormatTime(enrollInfo.getEndTime(), "yyyy-MM-dd"));

        // Old rows are cleared first so a redraw after a refresh does not stack a second copy of
        // the form.
        mFormContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Only the first record group in the list is drawn.
        EnrollRecordGroup enrollRecordGroup = enrollInfo.getEnrollRecordDtoList().get(0);
        List<EnrollGroup> groups = enrollRecordGroup.getGroups();

        if (GeneralUtils.isNotNullOrZeroSize(groups)) {
            for (EnrollGroup group : groups) {
                List<RegistrationField> registerFields = group.getData();
                // A group with no fields is skipped entirely, header included.
                if (registerFields == null || registerFields.size() == 0) {
                    continue;
                }
                mFormContainer.addView(initGroupHeaderView(inflater, group.getGroupName()));
                for (int i = 0; i < registerFields.size(); i++) {
                    RegistrationField field = registerFields.get(i);
                    // Only the last field of each group gets true, so its bottom divider is
                    // hidden; with three fields, index 2 is the last.
                    if (i == registerFields.size() - 1) {
                        mFormContainer.addView(initFieldView(inflater, field.getSettingKey(), field.getSettingName(),
                                field.getFieldValue(), true, field.getType()));
                    } else {
                        mFormContainer.addView(initFieldView(inflater, field.getSettingKey(), field.getSettingName(),
                                field.getFieldValue(), false, field.getType()));
                    }
                }
            }
        }
    }

    @Override
    public void showLoadingView() {
        mLoadView.showLoading();
    }

    @Override
    public void showFailedView(String errorMsg) {
        mLoadView.showErr(errorMsg);
    }

    @Override
    public void loadingComplete() {
        mLoadView.setGone();
    }

    @Override
    public void showSchoolInfo(String schoolName, String code) {
        mSchoolNameTv.setText(schoolName);
        mSchoolCodeTv.setText(code);
    }

    @Override
    public void toastErr(int errMsg) {
        // Callbacks can arrive after the fragment is hidden; the dialog and toast are then
        // skipped.
        if (isVisible()) {
            ((FreshmanSignUpActivity) getActivity()).mLayerHelper.hideProgressDialog();
            ToastUtil.showFocusToast(getContext(), getString(errMsg));
        }
    }

    @Override
    public void modifyEnrollInfo(boolean isModify, String enrollInfoStr, String schoolName, String schoolId, List<EnrollRecordForm> enrollList) {
        // The record is handed to the host activity's fill-form page, passing 2 as its mode
        // argument, so the user can edit it.
        if (isVisible()) {
            ((FreshmanSignUpActivity) getActivity()).mLayerHelper.hideProgressDialog();
            ((FreshmanSignUpActivity) getActivity()).openFillFormPage(enrollInfoStr, schoolName, schoolId, 2, enrollList);
        }
    }

    @Override
    public void validating() {
        // The progress dialog shown here is closed by toastErr or modifyEnrollInfo.
        if (isVisible()) {
            ((FreshmanSignUpActivity) getActivity()).mLayerHelper.showProgressDialog(getString(R.string.loading));
        }
    }

    /**
     * 分组信息的头部
     *
     * @param groupName 组名
     */
    private View initGroupHeaderView(LayoutInflater inflater, String groupName) {
        // Inflated without a parent, so the row's own layout params decide its size in the
        // container.
        View groupHeaderRl = inflater.inflate(R.layout.item_registration_form_group_title, null);
        TextView groupNameTv = (TextView) groupHeaderRl.findViewById(R.id.registration_title_tv);
        groupNameTv.setText(groupName);
        return groupHeaderRl;
    }

    /**
     * 表格填写的某项信息
     *
     * @param settingKey   表单填写的设置key
     * @param settingName  表单填写的设置名字
     * @param defaultValue 默认值
     * @param isLastField  是否为最后一项
     */
    private View initFieldView(LayoutInflater inflater, String settingKey, String settingName, String defaultValue, boolean isLastField, int type) {
        View fieldRl = inflater.inflate(R.layout.item_registration_form_row_only_display, null);
        TextView tvFieldName = (TextView) fieldRl.findViewById(R.id.field_name_tv);
        TextView tvFieldValue = (TextView) fieldRl.findViewById(R.id.field_value_tv);
        LinearLayout picContainerLl = (LinearLayout) fieldRl.findViewById(R.id.ll_enroll_pic_container);
        ImageView picOne = (ImageView) fieldRl.findViewById(R.id.enroll_pic_one);
        ImageView picTwo = (ImageView) fieldRl.findViewById(R.id.enroll_pic_two);
        ImageView picThree = (ImageView) fieldRl.findViewById(R.id.enroll_pic_three);

        tvFieldName.setText(settingName);
        // The image branch needs a non-empty value; an empty image field falls to the text branch
        // and shows an empty string.
        if ((type == 7 || type == 8) && GeneralUtils.isNotNullOrEmpty(defaultValue)) { // 7、8 类型显示图片
            tvFieldValue.setVisibility(View.GONE);
            picContainerLl.setVisibility(View.VISIBLE);

            // 获取fileIds
            ArrayList<String> fileIdsList = new ArrayList<>();
            String[] fileIds;
            // Ids are separated by ';'; "a;b" gives [a, b], and "a;b;" also gives [a, b] because
            // split drops trailing empty strings.
            if (defaultValue.contains(";")) {
                fileIds = defaultValue.split(";");
            } else {
                fileIds = new String[]{defaultValue};
            }

            // The list keeps every id, even past the third, so the browser can page through all of
            // them, while only the first three get thumbnails.
            if (fileIds != null && fileIds.length > 0) {
                for (String fileId : fileIds) {
                    fileIdsList.add(fileId);
                }
                for (int i = 0; i < fileIds.length; i++) {
                    String fileId = fileIds[i];
                    // The image URL is the download base, a slash and the file id.
                    String imageURL = APPConfiguration.getDownloadImgURL() + "/" + fileId;
                    if (i == 0) {
                        mGlideManager.load(imageURL)
                                .placeholder(R.drawable.common_pic_loading)
                                .error(R.drawable.common_pic_loading_failure)
                                .centerCrop()
                                .into(picOne);
                        // Each listener holds its index and the shared id list, so a tap opens the
                        // browser at that image.
                        picOne.setOnClickListener(new OnImageClicked(0, fileIdsList));
                    } else if (i == 1) {
                        mGlideManager.load(imageURL)
                                .placeholder(R.drawable.common_pic_loading)
                                .error(R.drawable.common_pic_loading_failure)
                                .centerCrop()
                                .into(picTwo);
                        picTwo.setOnClickListener(new OnImageClicked(1, fileIdsList));
                    } else if (i == 2) {
                        mGlideManager.load(imageURL)
                                .placeholder(R.drawable.common_pic_loading)
                                .error(R.drawable.common_pic_loading_failure)
                                .centerCrop()
                                .into(picThree);
                        picThree.setOnClickListener(new OnImageClicked(2, fileIdsList));
                    }
                }
            }
        } else {
            tvFieldValue.setVisibility(View.VISIBLE);
            picContainerLl.setVisibility(View.GONE);

            //value高度超过一定值则改变高度
            if (defaultValue != null && defaultValue.length() > 20) {
                fieldRl.setMinimumHeight(120);
            }
            // settingKey must not be null here. Only the value "1" shows woman; any other value,
            // null included, shows man.
            if (settingKey.equals("sex")) {
                if (defaultValue != null && "1".equals(defaultValue)) {
                    tvFieldValue.setText(R.string.woman);
                } else {
                    tvFieldValue.setText(R.string.man);
                }
            } else {
                tvFieldValue.setText(defaultValue == null ? "" : defaultValue);
            }
        }

        //是最后一项则需要改变样式
        if (isLastField) {
            // The last row of a group hides its bottom divider.
            fieldRl.findViewById(R.id.bottom_line_iv).setVisibility(View.GONE);
        }
        // Width matches the container, since the row was inflated without a parent.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fieldRl.setLayoutParams(params);
        return fieldRl;
    }

    @Override
    public void doRefresh() {
        // The retry path repeats the request that initData made.
        presenter.getEntryForm();
    }

    /**
     * Non-static so it can call the fragment's startActivity.
     */
    class OnImageClicked implements View.OnClickListener {
        int position;
        ArrayList<String> fileIds;

        public OnImageClicked(int position, ArrayList<String> fileIds) {
            this.position = position;
            this.fileIds = fileIds;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The tapped file is marked current, and the full id list is passed so the browser can
            // move between images. Source and show type are both set to 1.
            bundle.putString(Constants.NET_PHOTO_CURRENT_FILE_KEY, fileIds.get(position));
            bundle.putStringArrayList(Constants.NET_PHOTO_FILES_KEY, fileIds);
            bundle.putInt(Constants.NET_PHOTO_SOURCE, 1);
            bundle.putInt(Constants.NET_PHOTO_SHOW_TYPE, 1);
            startActivity(NetPhotoBrowserActivity.class, bundle);
        }
    }
}
