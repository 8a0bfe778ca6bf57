/*
 * Backs a homework reply screen: picked pictures and recorded voice clips become ReplyFile items
 * that are shown on the view at once and pre-uploaded in the background. Submitting takes two
 * steps: firstStepToUpload bundles the items with a 120-second timeout, and the manager reports
 * back through onPrepared with ResourceFile entries or through onFailed. secondStepToPostForm then
 * posts the record id, those ResourceFiles and the reply text as JSON. A single PreUploadManager,
 * created in the constructor, is shared by every add, cancel, bundle and purge call. Each view
 * call is guarded because mvpView may be null.
 */
package com.prirator.android.mt.parent.biz.main.work;

import android.net.Uri;
import android.util.Log;

import com.prirator.android.components.mt.sdk.util.TaskUtil;
import com.prirator.android.lib.capability.json.GsonHelper;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.main.ResourceFile;
import com.prirator.android.mt.parent.bean.main.WorkDetailValueEntity;
import com.prirator.android.mt.parent.bean.workreply.ReplyFile;
import com.prirator.android.mt.parent.bean.workreply.WorkReplyEntity;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.util.preupload.PreUploadManager;
import com.prirator.android.mt.parent.util.preupload.UploadMethodImpl;
import com.prirator.android.mt.parent.util.taskmanage.WorkDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WorkReplyPresenter extends BasePresenter<IWorkReplyView> implements PreUploadManager.OnBundledUploadCallback {

    /**
     * Built once in the constructor, so it is never null after construction; stopPreUpload still
     * checks for null before purging.
     */
    private PreUploadManager preUploadManager;

    public WorkReplyPresenter(boolean eventOpen) {
        super(eventOpen);
        initPreUploadManager();
    }

    private void initPreUploadManager() {
        preUploadManager = new PreUploadManager(new UploadMethodImpl(0));
        // Registering this presenter routes bundle results to onPrepared and onFailed below.
        preUploadManager.setOnBundledUploadCallback(this);
    }

    /**
     * 添加多张图片
     * @param pics
     */
    public void addPictures(final List<String> pics) {
        // Presized to the input count; an empty list still calls the view with an empty list and
        // starts no uploads.
        final ArrayList<ReplyFile> replyPics = new ArrayList<>(pics.size());

        for (String pic : pics) {
            ReplyFile replyImg = getReplyImg(pic);
            replyPics.add(replyImg);
        }

        // The view receives the items before any upload starts, so they appear immediately while
        // uploading continues.
        if (mvpView != null) {
            mvpView.addPictures(replyPics);
        }
        // Uploads run on a TaskUtil task rather than the calling thread, one preUpload per file in
        // list order.
        TaskUtil.execute(new Runnable() {
            @Override
            public void run() {
                for (ReplyFile file : replyPics) {
                    preUploadManager.preUpload(file);
                }
            }
        });
    }

    /**
     * 添加单张图片
     * @param pic
     */
    public void addPicture(String pic) {
        final ReplyFile replyImg = getReplyImg(pic);
        if (mvpView != null) {
            mvpView.addPicture(replyImg);
        }

        // The same ReplyFile instance is passed to the view and to the manager, so cancelUpload
        // can later identify it.
        TaskUtil.execute(new Runnable() {
            @Override
            public void run() {
                preUploadManager.preUpload(replyImg);
            }
        });
    }

    public void addVoice(Uri audioUri, int second) {
        // The ReplyFile is built before the length check, but it is only used when second is
        // positive.
        final ReplyFile replyAudio = getReplyAudio(audioUri.getPath(), second);
        // A length of 0 or less shows a too-short toast instead and uploads nothing.
        if (second > 0) {
            if (mvpView != null) {
                mvpView.showVoice(replyAudio);
            }
            TaskUtil.execute(new Runnable() {
                @Override
                public void run() {
                    preUploadManager.preUpload(replyAudio);
                }
            });
        } else {
            if (mvpView != null) {
                mvpView.toastErrorWithoutActivity(R.string.audio_length_too_short);
            }
        }
    }

    ReplyFile getReplyImg(String picPath) {
        ReplyFile replyFile = new ReplyFile();
        replyFile.setFilePath(picPath);
        replyFile.setFileType(ReplyFile.TYPE_IMG);
        return replyFile;
    }

    /**
     * Despite its name, audioUri receives the path taken from the Uri, not the Uri string.
     */
    ReplyFile getReplyAudio(String audioUri, int second) {
        ReplyFile replyFile = new ReplyFile();
        replyFile.setFilePath(audioUri);
        replyFile.setFileType(ReplyFile.TYPE_VOICE);
        replyFile.setSecond(second);
        return replyFile;
    }

    /**
     * 第⼀步：将回复文件打包上传，超时时间120秒
     * @param items
     */
    public void firstStepToUpload(List<ReplyFile> items) {
        Log.d("PreUpload", "firstStepToUpload" + items.size());
        // The bundle covers the given items and must finish within 120 seconds; its outcome
        // arrives through onPrepared or onFailed.
        preUploadManager.bundle(items, 120L, TimeUnit.SECONDS);
    }

    /**
     * 停止所有上传任务
     */
    public void stopPreUpload() {
        if (preUploadManager != null) {
            preUploadManager.purge();
        }
    }

    @Override
    public void onPrepared(List<ResourceFile> files) {
        // Forwards the uploaded ResourceFile list to the view, which can then pass it to
        // secondStepToPostForm.
        if (mvpView != null) {
            mvpView.prepared(files);
        }
    }

    @Override
    public void onFailed() {
        if (mvpView != null) {
            // Hides the progress dialog before reporting the failure, so the user can try
            // committing again.
            mvpView.hideProgressDialog();
            mvpView.commitFailed(R.string.common_toast_commit_fail_try_again);
        }
    }

    /**
     * 第二步：根据返回的resourceFile的列表，全部上传完成后 -> 将后续文字一起提交表单
     */
    public void secondStepToPostForm(String recId, List<ResourceFile> resourceFiles, String contentReply) {
        WorkReplyEntity replyReq = new WorkReplyEntity();
        replyReq.setRecId(recId);
        replyReq.setFileIds(resourceFiles);
        replyReq.setHomeworkContent(contentReply);
        // The whole request body is serialized here and sent as the "json" form parameter together
        // with the user's token.
        String json = GsonHelper.toJson(replyReq);

        Log.d("PreUpload", "secondStepToPostForm: \n" + json);

        mOkHttpManager.requestAsyncPost(APPConfiguration.getHomeWorkUrl(),
                new ITRequestResult<WorkDetailValueEntity>() {
                    @Override
                    public void onSuccessful(WorkDetailValueEntity workDetailValueEntity) {
                        if (mvpView != null) {
                            mvpView.finishCommit(R.string.common_toast_commit_success);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, int errorCode, WorkDetailValueEntity workDetailValueEntity) {
                        if (mvpView != null) {
                            // An error code of 10004 shows the work-deleted state; every other
                            // failure shows the generic commit-failed message.
                            if (errorCode == 10004) {
                                mvpView.showWorkHadDeleted();
                            } else {
                                mvpView.commitFailed(R.string.common_toast_commit_fail_try_again);
                            }
                        }

                    }

                    @Override
                    public void onCompleted() {
                        // Hiding the dialog is done here rather than in the success and failure
                        // branches above.
                        if (mvpView != null) {
                            mvpView.hideProgressDialog();
                        }
                    }
                },
                WorkDetailValueEntity.class,
                new Param("token", mUserSession.getEduToken()),
                new Param("json", json));
    }

    /**
     * 取消某一个正在上传的文件
     * @param bindFile
     */
    public void cancelUpload(ReplyFile bindFile) {
        preUploadManager.cancel(bindFile);
    }

    //删除作业
    public void deleteHomeWork(String mRecId) {
        // Removes the stored work record for this record id through the WorkDataManager singleton,
        // which is built on the application context.
        WorkDataManager.getInstance(MTApplication.getContext()).deleteIfExist(mRecId, "", true);
    }
}
