/*
 * Drives a school sign-up form. It shows the school and the field groups, collects pictures and
 * pre-uploads them in the background, then posts the whole form as JSON. On the action-bar submit
 * event, a two-count CountDownLatch joins two checks. One is the view's completeness check. The
 * other is picture readiness, which is settled either at once or later through the
 * PreUploadManager callbacks onPrepared and onFailed. A waiting thread then decides, through the
 * shared flags infoComplete, picsComplete and hasUploaded, whether to call submitRegistration or
 * show an error toast. The submit request and the ID-number check both send the stored schoolId,
 * recordId and change values.
 */
package com.prirator.android.mt.parent.biz.children.signup;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.components.mt.sdk.util.TaskUtil;
import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.capability.log.LogFormat;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.children.signup.ApplicantBaseInfo;
import com.prirator.android.mt.parent.bean.children.signup.EnrollGroup;
import com.prirator.android.mt.parent.bean.children.signup.RegistrationField;
import com.prirator.android.mt.parent.bean.children.signup.RegistrationInfoGroup;
import com.prirator.android.mt.parent.bean.children.signup.SignUpPic;
import com.prirator.android.mt.parent.bean.children.signup.UploadEnrollBean;
import com.prirator.android.mt.parent.bean.children.signup.ValueBean;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.main.ResourceFile;
import com.prirator.android.mt.parent.bean.workreply.ReplyFile;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.util.TimeHelper;
import com.prirator.android.mt.parent.util.preupload.PreUploadManager;
import com.prirator.android.mt.parent.util.preupload.UploadMethodImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Description: 填写报名信息
 */
public class FillSignUpFormPresenter extends BasePresenter<IFillSignUpFormView> implements PreUploadManager.OnBundledUploadCallback {
    private ApplicantBaseInfo applicant = null;
    private String schoolId;//学校ID
    /**
     * Cleared by addPictures and onFailed, set by onPrepared, initNecessaryData and dealHasUpload;
     * the waiting submit thread refuses to submit while it is false.
     */
    private boolean hasUploaded = true;//是否提交前确保会再次判断已上传成功的故设默认值为true
    /**
     * Holds only the batch from the latest addPictures or addPicture call, not every picture on
     * the form; onEventMainThread uses it only to test whether any picture has been added.
     */
    private List<ReplyFile> replyPics;//当前需要更新的回复图片
    /**
     * Kept from dealWithEnrollGroups; the submit scan, onPrepared and checkIsPicsPrepared all walk
     * these same RegistrationField objects, so picture lists and field values set on them are what
     * gets submitted.
     */
    private List<EnrollGroup> enrollGroups;
    /**
     * Created once in the constructor with this presenter as its bundled-upload callback, so
     * onPrepared and onFailed below receive its results.
     */
    private PreUploadManager preUploadManager;
    /**
     * Sent as the string "true" or "false" in both the submit and the ID-number requests.
     */
    private boolean change = false;
    /**
     * Handler() binds to the looper of the thread that builds the presenter; the waiting thread
     * posts its view updates through it.
     */
    private Handler mHandler = new Handler();
    /**
     * 1 means a new sign-up; submitRegistration treats 2 as a modification and shows no success UI
     * for any other value.
     */
    private int from;//区分从哪个界面进入的
    private String recordId;
    private String enrollBatchId;//报名批次ID
    /**
     * Written on the main thread and read by the waiting thread after the latch opens.
     */
    private boolean infoComplete;//基本信息已填写完整
    private boolean picsComplete;//图片已上传完毕
    /**
     * A new latch of count 2 is made on every submit: one countDown for the info check and one for
     * the picture check.
     */
    private CountDownLatch submitPrepare;
    private L mL = new L(FillSignUpFormPresenter.class.getSimpleName());

    public FillSignUpFormPresenter(boolean isEventOpen) {
        super(isEventOpen);
        // The manager must exist before any addPicture, addPictures or cancelUpload call, since
        // those use it directly.
        initPreUploadManager();
    }

    private void initPreUploadManager() {
        // Registers this presenter so finished bundles come back through onPrepared and failures
        // through onFailed.
        preUploadManager = new PreUploadManager(new UploadMethodImpl(1));
        preUploadManager.setOnBundledUploadCallback(this);

    }

    public void initNecessaryData(String schoolName, String schoolCode, long deadline, String schoolId,
                                  String enrollbatchId, String batchName, int tag, String recordId) {
        // Builds both labels from string resources plus the value; the deadline is formatted as
        // year-month-day before tag decides which view method receives it.
        this.schoolId = schoolId;
        String formattedSchoolCode = mAppContext.getString(R.string.school_code_and_colon) + schoolCode;
        String formatTime = mAppContext.getString(R.string.registration_deadline_and_colon) + TimeHelper.getFormatTime(deadline, "yyyy-MM-dd");
        this.enrollBatchId = enrollbatchId;
        this.from = tag;//标记从哪个界面进入
        // Only a tag other than 1 stores recordId here; for tag 1 the recordId argument is
        // ignored, though setRecordId can still set it.
        if (tag == 1) {//重新报名
            if (mvpView != null) {
                mvpView.showSchoolInfo(schoolName, formattedSchoolCode, formatTime);
            }
        } else {//信息详情修改
            this.recordId = recordId;
            if (mvpView != null) {
                mvpView.showModifySchoolInfo(schoolName, formattedSchoolCode, formatTime, batchName);
                // Set only when a view is attached, so a modify session without a view keeps the
                // field's current value.
                hasUploaded = true;//信息修改默认图片都已上传，防止未获得文件ID就去提交
            }
        }
    }

    /**
     * Stores the list even when it is null or empty, but only shows groups when there is at least
     * one; each group goes to the view with its name, id and field list.
     */
    public void dealWithEnrollGroups(List<EnrollGroup> enrollGroups) {
        this.enrollGroups = enrollGroups;
        if (!GeneralUtils.isNullOrZeroSize(enrollGroups)) {
            for (
                    EnrollGroup enrollGroup : enrollGroups) {
                String groupId = enrollGroup.getGroupId();
                String groupName = enrollGroup.getGroupName();
                List<RegistrationField> infoField = enrollGroup.getData();
                if (mvpView != null) {
                    mvpView.showEnrollGroupInfo(groupName, groupId, infoField);
                }
            }
        }
    }

    /**
     * Copies values from the old groups into the new ones in place. A group matches by equal group
     * name and a field by equal setting name, and the first matching old field wins. New fields
     * with no match keep their own value, and nothing is returned.
     */
    public void editModifyEnrollGroup(List<EnrollGroup> newEnrollGroups, List<EnrollGroup> enrollGroups) {
        for (EnrollGroup newEnrollGroup : newEnrollGroups) {
            String newGroupName = newEnrollGroup.getGroupName();
            List<RegistrationField> newEnrollInfos = newEnrollGroup.getData();
            for (
                    EnrollGroup enrollGroup : enrollGroups) {
                String groupName = enrollGroup.getGroupName();
                // groupName is the receiver, so an old group with a null name would throw here
                // rather than be skipped.
                if (groupName.equals(newGroupName)) {//分组名相同
                    List<RegistrationField> enrollInfos = enrollGroup.getData();
                    if (GeneralUtils.isNotNullOrZeroSize(newEnrollInfos)) {
                        for (RegistrationField newEnrollInfo : newEnrollInfos) {
                            String newInfoName = newEnrollInfo.getSettingName();
                            if (GeneralUtils.isNotNullOrZeroSize(enrollInfos)) {
                                for (RegistrationField enrollInfo : enrollInfos) {
                                    String infoName = enrollInfo.getSettingName();
                                    if (infoName.equals(newInfoName)) {
                                        // For example, an old field "Name" holding "Li" sets the
                                        // new "Name" field to "Li" and stops searching that old
                                        // group.
                                        newEnrollInfo.setFieldValue(enrollInfo.getFieldValue());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the right action-bar button is handled; every other event is ignored.
     */
    @Override
    public void onEventMainThread(Event event) {
        switch (event) {
            case ON_CLICK_ACTIONBAR_RIGHT_BUTTON: //提交信息
                //根据填写情况以及上传情况来提示用户
                submitPrepare = new CountDownLatch(2);
                IFillSignUpFormView fillSignUpFormView = mvpView;
                // If the view reports missing information, no waiting thread starts and the latch
                // just drops to 1, so nothing else happens for this submit.
                boolean isIncompleted = fillSignUpFormView.incompleteInformation();
                if (!isIncompleted) {
                    infoComplete = true;
                    submitPrepare.countDown();
                    if (mvpView != null) {
                        mvpView.submitting();
                    }

                    //开启一个等待队列线程
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Waits at most 30 seconds, while a bundled upload may run for up
                                // to 120 seconds, so a slow upload ends this wait with the count
                                // still above zero.
                                submitPrepare.await(30, TimeUnit.SECONDS);
                                // A count above zero means the picture side never counted down
                                // within the timeout, for example because a bundle upload was
                                // still running.
                                if (submitPrepare.getCount() > 0) {
                                    //表示未全部执行完毕
                                    if (infoComplete) {
                                        if (mvpView != null) {
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mvpView.toastError(mAppContext.getString(R.string.common_toast_commit_fail_try_again));
                                                }
                                            });
                                        }
                                    }

                                } else {
                                    //表示全部执行完毕
                                    if (infoComplete) {
                                        // Both sides counted down, but an upload failure reported
                                        // through onFailed, or an addPictures call with no
                                        // onPrepared since, leaves hasUploaded false.
                                        if (!hasUploaded) {
                                            if (mvpView != null) {
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mvpView.toastError(mAppContext.getString(R.string.common_toast_commit_fail_try_again));
                                                    }
                                                });
                                            }

                                        } else {
                                            if (infoComplete) {
                                                // picsComplete is false when a required picture
                                                // field has no pictures or no file IDs, so the user
                                                // is told to finish first.
                                                if (picsComplete) {
                                                    mHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mvpView != null) {
                                                                // Posted to the handler so the form is read and the
                                                                // request is started on the handler's thread, not on
                                                                // this waiting thread.
                                                                submitRegistration(mvpView.getForm());
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    if (mvpView != null) {
                                                        mHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                mvpView.toastError(mAppContext.getString(R.string.submit_after_complete));
                                                            }
                                                        });
                                                    }

                                                }
                                            } else {
                                                if (mvpView != null) {
                                                    mvpView.submittingComplete();
                                                }
                                            }
                                        }
                                    }

                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                    // Scans every field of types 7 and 8, the ones this class treats as picture
                    // fields. hasPic marks that one exists, mustPic that one has mustType 1, and
                    // isCanSubmit turns false when such a required field has no pictures.
                    boolean hasPic = false;
                    boolean mustPic = false;
                    boolean isCanSubmit = true;
                    for (EnrollGroup enrollGroup : enrollGroups) {
                        if (GeneralUtils.isNotNullOrZeroSize(enrollGroup.getData())) {
                            for (RegistrationField field : enrollGroup.getData()) {
                                if (field.getType() == 7 ||
                                        field.getType() == 8) {
                                    hasPic = true;
                                    if (field.getMustType() == 1) {
                                        mustPic = true;
                                        if (GeneralUtils.isNullOrZeroSize(field.getReplyPics())) {
                                            isCanSubmit = false;
                                        }
                                        // Leaves only the current group's field loop after its
                                        // first required picture field, so later fields in that
                                        // group are not checked, while other groups still are.
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    //检查是否满足上传条件
                    if (hasPic) {//有图片项
                        // Only tests whether any picture has been added at all, since replyPics
                        // holds just the latest batch; the loop below then gathers pending
                        // pictures from every field.
                        if (GeneralUtils.isNotNullOrZeroSize(replyPics)) {
                            int uploadingCount = 0;
                            List<ReplyFile> replyFiles = new ArrayList<>();
                            for (
                                    EnrollGroup enrollGroup : enrollGroups) {
                                if (GeneralUtils.isNotNullOrZeroSize(enrollGroup.getData())) {
                                    for (RegistrationField field : enrollGroup
                                            .getData()) {
                                        if (field.getReplyPics() != null && !field.getReplyPics().isEmpty()) {
                                            for (ReplyFile r : field.getReplyPics()) {
                                                // Pictures added through addPictures with hasUpload
                                                // true, or marked uploaded by onPrepared, are
                                                // skipped; the rest go into one bundle.
                                                if (!r.isHasUploaded()) {
                                                    replyFiles.add(r);
                                                    uploadingCount++;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            if (uploadingCount > 0) {//有需要上传的图片
                                if (isCanSubmit) {//满足提交条件
                                    // The latch is not counted down here; the bundle's outcome
                                    // does it later through onPrepared or onFailed.
                                    firstStepToUpload(replyFiles);
                                } else {//不允许直接提交当且有需要上传的图片
                                    mL.i(LogFormat.LogModule.SERVICE, LogFormat.Operation.LOG, "isCanSubmit is false");
                                    picsComplete = false;
                                    submitPrepare.countDown();
                                }
                            } else {//不需要再上传
                                // With nothing pending, the already stored field values decide
                                // readiness; checkIsPicsPrepared may also reset the picture flags
                                // of a required field that has no file IDs.
                                if (checkIsPicsPrepared()) {
                                    mL.i(LogFormat.LogModule.SERVICE, LogFormat.Operation.LOG, "checkIsPicsPrepared is true");
                                    picsComplete = true;
                                    submitPrepare.countDown();
                                } else {
                                    mL.i(LogFormat.LogModule.SERVICE, LogFormat.Operation.LOG, "checkIsPicsPrepared is false");
                                    picsComplete = false;
                                    submitPrepare.countDown();
                                }

                            }
                        } else {//没有上传图片
                            // Reached when no picture was ever added in this session, so only
                            // whether any picture field is required decides the result.
                            if (mustPic) {//有必填图片
                                picsComplete = false;
                                mL.i(LogFormat.LogModule.SERVICE, LogFormat.Operation.LOG, "checkIsPicsPrepared is false");
                                submitPrepare.countDown();

                            } else {//有非必填图片，无需提交
                                picsComplete = true;
                                submitPrepare.countDown();

                            }
                        }
                    } else {//无图片项
                        picsComplete = true;
                        submitPrepare.countDown();
                    }

                } else {
                    // Counting down here leaves the latch at 1, and since no thread waits in this
                    // branch, the incomplete form is left to the view's own check.
                    infoComplete = false;
                    submitPrepare.countDown();

                }
                break;
        }
    }

    /**
     * 统一提交学生报名信息
     */
    public void submitRegistration(List<RegistrationInfoGroup> list) {
        // Without a network only a toast is shown; with one, the form is posted as JSON with the
        // token and change flag, and onCompleted always ends the view's submitting state.
        if (!NetworkUtil.isNetworkConnected()) {
            if (mvpView != null) {
                mvpView.toastError(mAppContext.getString(R.string.common_toast_net_null));
            }
        } else {
            mOkHttpManager.requestAsyncPost(APPConfiguration.getVerifyChildIdentityUrl(), new ITRequestResult<String>() {
                @Override
                public void onSuccessful(String s) {
                    // from comes from initNecessaryData: 2 shows the modify success and 1 the
                    // success dialog, while any other value shows nothing on success.
                    if (from == 2 && mvpView != null) {
                        mvpView.modifyFormSuccess();//修改成功
                    } else if (from == 1 && mvpView != null) {
                        mvpView.showSubmitSuccessDialog();
                    }
                }

                @Override
                public void onFailure(String s, int i, String s1) {
                    // Each server code has its own message, and any code not listed falls back to
                    // the generic try-again toast.
                    switch (i) {
                        case 30005://身份证号和学生姓名不一致
                            if (mvpView != null) {
                                mvpView.toastError(mAppContext.getString(R.string.identity_card_number_is_error));
                            }
                            break;
                        case 30008://当前报名批次，学生已报名
                            if (mvpView != null) {
                                mvpView.toastError(mAppContext.getString(R.string.child_has_registered));
                            }
                            break;
                        case 30011:
                            if (mvpView != null) {
                                mvpView.toastError(mAppContext.getString(R.string.enroll_list_has_delete));
                            }
                            break;
                        default:
                            if (mvpView != null) {
                                mvpView.toastError(mAppContext.getString(R.string.common_toast_commit_fail_try_again));
                            }
                            break;
                    }
                }

                @Override
                public void onCompleted() {
                    if (mvpView != null) {
                        mvpView.submittingComplete();
                    }
                }
            }, String.class, new Param("token", mUserSession.getEduToken()), new Param("studentJson", getJsonAction(list)),
                    new Param("change", change ? "true" : "false"));
        }
    }

    /**
     * 获取Json串对象
     *
     * @param mList
     * @return
     */
    private String getJsonAction(List<RegistrationInfoGroup> mList) {
        // Puts recordId, schoolId and enrollBatchId at the top level and flattens every field of
        // every group into one ValueBean list. If building or serializing throws, the stack trace
        // is printed and an empty string is sent as studentJson.
        try {
            UploadEnrollBean uploadEnrollBean = new UploadEnrollBean();
            uploadEnrollBean.setRecordId(this.recordId);//recordId
            uploadEnrollBean.setSchoolId(this.schoolId);
            uploadEnrollBean.setEnrollBatchId(this.enrollBatchId);//批次id
            ArrayList<ValueBean> mListValues = new ArrayList<>();
            for (RegistrationInfoGroup registrationInfoGroup : mList) {
                List<RegistrationField> registrationFields = registrationInfoGroup.getData();
                for (RegistrationField registrationField : registrationFields) {
                    ValueBean valueBean = new ValueBean();
                    valueBean.setGroupId(registrationInfoGroup.getGroupId());
                    valueBean.setFieldId(registrationField.getSettingId());
                    valueBean.setFieldValue(registrationField.getFieldValue());
                    // A null recId is sent as an empty string instead of being left out.
                    valueBean.setRecId(registrationField.getRecId() == null ? "" : registrationField.getRecId());
                    // The numeric type goes out as text, for example 7 becomes "7".
                    valueBean.setType(registrationField.getType() + "");
                    mListValues.add(valueBean);
                }
            }
            uploadEnrollBean.setEnrollFieldDtoList(mListValues);
            return JSONObject.toJSONString(uploadEnrollBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Wraps every SignUpPic with the given uploaded state, appends the wrapped files to the
     * field's existing picture list or sets the list, and clears hasUploaded. Pictures not yet
     * uploaded are then queued for pre-upload on a background task.
     */
    public void addPictures(List<SignUpPic> result, RegistrationField itemBean, boolean hasUpload) {
        replyPics = new ArrayList<>();
        for (SignUpPic signUpPic : result) {
            replyPics.add(getReplyImg(signUpPic, hasUpload));
        }
        // A field with no picture list takes the new list object itself, so later additions go
        // into replyPics as well.
        if (GeneralUtils.isNull(itemBean.getReplyPics())) {
            itemBean.setReplyPics(replyPics);
        } else {
            itemBean.getReplyPics().addAll(replyPics);
        }
        if (mvpView != null) {
            mvpView.addPictures(replyPics);
        }
        hasUploaded = false;
        //开启队列上传任务
        TaskUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Reads the replyPics field when the task runs, so it walks whichever batch the
                // field holds at that time.
                for (ReplyFile r : replyPics) {
                    if (!r.isHasUploaded()) {
                        preUploadManager.preUpload(r);
                    }
                }
            }
        });
    }

    /**
     * Adds one picture to the field and starts its pre-upload in the background. With a null field
     * the picture is neither attached nor uploaded, and only the failure toast is shown.
     */
    public void addPicture(final SignUpPic signUpPic, RegistrationField itemBean) {
        // Always created as not yet uploaded, without changing hasUploaded.
        final ReplyFile file = getReplyImg(signUpPic, false);
        replyPics = new ArrayList<>();
        replyPics.add(file);
        if (GeneralUtils.isNull(itemBean)) {
            if (mvpView != null) {
                mvpView.toastError("拍照失败");
            }
        } else {
            if (GeneralUtils.isNull(itemBean.getReplyPics())) {
                itemBean.setReplyPics(replyPics);
            } else {
                itemBean.getReplyPics().addAll(replyPics);
            }
            if (mvpView != null) {
                mvpView.addPicture(file);
            }
            TaskUtil.execute(new Runnable() {
                @Override
                public void run() {
                    preUploadManager.preUpload(file);
                }
            });
        }

    }

    /**
     * 获取上传回复图片实体
     *
     * @param signUpPic
     * @return
     */
    private ReplyFile getReplyImg(SignUpPic signUpPic, boolean hasUploaded) {
        // The file ID is copied from the SignUpPic; newly taken pictures have none until
        // onPrepared fills the field value from the upload results.
        ReplyFile file = new ReplyFile();
        file.setFilePath(signUpPic.getFilePath());
        file.setFileType(ReplyFile.TYPE_IMG);
        file.setHasUploaded(hasUploaded);
        file.setFileId(signUpPic.getFileId());//本地添加时无fileId，更新时会获取服务器返回的fileId下同
        return file;
    }

    /**
     * Cancels any upload of the file, removes its ID from the field's semicolon-joined value and
     * drops it from the field's picture list. For example, "a;b;c" with file ID "b" becomes "a;c",
     * and a single ID equal to the file's becomes an empty string.
     */
    public void cancelUpload(ReplyFile bindFile, RegistrationField itemBean) {
        preUploadManager.cancel(bindFile);
        if (GeneralUtils.isNotNullOrEmpty(itemBean.getFieldValue())) {
            List<String> fileIdStringList = new ArrayList<>();
            // A value with no semicolon is treated as one ID, so "a" becomes the list ["a"].
            if (itemBean.getFieldValue().contains(";")) {
                String[] fileIds = itemBean.getFieldValue().split(";");
                for (String s : fileIds) {
                    fileIdStringList.add(s);
                }
            } else {
                fileIdStringList.add(itemBean.getFieldValue());
            }
            for (String s : fileIdStringList) {
                if (s.equals(bindFile.getFileId())) {
                    // Removes only the first match, and the immediate break keeps the for-each
                    // loop from touching the list after the change.
                    fileIdStringList.remove(s);
                    break;
                }
            }
            StringBuilder fileIdsSB = new StringBuilder();
            int i = 0;
            for (String s : fileIdStringList) {
                fileIdsSB.append(s);
                // A separator is added after every ID except the last, so ["a","c"] joins as "a;c"
                // with no trailing semicolon.
                if (i < fileIdStringList.size() - 1) {
                    fileIdsSB.append(";");
                }
                i++;
            }
            itemBean.setFieldValue(fileIdsSB.toString());
        }
        // Runs even when the field value was empty, so the picture is always dropped from the
        // field's list.
        itemBean.getReplyPics().remove(bindFile);
    }

    /**
     * Called when a bundled upload ends with its prepared files. It marks the upload as done and
     * rebuilds each picture field's value from its files' IDs, then reports picture readiness to
     * the latch. Nothing happens past hasUploaded when enrollGroups is null or empty.
     */
    @Override
    public void onPrepared(List<ResourceFile> files) {
        mL.i(LogFormat.LogModule.SERVICE, LogFormat.Operation.LOG, "onPrepared:" + JSONObject.toJSONString(files));
        hasUploaded = true;//图片已全部上传完毕
        if (!GeneralUtils.isNullOrZeroSize(enrollGroups)) {
            for (EnrollGroup enrollGroup : enrollGroups) {
                if (GeneralUtils.isNotNullOrZeroSize(enrollGroup.getData())) {
                    for (RegistrationField field : enrollGroup.getData()) {
                        if (GeneralUtils.isNotNullOrZeroSize(field.getReplyPics())) {
                            List<String> fileIds = new ArrayList<>();
                            for (ReplyFile replyFile : field.getReplyPics()) {
                                //获取最新的fileId值，本地上传的是无fileId的
                                if (!replyFile.isHasUploaded()) {
                                    // Looks up the upload result by the file's task ID; a file
                                    // with no stored result adds no ID and stays marked not
                                    // uploaded.
                                    ResourceFile resourceFile = preUploadManager.retrieveSuccessedFile(replyFile.taskId());
                                    if (GeneralUtils.isNotNull(resourceFile)) {
                                        fileIds.add(resourceFile.getFileId());
                                        replyFile.setHasUploaded(true);
                                    }
                                } else {
                                    // Already uploaded files keep their existing ID, so old server
                                    // files and new uploads join together, for example ["x","y"]
                                    // gives "x;y".
                                    fileIds.add(replyFile.getFileId());
                                }
                            }
                            StringBuilder fileIdStr = new StringBuilder();
                            //最新的fileId重新设置
                            if (GeneralUtils.isNotNullOrZeroSize(fileIds)) {
                                for (int i = 0; i < fileIds.size(); i++) {
                                    fileIdStr.append(fileIds.get(i));
                                    if (i < fileIds.size() - 1) {
                                        fileIdStr.append(";");
                                    }
                                }
                            }
                            // Overwrites the field value even when no ID was found, setting it to
                            // an empty string, which makes a required field fail
                            // checkIsPicsPrepared below.
                            field.setFieldValue(fileIdStr.toString());
                        }
                    }
                }
            }
            // This is the picture side's single countDown for a submit that started a bundle.
            if (checkIsPicsPrepared()) {//所有图片已上传完毕并且全部成功，可以提交下一步
                picsComplete = true;
                submitPrepare.countDown();
            } else {
                picsComplete = false;
                mL.i(LogFormat.LogModule.SERVICE, LogFormat.Operation.LOG, "checkIsPicsPrepared is false 567");
                submitPrepare.countDown();

            }
        }
    }

    @Override
    public void onFailed() {
        // The latch is still counted down, so the waiting thread wakes at once and, seeing
        // hasUploaded false, shows the try-again toast.
        hasUploaded = false;//上传失败，直接提示用户再次提交
        submitPrepare.countDown();
    }

    /**
     * Checks an ID number against the server for this school and record. Success is ignored, and
     * only the two known error codes reach the view, each as its own message resource.
     */
    public void identifyIdNumber(String idNumber) {
        if (GeneralUtils.isNullOrEmpty(idNumber)) {//身份证号为空不校验
            return;
        }
        if (GeneralUtils.isNullOrEmpty(enrollBatchId)) {//批次为空无批次id也不校验
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            if (mvpView != null) {
                mvpView.toastError(mAppContext.getString(R.string.common_toast_net_null));
            }
        } else {
            // The request is tagged with getName(), while submitRegistration posts untagged.
            mOkHttpManager.requestAsyncGetByTag(APPConfiguration.getIdentifyIdNumUrl(), getName(), new ITRequestResult<Object>() {
                @Override
                public void onSuccessful(Object o) {
                }

                @Override
                public void onFailure(String s, int i, Object o) {
                    switch (i) {
                        case 30005://身份证号和学生姓名不一致
                            if (mvpView != null) {
                                mvpView.identifyIdNumErr(R.string.id_number_error);
                            }
                            break;
                        case 30008://当前报名批次，学生已报名
                            if (mvpView != null) {
                                mvpView.identifyIdNumErr(R.string.id_number_has_sign_up);
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCompleted() {

                }
            }, Object.class, new Param("token", mUserSession.getEduToken()), new Param("idNumber", idNumber),
                    new Param("schoolId", schoolId), new Param("recordId", recordId), new Param("change", change ? "true" : "false"));
        }
    }

    /**
     * 第一步批量上传文件
     *
     * @param files 需要上传的文件
     */
    public void firstStepToUpload(List<ReplyFile> files) {
        // Starts one bundled upload of the given files with a 120-second limit; results come back
        // only through onPrepared or onFailed.
        Log.d("PreUpload", "firstStepToUpload" + files.size());
        preUploadManager.bundle(files, 120L, TimeUnit.SECONDS);
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    /**
     * 检查是否所有图片均上传成功
     */
    private boolean checkIsPicsPrepared() {
        // Returns false at the first required picture field whose value holds no file IDs, after
        // marking all of that field's pictures as not uploaded. The next submit then gathers them
        // again for upload. Returns true when every required picture field has a value.
        boolean flag = false;
        for (EnrollGroup enrollGroup : enrollGroups) {
            if (GeneralUtils.isNotNullOrZeroSize(enrollGroup.getData())) {
                for (RegistrationField field : enrollGroup.getData()) {
                    if (field.getType() == 7 ||
                            field.getType() == 8) {
                        if (field.getMustType() == 1) {
                            // Only the stored file ID value is checked here, not the picture list,
                            // so pictures whose IDs never came back count as missing.
                            if (GeneralUtils.isNullOrEmpty(field.getFieldValue())) {
                                //校验失败，将本次的file全部设置hasUploaded=false
                                if (field.getReplyPics() != null && !field.getReplyPics().isEmpty()) {
                                    for (ReplyFile file : field.getReplyPics()) {
                                        file.setHasUploaded(false);
                                    }
                                }
                                return flag;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    public void setEnrollBatchId(String enrollBatchId) {
        this.enrollBatchId = enrollBatchId;
    }

    public void dealHasUpload(boolean upload) {
        // Lets the caller set the upload state directly; the waiting submit thread reads this flag
        // before submitting.
        this.hasUploaded = upload;
    }

}
