/*
 * Loads one homework item, identified by a rec id, and pushes it into an IWorkDetailView. init
 * first shows any copy cached on disk, then requests the server. A successful response replaces
 * the held detail, updates the cache and refreshes the view. The held detail is shared by the view
 * pushes, reply deletes, the "finished" reply and the URL getters. init must run before any other
 * call, because the rec id and the held detail are set only there, and detachView writes the held
 * detail back to the same cache key.
 */
package com.prirator.android.mt.parent.biz.main.work;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.prirator.android.lib.capability.json.GsonHelper;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.main.Receiver;
import com.prirator.android.mt.parent.bean.main.ResourceFile;
import com.prirator.android.mt.parent.bean.main.WorkAnswerEntity;
import com.prirator.android.mt.parent.bean.main.WorkDetailValueEntity;
import com.prirator.android.mt.parent.bean.workreply.WorkReplyEntity;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.cache.KeyValueDiskCache;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUnreadcount;
import com.prirator.android.mt.parent.bridge.notification.NotificationManager;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.function.edge.EdgeFactory;
import com.prirator.android.mt.parent.util.TimeHelper;
import com.prirator.android.mt.parent.util.taskmanage.WorkDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkDetailPresenter extends BasePresenter<IWorkDetailView> {

    /**
     * Null until the cache or the network supplies a detail; getDownloadURL, getPreviewUrl and
     * getIsHttps read it without a null check, so call them only after isHasLoad returns true.
     */
    private WorkDetailValueEntity     mCurrentWorkDetail;

    /**
     * Set only by init; its hashCode string is the disk cache key, and the id itself keys
     * WorkDataManager records.
     */
    private String                    mRecId;

    /**
     * Answer ids whose delete request is still in flight; an id is added before the request and
     * removed in onCompleted, whether the delete succeeded or failed.
     */
    private List<String>              mCurrentDeletingAnswerId = new ArrayList<>();

    private NotificationManager       mNotificationMgr         = NotificationManager.getInstance(mAppContext);
    /**
     * Read from the "read" extra; it only decides whether init cancels this item's notification.
     */
    private boolean                   mIsHasRead;

    /**
     * Bound to the main looper, so the delayed scroll runs on the UI thread.
     */
    private Handler                   mHandler                 = new Handler(Looper.getMainLooper());

    public WorkDetailPresenter(boolean openEventBus) {
        super(openEventBus);
    }

    public void doShowDetail() {

    }

    public void doHideDetail() {

    }

    /**
     * extras must contain a non-null "recId", because initLocalData always calls hashCode on it.
     * Opening from a notification clears all notifications; otherwise only an unread item's
     * notification is cleared, keyed by recId.hashCode().
     */
    public void init(Bundle extras) {
        mRecId = extras.getString("recId");
        mIsHasRead = extras.getBoolean("read", false);
        boolean fromNotification = extras.getBoolean("isFromNotification", false);
        if (fromNotification) {
            mNotificationMgr.cancelAllNotifications();
        } else if (!mIsHasRead) {
            mNotificationMgr.cancelNotificaitonById(mRecId.hashCode());
        }

        initData(mRecId, mIsHasRead);
    }

    private void initData(String recId, boolean isHasRead) {

        // The cache is read first so that a cached copy's updateTime is already held when the
        // network request builds its parameters; with no cache the request sends 0.
        initLocalData(recId);
        initNetData(recId, false);
    }

    /**
     * Passing true skips the header and scrolls to the answers after the list is refreshed;
     * sendOneFinish uses this after a successful post.
     */
    public void refreshNetData(boolean scroolToFirstAnswer) {
        initNetData(mRecId, scroolToFirstAnswer);
    }

    private void initNetData(String recId, final boolean scroolToFirstAnswer) {
        // For example, a base homework URL plus "/" plus recId "r1" requests base + "/r1".
        String url = APPConfiguration.getHomeWorkUrl() + "/" + recId;
        mOkHttpManager.requestAsyncGet(url, new ITRequestResult<WorkDetailValueEntity>() {
            @Override
            public void onSuccessful(WorkDetailValueEntity entity) {
                // A response whose homework HTML is null or empty leaves the held detail, the
                // cache and the view as they were.
                if (!GeneralUtils.isNullOrEmpty(entity.getHomeworkHtml())) {
                    // 服务端时间是从小到大,变成从大到小
                    Collections.reverse(entity.getAnswer());
                    mCurrentWorkDetail = entity;
                    // 缓存到本地
                    KeyValueDiskCache.set(KeyValueDiskCache.CacheType.WORKINFO, String.valueOf(entity.getRecId().hashCode()),
                            GsonHelper.toJson(mCurrentWorkDetail));
                    // 用网络结果刷新界面
                    putDataToView(mCurrentWorkDetail, scroolToFirstAnswer);
                }
            }

            @Override
            public void onFailure(String errMsg, int errCode, WorkDetailValueEntity ologoExceptionItem) {
                // 10004: 作业已被删除
                if (10004 == errCode) {
                    if (mvpView != null)
                        mvpView.showWorkHadDeleted();
                } else {
                    if (mvpView != null) {
                        mvpView.showLoadFail();
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        }, WorkDetailValueEntity.class, new Param("token", mUserSession.getEduToken()), new Param("updateTime", null == mCurrentWorkDetail ? 0L : mCurrentWorkDetail.getUpdateTime()));
    }

    private void initLocalData(String recId) {
        // Same key scheme as the network success path and detachView: the string form of the rec
        // id's hashCode.
        String value = KeyValueDiskCache.get(KeyValueDiskCache.CacheType.WORKINFO, String.valueOf(recId.hashCode()));
        if (!GeneralUtils.isNullOrEmpty(value)) {
            mCurrentWorkDetail = GsonHelper.toType(value, WorkDetailValueEntity.class);
            // If the cached JSON does not parse into a detail, nothing is shown and the network
            // result alone fills the view.
            if (!GeneralUtils.isNull(mCurrentWorkDetail)) {
                putDataToView(mCurrentWorkDetail, false);
            }
        }
    }

    /**
     * True once either the cache or the network has supplied a detail, which makes the URL getters
     * usable.
     */
    public boolean isHasLoad() {
        return mCurrentWorkDetail != null;
    }

    private void putDataToView(WorkDetailValueEntity workDetailValueEntity, boolean scroolToFirstAnswer) {
        // The header, including the read-state update, is filled only on a normal load, never on
        // the scroll-to-answers refresh.
        if (!scroolToFirstAnswer) {
            putDataToHeader(workDetailValueEntity);
        }
        putDataToList(workDetailValueEntity.getAnswer());
        if (scroolToFirstAnswer) {
            // The 200 ms delay gives the list time to take the new answers before scrolling; the
            // view is checked again when the task runs because it may have detached.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (mvpView != null) {
                        mvpView.scrollToBottom();
                    }
                }
            }, 200);
        }
    }

    /**
     * Reads mCurrentWorkDetail for the homework id, so it must be called only after the held
     * detail is set, as both callers do. The last flag to setJoinIfExist is false for a null or
     * empty answer list and true otherwise.
     */
    private void putDataToList(List<WorkAnswerEntity> workAnswerEntities) {

        if (mvpView != null)
            mvpView.showAnswers(workAnswerEntities);
        // 如果有回复:更新回复状态为true
        if (GeneralUtils.isNullOrZeroSize(workAnswerEntities)) {
            WorkDataManager.getInstance(MTApplication.getContext()).setJoinIfExist(mRecId, mCurrentWorkDetail.getHomeworkId(),
                    true, false);
        } else {
            WorkDataManager.getInstance(MTApplication.getContext()).setJoinIfExist(mRecId, mCurrentWorkDetail.getHomeworkId(),
                    true, true);
        }
    }

    private void putDataToHeader(WorkDetailValueEntity workDetailValueEntity) {
        if (mvpView != null) {
            mvpView.setWorkTitle(workDetailValueEntity.getSubject());
            mvpView.setSender(workDetailValueEntity.getSenderName());
            mvpView.setAssociateder(constructAssociteder(workDetailValueEntity.getAppUsers()));
            mvpView.setDate(TimeHelper.formatDateAndWeek(workDetailValueEntity.getPublishTime()));
            mvpView.setSummary(ConstructSummary(workDetailValueEntity.getSenderName(), workDetailValueEntity.getAppUsers(),
                    workDetailValueEntity.getPublishTime()));
            mvpView.setAnnex(workDetailValueEntity.isHasAunnex(), workDetailValueEntity.getAnnexFiles());
            if (workDetailValueEntity.isHasMedia()) {
                mvpView.loadWorkDetail(workDetailValueEntity.getHomeworkHtml(), workDetailValueEntity.getMediaFileId());
            } else {
                mvpView.loadWorkDetail(workDetailValueEntity.getHomeworkHtml());
            }
            // 未读时需要更新系统未读数.注意顺序,先判断再设置已读
            Boolean isRead = WorkDataManager.getInstance(MTApplication.getContext()).isReadIfExist(mRecId,
                    mCurrentWorkDetail.getHomeworkId(), true);
            if (isRead != null && !isRead) {
                // Applies an increment of -1 to the work unread count.
                EdgeFactory.getInstance().updateEdgeUnreadNumByIncreatment(0, -1, FTSharedPrefUnreadcount.WORK_UNREAD_COUNT);
            }
            WorkDataManager.getInstance(MTApplication.getContext()).setReadIfExist(mRecId, mCurrentWorkDetail.getHomeworkId(),
                    true, true);

        }

    }

    /**
     * For sender "S", receivers "R1" and "R2" and a publish time, the result is "S 发至 R1、R2"
     * followed by two spaces and the formatted day and month.
     */
    private String ConstructSummary(String senderName, List<Receiver> appUsers, long publishTime) {
        String associteder = constructAssociteder(appUsers);
        String date = "  " + TimeHelper.formatDateDayAndMonth(publishTime);
        return senderName + " 发至 " + associteder + date;
    }

    private String constructAssociteder(List<Receiver> appUsers) {
        StringBuilder sbuilder = new StringBuilder();
        // appUsers must be non-null; each receiver's real name is followed by a 、 separator.
        for (Receiver receiver : appUsers) {
            sbuilder.append(receiver.getUserRealName() + "、");
        }
        // Drops the trailing separator, so "R1、R2、" becomes "R1、R2"; with no receivers the builder
        // is empty and "" is returned.
        return sbuilder.length() <= 0 ? "" : sbuilder.toString().substring(0, sbuilder.length() - 1);
    }

    public void clickImage(String imageId) {
        if (mvpView != null) {
            // When no detail is loaded, the bundle is null and is still passed to the view.
            mvpView.showNetBrowser(getOpenNetPhotoBundle(imageId));
        }
    }

    public void deleteReply(final String answerId) {
        // While the request is in flight, answerIdDeleting returns true for this id.
        mCurrentDeletingAnswerId.add(answerId);
        // The delete goes to the base homework URL, with the answer id sent as a parameter rather
        // than in the path.
        mOkHttpManager.requestAsyncDelete(APPConfiguration.getHomeWorkUrl(), new ITRequestResult<Object>() {

            @Override
            public void onSuccessful(Object entity) {
                deleteWorkSuccess(answerId);
            }

            @Override
            public void onFailure(String errMsg, int errCode, Object ologoExceptionItem) {
                if (mvpView != null)
                    mvpView.answerDeleteFail();
            }

            @Override
            public void onCompleted() {
                mCurrentDeletingAnswerId.remove(answerId);
            }
        }, Object.class, new Param("token", mUserSession.getEduToken()), new Param(
                "answerId", answerId));

    }

    private void deleteWorkSuccess(String answerId) {
        if (mvpView != null) {
            mvpView.answerDeleteSuccess(answerId);
        }
        // Reads the presenter's held answer list, which this method does not change, so the join
        // flag is cleared only if that list is already null or empty.
        if (GeneralUtils.isNullOrZeroSize(mCurrentWorkDetail.getAnswer())) {
            WorkDataManager.getInstance(MTApplication.getContext()).setJoinIfExist(mRecId, mCurrentWorkDetail.getHomeworkId(),
                    true, false);
        }

    }

    public boolean answerIdDeleting(String answerId) {
        return mCurrentDeletingAnswerId.contains(answerId);
    }

    public String getRecId() {
        return mRecId;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Writes the held detail back under the rec id's cache key, so reopening the same item
        // first shows the latest copy held here.
        if (GeneralUtils.isNotNullOrEmpty(mRecId) && GeneralUtils.isNotNull(mCurrentWorkDetail))
            KeyValueDiskCache.set(KeyValueDiskCache.CacheType.WORKINFO, String.valueOf(mRecId.hashCode()), GsonHelper.toJson(mCurrentWorkDetail));
    }

    public Bundle getOpenNetPhotoBundle(String currentFileId) {
        Bundle bundle = null;
        if (!GeneralUtils.isNull(mCurrentWorkDetail)) {
            bundle = new Bundle();
            // 回复中的图片不在作业图片列表里时，只浏览这一张
            boolean inWork = !GeneralUtils.isNullOrZeroSize(mCurrentWorkDetail.getFileIds()) && mCurrentWorkDetail.getFileIds().contains(currentFileId);
            // For example, with work file ids [a, b], tapping "b" opens [a, b] at b, while tapping
            // a reply image "c" opens only [c].
            bundle.putSerializable(Constants.NET_PHOTO_FILES_KEY, inWork ? (ArrayList<String>) mCurrentWorkDetail.getFileIds() : new ArrayList<String>(Collections.singletonList(currentFileId)));
            bundle.putString(Constants.NET_PHOTO_CURRENT_FILE_KEY, currentFileId);
        }
        return bundle;
    }

    public void sendOneFinish() {

        // When offline, the request is skipped and a toast is shown.
        if (!NetworkUtil.isNetworkConnected()) {
            mvpView.showFocusToast(mAppContext.getString(R.string.connect_service_fail));
            return;
        }

        WorkReplyEntity reply = new WorkReplyEntity();
        reply.setRecId(mRecId);
        // 只提交"完成",没有具体回复内容,所以没附件
        reply.setFileIds(new ArrayList<ResourceFile>());
        reply.setHomeworkContent(mAppContext.getString(R.string.finished));
        String strParam = GsonHelper.toJson(reply);

        // 进行接口调用
        mOkHttpManager.requestAsyncPost(APPConfiguration.getHomeWorkUrl(), new ITRequestResult<WorkDetailValueEntity>() {
            @Override
            public void onSuccessful(WorkDetailValueEntity entity) {
                if (mvpView != null)
                    mvpView.showToast(mAppContext.getString(R.string.common_toast_commit_success));

                // Re-fetches the detail so the new reply appears, then scrolls to it.
                refreshNetData(true);

            }

            @Override
            public void onFailure(String errMsg, int errCode, WorkDetailValueEntity ologoExceptionItem) {
                if (mvpView != null) {
                    // Uses the same deleted-homework error code, 10004, as the detail load.
                    if (errCode == 10004) {
                        mvpView.showWorkHadDeleted();
                    } else {
                        mvpView.showFocusToast(mAppContext.getString(R.string.common_toast_commit_fail));
                    }
                }
            }

            @Override
            public void onCompleted() {

            }
        }, WorkDetailValueEntity.class, new Param("token", mUserSession.getEduToken()),
                new Param("json", strParam));

    }

    public void deleteHomeWork() {
        // Removes only the local WorkDataManager record, passing an empty homework id; no server
        // request is made.
        WorkDataManager.getInstance(MTApplication.getContext()).deleteIfExist(mRecId, "", true);
    }

    public String getDownloadURL() {
        return mCurrentWorkDetail.getUrl();
    }

    public String getPreviewUrl() {
        String previewUrl = "";
        if (mCurrentWorkDetail.isIfhttps()) {
            previewUrl = mCurrentWorkDetail.getPreviewUrl().startsWith("https://") ? mCurrentWorkDetail.getPreviewUrl()
                    : "https://" + mCurrentWorkDetail.getPreviewUrl();
        } else {
            previewUrl = mCurrentWorkDetail.getPreviewUrl().startsWith("http://") ? mCurrentWorkDetail.getPreviewUrl()
                    : "http://" + mCurrentWorkDetail.getPreviewUrl();
        }
        return previewUrl;
    }

    public boolean getIsHttps() {
        return mCurrentWorkDetail.isIfhttps();

    }
}
