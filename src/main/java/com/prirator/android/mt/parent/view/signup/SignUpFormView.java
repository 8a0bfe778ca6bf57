/*
 * Builds a vertical sign-up form from groups of RegistrationField records and keeps those same
 * records up to date as the user types or picks values. Each call to drawEnrollInfoByGroup adds a
 * title row, then one row per field, and chooses a text box, a list, wheel or date picker, or a
 * picture grid by the field's type code. Listeners on each row write the user's choices back into
 * the field objects, so complete() can later walk infoGroups and check required fields, the
 * 18-character rule and minimum-length rules. Picture capture, upload cancellation, preview and
 * ID-number follow-up are handed to the PickPicListener and PicClickListener that the host sets.
 */
package com.prirator.android.mt.parent.view.signup;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.children.signup.RegistrationField;
import com.prirator.android.mt.parent.bean.children.signup.RegistrationInfoGroup;
import com.prirator.android.mt.parent.bean.children.signup.SignUpPic;
import com.prirator.android.mt.parent.bean.children.signup.ValidInfoRule;
import com.prirator.android.mt.parent.bean.workreply.ReplyFile;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.util.TimeHelper;
import com.prirator.android.mt.parent.util.ToastUtil;
import com.prirator.android.mt.parent.view.EnrollPicLayout;
import com.prirator.android.mt.parent.view.dialog.SFSelectDialog;
import com.prirator.android.mt.parent.view.dialog.SFSelectListDialog;
import com.prirator.android.mt.parent.view.pickerview.OptionsPickerView;
import com.prirator.android.mt.parent.view.pickerview.TimePickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 类SignUpFormView.java的实现描述：按分组加载报名表单字段的自定义view
 */
public class SignUpFormView extends LinearLayout {
    /**
     * Holds one entry per drawn group, in drawing order. complete() validates from this list, and
     * clearGroupInfo() empties it without removing rows already added as child views.
     */
    private List<RegistrationInfoGroup> infoGroups = new ArrayList<RegistrationInfoGroup>();
    /**
     * Receives camera and album requests from PickPicClickListener; while it is null, choosing
     * either option does nothing.
     */
    private PickPicListener listener;
    /**
     * Host callback for picture preview, upload cancellation, showing saved pictures and the
     * ID-number field losing focus. The row listeners read this field when an event fires, so they
     * use whatever listener is set at that moment.
     */
    private PicClickListener picClickListener;
    /**
     * One two-option dialog shared by the gender picker and the camera/album chooser. It is
     * created lazily on first use, and each use replaces its data and listener, so it always
     * reports to the row clicked last.
     */
    private SFSelectDialog mSelector;
    /**
     * A new list dialog is assigned here on every click of a list field.
     */
    private SFSelectListDialog mListSelector;

    /**
     * All three constructors end in init(), so the form stacks its rows vertically however it is
     * created or inflated.
     */
    public SignUpFormView(Context context) {
        super(context);
        init();
    }

    public SignUpFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignUpFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns the field itself rather than a copy, so callers see groups added later and the
     * values the listeners have written into their fields.
     */
    public List<RegistrationInfoGroup> getInfoGroups() {
        return infoGroups;
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 
     * 性别值解析
     * @param value
     */
    private void transferGender(String value, TextView tv_gender) {
        // Maps the stored code to display text: "0" shows the man string and "1" the woman string.
        // Any other code leaves the TextView unchanged, and value must be non-null because equals
        // is called on it.
        if (value.equals("0")) {
            tv_gender.setText(getContext().getText(R.string.man));
        } else if (value.equals("1")) {
            tv_gender.setText(getContext().getText(R.string.woman));
        }
    }

    /**
     * 
     * 完整性校验
     */
    public boolean complete() {
        // result stays false on every early return, so the method answers true only after every
        // field in every group has passed. Only the first failing field is reported, through a
        // toast.
        boolean result = false;
        if (infoGroups != null) {
            for (RegistrationInfoGroup itgGroup : infoGroups) {
                List<RegistrationField> groupItems = itgGroup.getData();
                if (groupItems != null) {
                    for (RegistrationField enrollInfo : groupItems) {
                        // Fields of type 7 or 8 are judged by their replyPics list, not by
                        // fieldValue. For example, a required type-7 field with no reply pictures
                        // fails even when fieldValue holds saved ids.
                        if (enrollInfo.getType() == 7 || enrollInfo.getType() == 8) {
                            if (enrollInfo.getReplyPics() == null || enrollInfo.getReplyPics().isEmpty()) {
                                // mustType 1 marks a required field. An empty optional field
                                // passes here and goes on to the checks below.
                                if (enrollInfo.getMustType() == 1) {
                                    ToastUtil.showFocusToast(getContext(), String.format(getContext()
                                            .getString(R.string.please_input_s), enrollInfo.getSettingName()));
                                    return result;
                                }
                            }
                        } else {
                            if (GeneralUtils.isNullOrEmpty(enrollInfo.getFieldValue())) {
                                if (enrollInfo.getMustType() == 1) {
                                    ToastUtil.showFocusToast(getContext(), String.format(getContext()
                                            .getString(R.string.please_input_s), enrollInfo.getSettingName()));
                                    return result;
                                }
                            }
                        }

                        // Only the field with this fixed settingId gets a length check: any
                        // non-empty value whose length is not 18 is rejected. For example, 17
                        // characters shows the identity-card error, while an empty value skips to
                        // the rule check.
                        if (enrollInfo.getSettingId().equals("mCTItz5f_cdcNwbq0IYyfA")) {
                            if (!GeneralUtils.isNullOrEmpty(enrollInfo.getFieldValue())
                                    && enrollInfo.getFieldValue().length() != 18) {
                                ToastUtil.showFocusToast(getContext(),
                                        getContext().getString(R.string.identity_card_number_is_error));
                                return result;
                            }
                        }

                        // The field's JSON rules run last, so a field that breaks several checks
                        // reports only the first message reached.
                        if (!checkFieldValue(enrollInfo)) {
                            return result;
                        }
                    }
                }
            }
        } else {
            // A null group list counts as incomplete.
            return result;
        }
        result = true;
        return result;
    }

    /**
     * 检查字段填写正确性的方法
     * 
     * @param itemBean
     */
    private boolean checkFieldValue(RegistrationField itemBean) {
        // Defaults to passing: a missing rule string, unparsable JSON, an empty rule list or a
        // non-numeric condition all let the field through.
        boolean result = true;
        if (!GeneralUtils.isNullOrEmpty(itemBean.getValid())) {
            List<ValidInfoRule> validInfos = null;
            try {
                // valid holds a JSON array of ValidInfoRule objects, parsed here with fastjson.
                validInfos = JSONObject.parseArray(itemBean.getValid(), ValidInfoRule.class);
            } catch (Exception e) {
                return result;
            }
            if (validInfos == null || validInfos.size() == 0) {
                return result;
            }
            for (ValidInfoRule info : validInfos) {
                // Only rules of type "1" are enforced, and their condition is read as a minimum
                // character count; rules of any other type are ignored.
                if ("1".equals(info.getType())) {
                    try {
                        int leastNum = Integer.valueOf(info.getCondition());
                        String value = itemBean.getFieldValue();
                        int num = value == null ? 0 : value.length();
                        // An empty value never fails this rule, because emptiness is left to the
                        // mustType check. With condition "6", a 4-character value fails and shows
                        // the rule's tip if it has one, while 0 or 6 characters pass.
                        if (leastNum > num && num != 0) {
                            if (info.getTip() != null) {
                                ToastUtil.showFocusToast(getContext(), info.getTip());
                            }
                            return false;
                        }
                    } catch (NumberFormatException e) {
                        // A non-numeric condition ends checking for this field with a pass, so any
                        // later rules in the list are skipped.
                        return result;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Public so the host can reach it. Each birthday-row click replaces it with a new picker, so
     * it refers to the most recent one.
     */
    public TimePickerView pvOptions_birthday;
    /**
     * Replaced by a new option wheel on each click of a wheel row; closeDialog dismisses whichever
     * one was built last.
     */
    public OptionsPickerView pvOptions_eye;

    /**
     * Dismisses the shared two-option dialog and the latest option and date pickers, each only
     * when one has been created.
     */
    public void closeDialog() {
        if (mSelector != null) {
            mSelector.dismiss();
        }

        if (pvOptions_eye != null) {
            pvOptions_eye.dismiss();
        }

        if (pvOptions_birthday != null) {
            pvOptions_birthday.dismiss();
        }
    }

    /**
     * Hides the soft keyboard for the window holding v before a dialog or picker opens over the
     * form.
     */
    private void hideKeyBoard(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 
     * 根据不同分组加载不同注册信息
     * 
     * @param groupTitle 分组名称
     * @param infoField 分组包含注册字段
     */
    public void drawEnrollInfoByGroup(String groupTitle, String groupId,
            List<RegistrationField> infoField, final int from) {
        // 创建完整填写信息对象
        RegistrationInfoGroup infoGroup = new RegistrationInfoGroup();
        // The title row is added before the empty check. A group with no fields therefore still
        // shows its heading, but it returns before being recorded in infoGroups and so is never
        // validated.
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.item_registration_form_group_title,
                null);
        TextView registration_title_tv = (TextView) titleView.findViewById(R.id.registration_title_tv);
        registration_title_tv.setText(groupTitle);
        addView(titleView);
        // i tracks position among the rows actually added; fields skipped by the type check below
        // do not advance it.
        int i = 0;
        if (!GeneralUtils.isNotNullOrZeroSize(infoField)) {
            return;
        }
        for (final RegistrationField enrollInfo : infoField) {
            // parse maps the numeric type to a form kind. A null result gets no row, but the field
            // stays in the list recorded for the group, so complete() still checks it.
            Constants.SignUpFormType TYPE = Constants.SignUpFormType.parse(enrollInfo.getType());
            if(TYPE == null){
                continue;
            }
            View formRow = LayoutInflater.from(getContext()).inflate(R.layout.item_registration_form_row, null);
            TextView tv_label = (TextView) formRow.findViewById(R.id.form_row_label_tv);
            final EditText et_input = (EditText) formRow.findViewById(R.id.form_row_input_et);
            final TextView tv_action = (TextView) formRow.findViewById(R.id.option_tv);
            TextView sign_must = (TextView) formRow.findViewById(R.id.sign_must_input);
            final EnrollPicLayout rv_photos = (EnrollPicLayout) formRow
                    .findViewById(R.id.enroll_pick_photos_layout);
            RelativeLayout fr_action = (RelativeLayout) formRow.findViewById(R.id.form_row_choose_action_rl);
            View divider = formRow.findViewById(R.id.divider);
            // 设置label名称
            tv_label.setText(enrollInfo.getSettingName());
            // 设置必填是否显示
            if (enrollInfo.getMustType() == 1) {
                sign_must.setVisibility(View.VISIBLE);
            } else {
                sign_must.setVisibility(View.GONE);
            }
            // 区分字段类型
            switch (TYPE) {
                // Text rows keep fieldValue current through the watcher and the focus listener
                // attached at the end of this case.
                case INPUT_TYPE_TEXT:
                    et_input.setVisibility(View.VISIBLE);
                    fr_action.setVisibility(View.GONE);

                    // 设置EditText初始值与hint
                    if (GeneralUtils.isNotNullOrEmpty(enrollInfo.getFieldValue())) {
                        et_input.setText(enrollInfo.getFieldValue());

                        if (GeneralUtils.isNotNullOrEmpty(enrollInfo.getSuggest())) {
                            et_input.setHint(enrollInfo.getSuggest());
                        }

                    } else {
                        // 设置hint
                        if (GeneralUtils.isNotNullOrEmpty(enrollInfo.getSuggest())) {
                            et_input.setHint(enrollInfo.getSuggest());
                        }
                        // 设置最大控制输入长度
                        int maxLength = enrollInfo.getMaxLength();
                        // The length filter is set only when there is no saved value. A pre-filled
                        // value longer than maxLength is therefore shown in full, and
                        // EditTextWatcher trims it on the next edit.
                        if (maxLength > 0) {
                            InputFilter[] fil = { new InputFilter.LengthFilter(maxLength) };
                            et_input.setFilters(fil);
                        }
                    }

                    // 设置控件是否可编辑项
                    if (enrollInfo.getChangeType() == 1) {
                        // changeType 1 means the user may edit; any other value shows the field
                        // read-only. The same rule is used for every row type below.
                        et_input.setEnabled(true);
                    } else {
                        et_input.setEnabled(false);
                    }

                    // 添加监听器实时获取EditText内的数据
                    et_input.addTextChangedListener(new EditTextWatcher(enrollInfo, et_input));
                    // 判断焦点
                    et_input.setOnFocusChangeListener(new EditTextOnFocusChangeListener(enrollInfo));

                    break;
                // Shows fieldValue if present, otherwise defaultValue, but only a choice picked on
                // the wheel is saved. A default that is only displayed is not copied into
                // fieldValue, so complete() treats it as empty.
                case INPUT_TYPE_WHEELVIEW:
                    et_input.setVisibility(View.GONE);
                    fr_action.setVisibility(View.VISIBLE);
                    if (GeneralUtils.isNotNullOrEmpty(enrollInfo.getFieldValue())) {
                        tv_action.setText(enrollInfo.getFieldValue());
                    } else if (GeneralUtils.isNotNullOrEmpty(enrollInfo.getDefaultValue())) {
                        tv_action.setText(enrollInfo.getDefaultValue());
                    }
                    if (enrollInfo.getChangeType() == 1) {
                        fr_action.setEnabled(true);
                    } else {
                        fr_action.setEnabled(false);
                    }
                    fr_action.setOnClickListener(new EyeWheelClickListener(enrollInfo, tv_action));
                    break;
                // Both types share one row layout. Sex fields store the codes "0" and "1" and
                // display translated text, while other fields store the chosen text itself.
                case INPUT_TYPE_SPINNER:
                case INPUT_TYPE_BOTTOM_CHOOSE:
                    et_input.setVisibility(View.GONE);
                    fr_action.setVisibility(View.VISIBLE);

                    // 设置默认值
                    if (GeneralUtils.isNotNullOrEmpty(enrollInfo.getFieldValue())) {
                        // For the sex key the stored code is shown through transferGender; other
                        // keys show the value as stored.
                        if ("sex".equals(enrollInfo.getSettingKey())) {
                            transferGender(enrollInfo.getFieldValue(), tv_action);
                        } else {
                            tv_action.setText(enrollInfo.getFieldValue());
                        }
                    } else {
                        tv_action.setHint(R.string.please_select);
                    }
                    // 设置控件是否可编辑项
                    if (enrollInfo.getChangeType() == 1) {
                        fr_action.setEnabled(true);
                    } else {
                        fr_action.setEnabled(false);
                    }
                    // 设置监听器，性别字段单独处理
                    if ("sex".equals(enrollInfo.getSettingKey())) {
                        // The listener goes on tv_action itself, and the dialog callbacks write
                        // the picked text into the view passed to onClick.
                        tv_action.setOnClickListener(new GenderViewBottomClickListener(enrollInfo));
                    } else {
                        tv_action.setOnClickListener(new TextViewBottomClickListener(enrollInfo));
                    }
                    break;
                // The hint is set first so it shows when there is neither a value nor a default.
                // As with the wheel, a displayed default is not written to fieldValue until a date
                // is picked.
                case INPUT_TYPE_WHEELVIEW_FOR_BIRTHDAY:
                    et_input.setVisibility(View.GONE);
                    fr_action.setVisibility(View.VISIBLE);
                    tv_action.setHint(R.string.please_select);
                    if (GeneralUtils.isNotNullOrEmpty(enrollInfo.getFieldValue())) {
                        tv_action.setText(enrollInfo.getFieldValue());
                    } else if (GeneralUtils.isNotNullOrEmpty(enrollInfo.getDefaultValue())) {
                        tv_action.setText(enrollInfo.getDefaultValue());
                    }
                    if (enrollInfo.getChangeType() == 1) {
                        fr_action.setEnabled(true);
                    } else {
                        fr_action.setEnabled(false);
                    }
                    fr_action.setOnClickListener(new BirthdayWheelClickListener(enrollInfo, tv_action));
                    break;
                // replyPics is cleared so picture state starts empty each time this row is drawn.
                // Saved ids are handed to the host through downloadPicsFinished, and new pictures
                // go through PickPicListener.
                case INPUT_TYPE_THREE_PICS:
                    enrollInfo.setReplyPics(null);
                    et_input.setVisibility(View.GONE);
                    fr_action.setVisibility(View.VISIBLE);
                    tv_action.setHint(R.string.please_select);
                    rv_photos.setMaxCount(3);
                    // Holds the saved file ids for this row. The delete callback below shares this
                    // list and rebuilds fieldValue from it.
                    final ArrayList<String> fileIdList = new ArrayList<String>();
                    if (enrollInfo.getChangeType() == 1) {
                        fr_action.setEnabled(true);
                    } else {
                        fr_action.setEnabled(false);
                    }
                    if (GeneralUtils.isNotNullOrEmpty(enrollInfo.getFieldValue())) {
                        tv_action.setVisibility(View.GONE);
                        String fileIdsStr = enrollInfo.getFieldValue();
                        // fieldValue holds file ids joined by ";". For example, "a;b" yields [a,
                        // b], and a value without ";" yields a one-item list.
                        if (fileIdsStr.contains(";")) {
                            String[] fileIds = fileIdsStr.split(";");
                            for (String fileId : fileIds) {
                                fileIdList.add(fileId);
                            }
                        } else {
                            String[] fileIds = new String[1];
                            fileIds[0] = fileIdsStr;
                            fileIdList.add(fileIds[0]);
                        }

                        List<SignUpPic> pics = new ArrayList<SignUpPic>();
                        for (String fileId : fileIdList) {
                            SignUpPic pic = new SignUpPic();
                            String fileId2 = fileId;
                            // Each picture carries its id and a download URL built as base URL +
                            // "/" + id.
                            String imageUrl = APPConfiguration.getDownloadImgURL() + "/" + fileId2;
                            pic.setFilePath(imageUrl);
                            pic.setFileId(fileId2);
                            pics.add(pic);
                        }
                        // Called without a null check, so picClickListener must be set before a
                        // group with a saved picture value is drawn.
                        picClickListener.downloadPicsFinished(rv_photos, pics, enrollInfo);
                    } else {
                        tv_action.setVisibility(View.VISIBLE);
                    }
                    // On a tap, collects every chosen photo's path plus the tapped photo's path
                    // into a bundle. The host receives it with the from value given to
                    // drawEnrollInfoByGroup, and nothing is sent while no photos are chosen.
                    rv_photos.setOnPhotoItemClickListener(new EnrollPicLayout.OnPhotoItemClickListener() {
                        @Override
                        public void onPhotoItemClick(View v, int pos, ReplyFile replyFile) {
                            List<String> paths = new ArrayList<String>();
                            if (GeneralUtils.isNotNullOrZeroSize(rv_photos.getChosePhotos())) {
                                for (int i = 0; i < rv_photos.getChosePhotos().size(); i++) {
                                    paths.add(rv_photos.getChosePhotos().get(i).getFilePath());
                                }

                                // 跳转到图片详情播放界面
                                Bundle data = new Bundle();

                                // The cast holds because paths is created as an ArrayList just
                                // above.
                                data.putStringArrayList("local_photo_files_path", (ArrayList<String>) paths);
                                data.putString("local_photo_current_file_path", replyFile.getFilePath());

                                if (picClickListener != null) {
                                    picClickListener.onPhotoItemClick(data, from);
                                }
                            }

                        }

                        @Override
                        public void onPhotoItemDelete(View v, int pos, ReplyFile replyFile) {
                            // A picture with a file path goes to the host to cancel its upload.
                            // One without a path has its entry at pos removed from fileIdList, and
                            // fieldValue is rebuilt: deleting pos 1 from [a, b, c] stores "a;c",
                            // and deleting the only id stores an empty string.
                            if (GeneralUtils.isNotNullOrEmpty(replyFile.getFilePath())) {
                                picClickListener.cancelPhotoUpload(replyFile, enrollInfo);
                            } else {
                                fileIdList.remove(pos);
                                StringBuilder fileValue = new StringBuilder();
                                if (GeneralUtils.isNotNullOrZeroSize(fileIdList)) {

                                    for (int i = 0; i < fileIdList.size(); i++) {
                                        fileValue.append(fileIdList.get(i));
                                        if (i < fileIdList.size() - 1) {
                                            fileValue.append(";");
                                        }
                                    }

                                }
                                enrollInfo.setFieldValue(fileValue.toString());
                            }
                            // The select prompt reappears only when the grid is empty after the
                            // delete.
                            if (rv_photos.getCount() > 0) {
                                tv_action.setVisibility(View.GONE);
                            } else {
                                tv_action.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    fr_action.setOnClickListener(new PickPicClickListener(rv_photos, tv_action, enrollInfo));
                    break;
                // Follows the three-picture flow, but caps the grid at one picture; fieldValue
                // holds a single file id and is set to null when a picture without a path is
                // deleted.
                case INPUT_TYPE_ONE_PIC:
                    enrollInfo.setReplyPics(null);
                    et_input.setVisibility(View.GONE);
                    fr_action.setVisibility(View.VISIBLE);
                    tv_action.setHint(R.string.please_select);
                    rv_photos.setMaxCount(1);

                    rv_photos.setOnPhotoItemClickListener(new EnrollPicLayout.OnPhotoItemClickListener() {
                        @Override
                        public void onPhotoItemClick(View v, int pos, ReplyFile replyFile) {
                            List<String> paths = new ArrayList<String>();
                            if (GeneralUtils.isNotNullOrZeroSize(rv_photos.getChosePhotos())) {
                                for (int i = 0; i < rv_photos.getChosePhotos().size(); i++) {
                                    paths.add(rv_photos.getChosePhotos().get(i).getFilePath());
                                }

                                // 跳转到图片详情播放界面
                                Bundle data = new Bundle();

                                data.putStringArrayList("local_photo_files_path", (ArrayList<String>) paths);
                                data.putString("local_photo_current_file_path", replyFile.getFilePath());

                                if (picClickListener != null) {
                                    picClickListener.onPhotoItemClick(data, from);
                                }
                            }

                        }

                        @Override
                        public void onPhotoItemDelete(View v, int pos, ReplyFile replyFile) {
                            if (GeneralUtils.isNotNullOrEmpty(replyFile.getFilePath())) {
                                picClickListener.cancelPhotoUpload(replyFile, enrollInfo);
                            } else {
                                enrollInfo.setFieldValue(null);
                            }
                            if (rv_photos.getCount() > 0) {
                                tv_action.setVisibility(View.GONE);
                            } else {
                                tv_action.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    if (enrollInfo.getChangeType() == 1) {
                        fr_action.setEnabled(true);
                    } else {
                        fr_action.setEnabled(false);
                    }
                    // A saved id becomes one picture passed to the host; like the three-picture
                    // case, this needs picClickListener set beforehand.
                    if (GeneralUtils.isNotNullOrEmpty(enrollInfo.getFieldValue())) {
                        tv_action.setVisibility(View.GONE);
                        List<SignUpPic> pics = new ArrayList<SignUpPic>();
                        SignUpPic pic = new SignUpPic();
                        String fileId = enrollInfo.getFieldValue();
                        String imageUrl = APPConfiguration.getDownloadImgURL() + "/" + fileId;
                        pic.setFileId(fileId);
                        pic.setFilePath(imageUrl);
                        pics.add(pic);
                        picClickListener.downloadPicsFinished(rv_photos, pics, enrollInfo);
                    }
                    fr_action.setOnClickListener(new PickPicClickListener(rv_photos, tv_action, enrollInfo));
                    break;
                default:
                    break;
            }
            // 最后一个item的分割线gone
            if (i == infoField.size() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            addView(formRow);
            i++;
        }
        // Each call appends one more group, so drawing the same group twice puts it into
        // validation twice unless clearGroupInfo() runs first.
        infoGroup.setGroupId(groupId);
        infoGroup.setGroupName(groupTitle);
        infoGroup.setData(infoField);
        infoGroups.add(infoGroup);

    }

    /**
     * 设置选择图片监听器
     * 
     * @param listener
     */
    public void setPickPicListener(PickPicListener listener) {
        // Needed for the camera and album choices in picture rows; until it is set, those choices
        // do nothing.
        this.listener = listener;
    }

    /**
     * 设置图片点击监听器
     * 
     * @param listener
     */
    public void setPicClickListener(PicClickListener listener) {
        // Rows drawn earlier also use this listener, because they read the field only when an
        // event fires.
        this.picClickListener = listener;
    }

    /**
     * 
     * 清空分组信息列表
     */
    public void clearGroupInfo() {
        // Only the validation list is cleared; rows already added to the layout stay until the
        // caller removes them.
        infoGroups.clear();
    }

    /**
     * 
     * 底部弹出框TextView点击事件
     * 
     */
    class TextViewBottomClickListener implements OnClickListener {

        RegistrationField itemBean;

        TextViewBottomClickListener(RegistrationField itemBean) {
            this.itemBean = itemBean;
        }

        @Override
        public void onClick(final View v) {
            // settingValue is the option list joined by ";". For example, "A;B;C" offers three
            // items, and choosing position 2 shows and stores "C".
            if (itemBean != null) {
                hideKeyBoard(v);
                final String[] values = itemBean.getSettingValue().split(";");

                List<String> valueList = new ArrayList<String>();
                for (String value : values) {
                    valueList.add(value);
                }
                // A new dialog is built on each click, so it always lists the options of the field
                // that was tapped.
                mListSelector = new SFSelectListDialog(getContext(), valueList);
                mListSelector.setOnItemSelectedListener(new SFSelectListDialog.SFSelectListDialogItemSelected() {

                    @Override
                    public void onItemSelected(int position) {
                        ((TextView) v).setText(values[position]);
                        itemBean.setFieldValue(values[position]);
                    }
                });
                mListSelector.show();
            }
        }

    }

    /**
     * 
     * 底部弹出性别TextView点击事件
     * 
     */
    class GenderViewBottomClickListener implements OnClickListener {

        RegistrationField itemBean;

        GenderViewBottomClickListener(RegistrationField itemBean) {
            this.itemBean = itemBean;
        }

        @Override
        public void onClick(final View v) {
            // genders is indexed by code, so the picked position is also the stored code: position
            // 0 stores "0" and shows the man text. A code missing from settingValue leaves its
            // slot null.
            final String[] genders = new String[2];
            if (itemBean != null) {
                hideKeyBoard(v);
                final String[] values = itemBean.getSettingValue().split(";");
                for (String value : values) {
                    if (value.equals("0")) {
                        genders[0] = getContext().getString(R.string.man);
                    } else if (value.equals("1")) {
                        genders[1] = getContext().getString(R.string.woman);
                    }
                }

                // The shared dialog's data and listener are replaced here, so only the gender row
                // clicked last receives the choice.
                if (mSelector == null) {
                    mSelector = new SFSelectDialog(getContext());
                }
                mSelector.setSelectData(genders);
                mSelector.setListener(new SFSelectDialog.SFSelectDialogListener() {
                    @Override
                    public void selectDialogitemClick(int position) {
                        ((TextView) v).setText(genders[position]);
                        itemBean.setFieldValue(String.valueOf(position));
                    }
                });
                mSelector.show();
            }
        }

    }

    /**
     * 
     * 底部弹出生日wheel点击事件
     * 
     */
    class BirthdayWheelClickListener implements OnClickListener {

        RegistrationField itemBean;
        TextView tv_action;

        BirthdayWheelClickListener(RegistrationField itemBean, TextView tv_action) {
            this.itemBean = itemBean;
            this.tv_action = tv_action;
        }

        @Override
        public void onClick(View v) {
            if (itemBean != null) {
                hideKeyBoard(v);
                // 时间选择器
                pvOptions_birthday = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);

                // 控制显示范围，获取年限
                pvOptions_birthday.setRange(1949, 2100);
                // Each click builds a fresh picker that starts at today's date, not at the value
                // already stored, with years limited to the range set above.
                pvOptions_birthday.setTime(new Date());
                pvOptions_birthday.setCyclic(false);
                pvOptions_birthday.setCancelable(false);
                // 时间选择后回调
                pvOptions_birthday.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date) {
                        // The picked date is formatted by TimeHelper.getTime, and that same text
                        // is both stored and shown.
                        String formateText = TimeHelper.getTime(date);
                        itemBean.setFieldValue(formateText);
                        tv_action.setText(formateText);

                    }
                });
                pvOptions_birthday.show();
            }
        }

    }

    /**
     * Shows the field's ";"-separated options in a one-column option wheel and stores the picked
     * text. For example, settingValue "A;B" lists A and B, and picking index 0 saves "A".
     */
    class EyeWheelClickListener implements OnClickListener {

        RegistrationField itemBean;
        TextView tv_action;

        EyeWheelClickListener(RegistrationField itemBean, TextView tv_action) {
            this.itemBean = itemBean;
            this.tv_action = tv_action;
        }

        @Override
        public void onClick(View v) {
            final ArrayList<String> options1Items = new ArrayList<String>();
            if (itemBean != null) {
                hideKeyBoard(v);
                final String[] values = itemBean.getSettingValue().split(";");
                options1Items.addAll(Arrays.asList(values));
                pvOptions_eye = new OptionsPickerView<String>(getContext());
                // Only the first column gets items; the nulls leave the other two columns empty,
                // and only the first wheel is cyclic.
                pvOptions_eye.setPicker(options1Items, null, null, true);
                pvOptions_eye.setCyclic(true, false, false);
                // 默认选中下标为1的选项
                pvOptions_eye.setSelectOptions(1, 1, 1);
                pvOptions_eye.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        String text = options1Items.get(options1);
                        itemBean.setFieldValue(text);
                        tv_action.setText(text);
                    }
                });
                pvOptions_eye.setCancelable(false);
                pvOptions_eye.show();
            }

        }

    }

    /**
     * On losing focus, passes the text to the host first if the key is userIdNumber, then copies
     * it into fieldValue. On gaining focus, moves the cursor to the end of the text.
     */
    class EditTextOnFocusChangeListener implements OnFocusChangeListener {

        RegistrationField itemBean;

        EditTextOnFocusChangeListener(RegistrationField itemBean) {
            this.itemBean = itemBean;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // 获取焦点状态
            if (!hasFocus) {
                if ("userIdNumber".equals(itemBean.getSettingKey()) && picClickListener != null) {
                    picClickListener.onIdNumberInputFinished(((EditText) v).getText().toString());
                }
                itemBean.setFieldValue(((EditText) v).getText().toString());
            }
            else {
                ((EditText) v).setSelection(((EditText) v).getText().toString().length());
            }
        }
    }

    /**
     * Copies every edit into fieldValue and enforces maxLength again, which covers text that
     * bypassed the input filter, such as a pre-filled value.
     */
    class EditTextWatcher implements TextWatcher {

        RegistrationField itemBean;
        EditText edt;

        EditTextWatcher(RegistrationField itemBean, EditText edt) {
            this.itemBean = itemBean;
            this.edt = edt;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (itemBean != null) {
                int maxLength = itemBean.getMaxLength();
                if (maxLength > 0) {
                    String inputString = s.toString();
                    // With maxLength 5, "abcdef" is cut to "abcde". setText calls this watcher
                    // again with the cut text, which is within the limit and is simply stored.
                    if (s.length() > maxLength) {
                        // 取最长的部分截取
                        inputString = inputString.substring(0, maxLength);
                        edt.setText(inputString);
                        // 设置光标显示到最后
                        edt.setSelection(inputString.length());
                    }
                    itemBean.setFieldValue(inputString);
                }
                else {
                    String inputString = s.toString();
                    itemBean.setFieldValue(inputString);
                }
            }
        }
    }

    /**
     * 
     * 选择拍照或图片
     * 
     */
    class PickPicClickListener implements OnClickListener {
        EnrollPicLayout picContainer;
        TextView tvSelectValue;
        RegistrationField itemBean;

        public PickPicClickListener(EnrollPicLayout picContainer, 
                TextView tvSelectValue,
                RegistrationField itemBean) {
            this.picContainer = picContainer;
            this.itemBean = itemBean;
            this.tvSelectValue = tvSelectValue;
        }

        @Override
        public void onClick(final View v) {
            // Reuses the shared two-option dialog with camera and album choices. Position 0 goes
            // to onOpenCamera and position 1 to onOpenAlbum, each passing the row's grid, prompt
            // and field.
            hideKeyBoard(v);
            String[] values = { 
                    "拍照", 
                    "图片" 
                    };

            if (mSelector == null) {
                mSelector = new SFSelectDialog(getContext());
            }
            mSelector.setSelectData(values);
            mSelector.setListener(new SFSelectDialog.SFSelectDialogListener() {
                @Override
                public void selectDialogitemClick(int position) {
                    switch (position) {
                    case 0: // 打开照相机
                        if (listener != null) {
                            listener.onOpenCamera(picContainer, tvSelectValue, itemBean);
                        }
                        break;
                    case 1: // 打开手机相册
                        if (listener != null) {
                            listener.onOpenAlbum(picContainer, tvSelectValue, itemBean);
                        }
                        break;
                    default:
                        break;
                    }
                }
            });
            mSelector.show();
        }

    }

    /**
     * 打开照相机与相册监听器
     * 
     */
    public interface PickPicListener {
        /**
         * Each callback gets the row's picture grid, its select prompt and the field being filled.
         */
        void onOpenCamera(EnrollPicLayout photoContainer, TextView tv_action, RegistrationField itemBean);

        void onOpenAlbum(EnrollPicLayout photoContainer, TextView tv_action, RegistrationField itemBean);
    }

    /**
     * 图片点击监听器
     * 
     */
    public interface PicClickListener {
        /**
         * The bundle holds the "local_photo_files_path" list and "local_photo_current_file_path";
         * from is the value given to drawEnrollInfoByGroup.
         */
        void onPhotoItemClick(Bundle data, int from);

        /**
         * Called when a picture that has a file path is deleted from a grid.
         */
        void cancelPhotoUpload(ReplyFile replyFile, RegistrationField itemBean);

        /**
         * Receives the userIdNumber field's text when it loses focus, before that text is copied
         * into fieldValue.
         */
        void onIdNumberInputFinished(String idNum);

        /**
         * Called while a group is drawn, with pictures built from saved file ids, each holding its
         * id and download URL.
         */
        void downloadPicsFinished(EnrollPicLayout photoContainer,
                List<SignUpPic> pics, RegistrationField itemBean);
    }

}
