/*
 * Drives a notice detail screen, including the questionnaire form some notices carry. init reads
 * the launch Bundle, clears notifications and calls initData. initData shows any disk-cached copy
 * keyed by the recId hash, then may fetch the server copy. A server copy replaces the cache and is
 * redrawn only when its updateTime differs from the loaded one. The view fills
 * mNoticeQuestionSubmit and mSubmitList through the setters. Submitting then runs
 * checkSubmitQuestion, checkOtherParentSubmit, checkOtherParentAnswers and submitQuestion in that
 * order, and reports through SubmitQuestionCallBack. mNoticeValueEntity and mOperationType are
 * shared across these steps, so init and a loaded notice must come before the other public calls.
 */
package com.prirator.android.mt.parent.biz.main.notice;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.lib.capability.json.GsonHelper;
import com.prirator.android.lib.capability.log.L;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.lib.util.GeneralUtils;
import com.prirator.android.lib.util.NetworkUtil;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.main.NoticeDetailValueEntity;
import com.prirator.android.mt.parent.bean.main.Receiver;
import com.prirator.android.mt.parent.bean.notice.Answer;
import com.prirator.android.mt.parent.bean.notice.NoticeQuestionResults;
import com.prirator.android.mt.parent.bean.notice.NoticeQuestionSubmit;
import com.prirator.android.mt.parent.bean.notice.Question;
import com.prirator.android.mt.parent.biz.BasePresenter;
import com.prirator.android.mt.parent.bridge.cache.KeyValueDiskCache;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUnreadcount;
import com.prirator.android.mt.parent.bridge.notification.NotificationManager;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.constant.Constants;
import com.prirator.android.mt.parent.function.edge.EdgeFactory;
import com.prirator.android.mt.parent.util.TimeHelper;
import com.prirator.android.mt.parent.util.taskmanage.NoticeDataManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NoticeDetailPresenter extends BasePresenter<INoticeDetailView> {
    private L mL = new L(NoticeDetailPresenter.class);
    /**
     * Copied from the launch Bundle in init. mRecId is the server record id and the source of the
     * cache key, the notification id and the detail URL.
     */
    private String mRecId;
    /**
     * Picks the provisional title in init; the loaded notice's own type later decides the title
     * and whether a cached copy is refreshed.
     */
    private int mNoticeType;
    private String mNoticeId;
    /**
     * When false and the screen was not opened from a notification, init cancels just this
     * notice's notification.
     */
    private boolean mHasRead;
    /**
     * When true, initData deletes the local card instead of fetching from the server; initData
     * receives it as its isDeleted argument.
     */
    private boolean mWithDrawn;
    private boolean mIsFromNotification;
    private boolean mJoin; // whether the questionnaire has already been submitted

    /**
     * Questionnaire template supplied by the view. getNoticeQuestionSubmits writes answers into
     * its question objects in place and submits a parsed copy.
     */
    private NoticeQuestionSubmit mNoticeQuestionSubmit;
    /**
     * Set only by refreshNoticeDataToUi: COMMIT before the first submission, MODIFY after it. It
     * picks the progress, success and failure strings. For non-questionnaire notices it stays
     * null, and none of the COMMIT/MODIFY branches fire.
     */
    private Constants.QuestionOperationType mOperationType;
    private SubmitQuestionCallBack mSubmitCallBack;
    private String mOldSubmitString = "";
    /**
     * Answers gathered by the view. Each map links a questionId to answer maps holding the string
     * keys questionType, optionId, answer and optionType.
     */
    private List<Map<String, List<Map<String, String>>>> mSubmitList = new ArrayList<Map<String, List<Map<String, String>>>>();
    /**
     * Current notice detail, from the disk cache or the server, and null until one is loaded.
     * resetNoticeDetail, the deadline text methods and the submit chain dereference it, so they
     * need a loaded notice.
     */
    private NoticeDetailValueEntity mNoticeValueEntity;
    private NotificationManager mNotificationMgr;

    /**
     * The int arguments are string resource ids for the screen to show. submitNeedConfirm instead
     * gets the text the server returned with code 20011.
     */
    public interface SubmitQuestionCallBack {
        void submitSuccess(int strId);

        void submitFail(int strId);

        void submitNeedConfirm(String message);

        void onSubmiting(int strId);
    }

    /**
     * Must be called before any submit, since getNoticeQuestionSubmits reads this object's
     * question list whenever mSubmitList has entries.
     */
    public void setmNoticeQuestionSubmit(NoticeQuestionSubmit mNoticeQuestionSubmit) {
        this.mNoticeQuestionSubmit = mNoticeQuestionSubmit;
    }

    /**
     * Passing null or an empty list makes getNoticeQuestionSubmits skip answer matching and submit
     * the template unchanged.
     */
    public void setmSubmitList(List<Map<String, List<Map<String, String>>>> mSubmitList) {
        this.mSubmitList = mSubmitList;
    }


    public NoticeDetailPresenter(boolean isActive, SubmitQuestionCallBack submitQuestionCallBack) {
        super(isActive);
        this.mSubmitCallBack = submitQuestionCallBack;
        // The notification manager comes from mAppContext, so that context has to be available
        // once super(isActive) returns.
        mNotificationMgr = NotificationManager.getInstance(mAppContext);
    }

    /**
     * Order matters here: the fields are read first, notifications and the title use them, and
     * initData then loads the content. Missing Bundle keys fall back to empty strings, false and
     * -1.
     */
    public void init(Bundle bundle) {
        mRecId = bundle.getString("recId", "");
        mHasRead = bundle.getBoolean("read", false);
        mNoticeType = bundle.getInt("noticeType", -1);
        mNoticeId = bundle.getString("noticeId", "");
        mWithDrawn = bundle.getBoolean("withDrawn", false);
        mIsFromNotification = bundle.getBoolean("isFromNotification", false);
        mJoin = bundle.getBoolean("join", false);

        if (mIsFromNotification) {
            //opened from a notification: clear all notifications
            mNotificationMgr.cancelAllNotifications();
        } else {
            // Cancels by recId.hashCode(), the same hash used as the disk cache key.
            if (!mHasRead) {
                //cancel the notification belonging to this notice
                mNotificationMgr.cancelNotificaitonById(mRecId.hashCode());
            }
        }

        // Provisional title only; refreshNoticeDataToUi sets it again from the loaded notice's
        // type.
        if (mNoticeType == Constants.NoticeType.QUESTIONNAIRE.value()) {
            mvpView.setTitle(getStringByStrId(R.string.notice_question));
        } else {
            mvpView.setTitle(getStringByStrId(R.string.notice));
        }

        initData(mRecId, mHasRead, mNoticeType, mNoticeId, mWithDrawn, mJoin);
    }

    /**
     * Returns the first receiver's userId. It returns an empty string when no notice is loaded or
     * the receiver list is null or empty.
     */
    public String getStudentId() {
        if (GeneralUtils.isNotNull(mNoticeValueEntity) && mNoticeValueEntity.getAppUsers() != null && !mNoticeValueEntity.getAppUsers().isEmpty()) {
            return mNoticeValueEntity.getAppUsers().get(0).getUserId();
        }
        return "";
    }

    /**
     * Sends the loaded updateTime, so the response handler redraws only if the server copy has
     * changed since.
     */
    public void resetNoticeDetail() {
        requestGetServerNoticeInfo(mNoticeValueEntity.getRecId(), "" + mNoticeValueEntity.getUpdateTime());
    }

    /**
     * Works cache-first: a cached copy is drawn at once and the server is then asked for a newer
     * one when needed. An empty recId does nothing at all, not even the loading indicator.
     */
    private void initData(String recId, boolean isRead, int noticeType, String noticeId, boolean isDeleted, boolean isJoin) {
        if (!TextUtils.isEmpty(recId)) {
            if (mvpView != null) {
                mvpView.showLoadingNotice();
            }
            String value = getLocalCacheNoticeInfo(recId);
            // Nothing cached: a withdrawn notice is deleted locally and the withdrawn state is
            // shown, otherwise a full fetch is made with updateTime "0".
            if (TextUtils.isEmpty(value)) {//no cache
                if (isDeleted) {
                    noticeInfoDelete(recId, noticeId);
                } else {
                    requestGetServerNoticeInfo(recId, "0");
                }
            } else {//show cache
                // If the cached JSON parses to null, the code falls back to a full fetch with
                // updateTime "0", as if nothing were cached.
                mNoticeValueEntity = GsonHelper.toType(value, NoticeDetailValueEntity.class);
                if (mNoticeValueEntity != null) {
                    refreshNoticeDataToUi(mNoticeValueEntity, isRead, isJoin);
                    if (isDeleted) {
                        noticeInfoDelete(recId, noticeId);
                    } else if (alwaysNeedUpdate(noticeType)) { //only ask remote if necessary
                        // Example: the cache holds updateTime 1000. A response with 1000 is
                        // ignored, while one with 1200 overwrites the cache and redraws the
                        // screen.
                        requestGetServerNoticeInfo(recId, "" + mNoticeValueEntity.getUpdateTime());
                    }
                } else {
                    requestGetServerNoticeInfo(recId, "0");
                }
            }
        }
    }

    /**
     * Even with "0" sent, the response handler still compares updateTimes with the loaded notice,
     * so an unchanged notice is not redrawn.
     */
    public void doRefresh() {
        requestGetServerNoticeInfo(mRecId, "0");
    }

    /**
     * Renders a loaded notice and keeps the local card and the unread badge in step with it. For
     * questionnaires it also sets mOperationType and the deadline state that the submit chain
     * later reads.
     */
    private void refreshNoticeDataToUi(NoticeDetailValueEntity noticeInfo, boolean isRead, boolean isJoin) {
        if (mvpView != null) {
            //if this notice has not read ,let the unreadcount minus 1 and mark it has been read now
            Boolean hasRead = NoticeDataManager.getInstance(MTApplication.getContext()).isReadIfExist(noticeInfo.getRecId(), noticeInfo.getNoticeId(), true);
            // A null result skips the decrement. The check runs before setReadIfExist below, so
            // the notice badge drops by one only on the first display of an unread card, and later
            // redraws see it as read.
            if (hasRead != null && !hasRead) {
                EdgeFactory.getInstance().updateEdgeUnreadNumByIncreatment(1, -1, FTSharedPrefUnreadcount.NOTICE_UNREAD_COUNT);
            }

            //mark the local notice card as read
            NoticeDataManager.getInstance(MTApplication.getContext())
                    .setReadIfExist(noticeInfo.getRecId(), noticeInfo.getNoticeId(), true, true);

            if (noticeInfo != null) {
                mvpView.showLoadNoticeSuccess();
                int noticeType = noticeInfo.getNoticeType();
                if (noticeType == Constants.NoticeType.QUESTIONNAIRE.value()) {
                    mvpView.setTitle(getStringByStrId(R.string.notice_question));
                    mvpView.setOpeCommitVisiable(View.VISIBLE);
                    // The enable state set here is provisional; the deadline check below overrides
                    // it in both branches.
                    if (!isJoin) {
                        mvpView.setOpeCommitText(getStringByStrId(R.string.notice_question_commit));
                        mvpView.setOpeCommitEnable(false);
                        mOperationType = Constants.QuestionOperationType.COMMIT;
                    } else {
                        //already submitted: the button modifies the answers
                        mvpView.setOpeCommitEnable(true);
                        mOperationType = Constants.QuestionOperationType.MODIFY;
                        mvpView.setOpeCommitText(getStringByStrId(R.string.notice_question_edit));
                    }
                    long endTime = noticeInfo.getEndTime();
                    mvpView.setEndTimeContainerVisiable(View.VISIBLE);
                    mvpView.setEndTimeText(mAppContext.getString(R.string.task_deadline) + TimeHelper.getFormatTime(endTime, "MM-dd HH:mm"));
                    //judge the time is over due not
                    long ntpTime;
                    // The current time comes from the SDK service's NTP sync. If that remote call
                    // throws RemoteException, the device clock is used instead.
                    try {
                        ntpTime = MtSdkServiceManager.getSdkService().syncGetNtpTime();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        ntpTime = new Date().getTime();
                    }
                    // Only an end time strictly later than now keeps submit enabled, so an endTime
                    // equal to now counts as overdue. The overdue flag is set on
                    // mNoticeValueEntity, not on the noticeInfo argument.
                    if (endTime > ntpTime) {
                        mvpView.setOverDueTipVisiable(View.GONE);
                        mvpView.setOpeCommitEnable(true);
                    } else {
                        //the time is over due
                        mNoticeValueEntity.setOverDue(true);
                        mvpView.setOverDueTipVisiable(View.VISIBLE);
                        mvpView.setOpeCommitEnable(false);
                        mvpView.setEndTimeTitleColor(getColorById(R.color.noticeinfo_endtime_over));
                        mvpView.setEndTimeTextColor(getColorById(R.color.noticeinfo_endtime_over));
                    }
                } else {
                    // Plain notices hide every questionnaire control, so a redraw after a type
                    // change leaves no stale button or deadline.
                    mvpView.setOpeCommitVisiable(View.GONE);
                    mvpView.setEndTimeContainerVisiable(View.GONE);
                    mvpView.setOverDueTipVisiable(View.GONE);
                    mvpView.setTitle(getStringByStrId(R.string.notice));
                }

                if (needShowTipsBelowTitle(noticeInfo)) {//以下情况会显示"有问卷已被xxx提交，快去查阅"提示
                    showOthersCommitHint(noticeInfo.getLatestUserPhone(), true);
                    //we need to inform the edge part of having join this questionnaire with the id of notice
                    notifyJoinThisQuestionnaire(noticeInfo.getRecId(), noticeInfo.getNoticeId());
                } else {
                    mvpView.setViewAlertOthersCommitVisiable(View.GONE);
                }
                mvpView.showNoticeDeadSummary();
                mvpView.setViewNoticeTitle(noticeInfo.getTitle());
                mvpView.setViewSenderName(noticeInfo.getSenderName());
                // yyyy年MM月dd日 HH:mm
                String sdfFormat = "yyyy\u5e74MM\u6708dd\u65e5 HH:mm";
                String sendDate = TimeHelper.getFormatTime(noticeInfo.getPublishTime(), sdfFormat);
                mvpView.setViewSentDate(sendDate);
                // Computed once and used both for the receiver field and the summary line.
                String receiverName = getReceiverNames(noticeInfo);
                mvpView.setViewReceiver(receiverName);
                sdfFormat = "MM-dd";
                String sendDate_M_D = TimeHelper.getFormatTime(noticeInfo.getPublishTime(), sdfFormat);
                // Example: sender "S", receivers "A B", published on 03-07, gives "S <send_to
                // text> A B 03-07".
                mvpView.setSummaryText(noticeInfo.getSenderName() + " "
                        + mAppContext.getString(R.string.send_to) + " "
                        + receiverName + " " + sendDate_M_D);

                //load the content with the media file only if there is one
                if (GeneralUtils.isNullOrEmpty(noticeInfo.getMediaFileId())) {
                    mvpView.loadNoticeHtmlContent(noticeInfo.getNoticeHtml());
                } else {
                    mvpView.loadNoticeHtmlContent(noticeInfo.getNoticeHtml(), noticeInfo.getMediaFileId());
                }

                // Hands the view the notice together with the answer state held here, so it can
                // build the question widgets.
                mvpView.addQuestionView(noticeInfo, mOldSubmitString, mNoticeQuestionSubmit, mSubmitList);
            }
        }
    }

    /**
     * Short deadline format, MM-dd HH:mm; showDeadLineDetailText swaps in the date-and-week
     * format. Both need a loaded notice.
     */
    public void showDeadLineSummaryText() {
        if (mvpView != null) {
            mvpView.setEndTimeText(mAppContext.getString(R.string.task_deadline) + TimeHelper.getFormatTime(mNoticeValueEntity.getEndTime(), "MM-dd HH:mm"));
        }
    }

    public void showDeadLineDetailText() {
        if (mvpView != null) {
            mvpView.setEndTimeText(mAppContext.getString(R.string.task_deadline) + TimeHelper.formatDateAndWeek(mNoticeValueEntity.getEndTime()));
        }
    }

    /**
     * Joins receiver real names with single spaces. Example: "A" and "B" build "A B ", and the
     * trailing space is cut to give "A B". A null or empty receiver list gives "".
     */
    private String getReceiverNames(NoticeDetailValueEntity noticeInfo) {
        StringBuffer receiverName = new StringBuffer();
        if (noticeInfo.getAppUsers() != null) {
            for (int i = 0; i < noticeInfo.getAppUsers().size(); i++) {
                receiverName.append(noticeInfo.getAppUsers().get(i).getUserRealName()).append(" ");
            }
            int receiverNameLength = receiverName.length();
            if (receiverNameLength > 0) {
                return receiverName.substring(0, receiverNameLength - 1);
            } else {
                return "";
            }
        }
        return "";
    }

    /*
     *show or hide the hint that others have committed the questionnaire
    */
    private void showOthersCommitHint(String latestUserPhone, boolean isExist) {
        if (mvpView != null) {
            if (isExist) {
                String contentText = "";
                // Without a phone number the generic message is used; otherwise the phone is put
                // into the thanks string.
                if (TextUtils.isEmpty(latestUserPhone)) {
                    contentText = getStringByStrId(R.string.other_parent_has_submit_question);
                } else {
                    contentText = getStringWithText(R.string.notice_questionnaire_others_commit_thanks, latestUserPhone);
                }
                mvpView.setViewAlertContent(contentText);
                mvpView.setViewAlertOthersCommitVisiable(View.VISIBLE);
            } else {
                mvpView.setViewAlertOthersCommitVisiable(View.GONE);
            }
        }
    }

    /**
     * Marks the local notice card as joined once another user is shown as the latest submitter.
     */
    private void notifyJoinThisQuestionnaire(String recId, String noticeId) {
        NoticeDataManager.getInstance(MTApplication.getContext()).setJoinIfExist(recId, noticeId, true, true);
    }

    private String getStringByStrId(int stringId) {
        return mAppContext.getString(stringId);
    }

    private String getStringWithText(int stringId, String temp) {
        return mAppContext.getString(stringId, temp);
    }

    /**
     * ContextCompat resolves the color through the app context on every API level.
     */
    private int getColorById(int colorId) {
        return ContextCompat.getColor(mAppContext, colorId);
    }

    /**
     * check if others has joined the questionnare
     * if other has joined --need show hint
     * {@link #showOthersCommitHint(String, boolean)}
     * @param noticeInfo
     * @return
     */
    private boolean needShowTipsBelowTitle(NoticeDetailValueEntity noticeInfo) {
        return noticeInfo.getNoticeType() == Constants.NoticeType.QUESTIONNAIRE.value()
                && noticeInfo.getLatestUserId() != null//last submit userId should be exist
                && !noticeInfo.getLatestUserId().equals("")//last submit userId should not be empty
                && !noticeInfo.getLatestUserId().equals(MTApplication.getModel().getUserId());//last submit userId should not be mine
    }

    /**
     * 删除通知
     *
     * @param recId        要删除的通知RecId
     * @param noticeId     要删除的通知NoticeId
     */
    private void noticeInfoDelete(String recId, String noticeId) {
        // The local card is deleted first. The empty background appears only when no content was
        // ever loaded, so a cached copy stays visible under the delete notice.
        NoticeDataManager.getInstance(MTApplication.getContext())
                .deleteIfExist(recId, noticeId, true);
        if (mvpView != null) {
            if (mNoticeValueEntity == null) {
                //the notice info local cache and remote are all missed
                mvpView.showEmptyBgAfterWithDrawn();
            }
            mvpView.showNoticeInfoDelete();
        }
    }


    /**
     * The key is the decimal string of recId.hashCode(), the same key getLocalCacheNoticeInfo
     * reads.
     */
    private void cacheNoticeInfo(String recId, String value) {
        KeyValueDiskCache.set(KeyValueDiskCache.CacheType.NOTICES, "" + recId.hashCode(), value);
    }

    private String getLocalCacheNoticeInfo(String recId) {
        return KeyValueDiskCache.get(KeyValueDiskCache.CacheType.NOTICES, "" + recId.hashCode());
    }

    private boolean alwaysNeedUpdate(int noticeType) {
        //NORMAL/SYSTEM notices are shown from the cache only
        //other types are always updated from remote
        return noticeType != Constants.NoticeType.NORMAL.value()
                && noticeType != Constants.NoticeType.SYSTEM.value();
    }

    /**
     * Offline, a network error is shown only when nothing is loaded yet; with content on screen
     * the call does nothing. Online, it GETs the base detail URL plus "/" and recId, sending the
     * token and updateTime as parameters.
     */
    private void requestGetServerNoticeInfo(final String recId, String updateTime) {
        if (!NetworkUtil.isNetworkConnected()) {
            if (mvpView != null && GeneralUtils.isNull(mNoticeValueEntity)) {
                mvpView.showNetNull(R.string.connect_service_fail);
            }
        } else {
            String url = APPConfiguration.getNoticeDetailUrl() + "/" + recId;
            mOkHttpManager.requestAsyncGet(url, new ITRequestResult<NoticeDetailValueEntity>() {
                        @Override
                        public void onSuccessful(NoticeDetailValueEntity entity) {
                            if (mvpView != null) {
                                long updateTimeRemote = entity.getUpdateTime();
                                // Rewrites the cache and redraws only when nothing is loaded or
                                // the updateTimes differ. An identical response is dropped without
                                // touching the view.
                                if (mNoticeValueEntity == null || mNoticeValueEntity.getUpdateTime() != updateTimeRemote) {
                                    mNoticeValueEntity = entity;
                                    cacheNoticeInfo(recId, GsonHelper.toJson(entity));
                                    refreshNoticeDataToUi(entity, mHasRead, mJoin);
                                }
                            }

                        }

                        @Override
                        public void onFailure(String s, int code, NoticeDetailValueEntity entity) {
                            if (mvpView != null) {
                                if (10004 == code) {//10004	"数据不存在"
                                    //the notice has been deleted in the remote
                                    noticeInfoDelete(recId, "");
                                } else if (10005 == code) {//10005	"已被关闭"
                                } else {
                                    // Any other failure code shows the retry message, while code
                                    // 10005 leaves the screen as it is.
                                    mvpView.showLoadNoticeFailed(mAppContext.getString(R.string.common_toast_load_fail_try_again));
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    },
                    NoticeDetailValueEntity.class,
                    new Param("token", mUserSession.getEduToken()),
                    new Param("updateTime", updateTime)
            );
        }
    }

    /**
     * Flag 0 hides the keyboard however it was opened; currentFocusView must not be null, since
     * its window token is read.
     */
    public void hideInputSoft(View currentFocusView) {
        InputMethodManager imm = (InputMethodManager) mAppContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
    }


    /**
     * Writes the view's answers into the template's questions in place and collects the questions
     * left unanswered. It then parses a copy of the template and removes those questions from it.
     * Example: answers with text for q1, no maps for q2, and nothing for q3. The q1 answer is
     * filled in, q2 is marked unanswered, and q3 keeps its template answers, so the copy holds q1
     * and q3.
     */
    private NoticeQuestionSubmit getNoticeQuestionSubmits() {
        List<NoticeQuestionResults> noticeQuestionResultses = new ArrayList<NoticeQuestionResults>();
        if (mSubmitList != null && mSubmitList.size() != 0) {
            //try delete no-answer question from the array of noticeQuestions
            for (Map<String, List<Map<String, String>>> questionMap : mSubmitList) {
                // Every questionId key in every map is matched against the template by id; an id
                // with no matching question is ignored.
                Set<String> key = questionMap.keySet();//get the questionId
                Iterator<String> it = key.iterator();
                while (it.hasNext()) {
                    String questionId = it.next();
                    List<Map<String, String>> answerList = questionMap.get(questionId);
                    List<NoticeQuestionResults> noticeQuestions = mNoticeQuestionSubmit.getNoticeQuestions();
                    for (int i = 0; i < noticeQuestions.size(); i++) {
                        if (questionId.equals(noticeQuestions.get(i).getQuestionId())) {
                            // Clearing first means the answers list is rebuilt from this submit's
                            // maps, so answers from an earlier submit do not carry over.
                            noticeQuestions.get(i).setAnswers(null);
                            List<Answer> answers = noticeQuestions.get(i).getAnswers();
                            if (answers == null) {
                                answers = new ArrayList<Answer>();
                                // A question with a null or empty answer list counts as unanswered
                                // and is removed from the submitted copy.
                                if (answerList == null || answerList.size() == 0) {
                                    noticeQuestionResultses.add(noticeQuestions.get(i));
                                } else {
                                    for (Map<String, String> answerMap : answerList) {
                                        String question_type = answerMap.get("questionType");
                                        String optionId = answerMap.get("optionId");
                                        String answer = answerMap.get("answer");
                                        // Text questions: an empty answer marks the question
                                        // unanswered, and any other text is stored with its
                                        // optionId.
                                        if (question_type.equals(Question.QUESTION_TYPE_ANSWER)) {
                                            if (!"".equals(answer)) {
                                                //If the question has an answer
                                                setData(answer, optionId, answers, noticeQuestions.get(i), question_type);
                                            } else {
                                                noticeQuestionResultses.add(noticeQuestions.get(i));
                                            }
                                        } else if (question_type.equals(Question.QUESTION_TYPE_MULTIPLE)) {
                                            // With optionType "2" an entry is stored only when
                                            // both answer and optionId are non-empty, and
                                            // otherwise it is skipped. For other option types any
                                            // entry with an empty optionId marks the whole
                                            // question unanswered, even if another entry was
                                            // stored.
                                            String optionType = answerMap.get("optionType");
                                            if ("2".equals(optionType)) {
                                                if (!"".equals(answer) && !"".equals(optionId)) {
                                                    //If the question has an answer
                                                    setData(answer, optionId, answers, noticeQuestions.get(i), question_type);
                                                }
                                            } else {
                                                if (!"".equals(optionId)) {
                                                    setData(answer, optionId, answers, noticeQuestions.get(i), question_type);
                                                } else {
                                                    noticeQuestionResultses.add(noticeQuestions.get(i));
                                                }
                                            }
                                        } else if (question_type.equals(Question.QUESTION_TYPE_RADIO)) {
                                            // Single-choice questions follow the same rules, but
                                            // use TextUtils.isEmpty so that null also counts as
                                            // empty. An incomplete optionType "2" entry marks the
                                            // question unanswered instead of being skipped.
                                            String optionType = answerMap.get("optionType");
                                            if ("2".equals(optionType)) {
                                                if (!TextUtils.isEmpty(answer) && !TextUtils.isEmpty(optionId)) {
                                                    //If the question has an answer
                                                    setData(answer, optionId, answers, noticeQuestions.get(i),
                                                            question_type);
                                                } else {
                                                    noticeQuestionResultses.add(noticeQuestions.get(i));
                                                }
                                            } else {
                                                if (!TextUtils.isEmpty(optionId)) {
                                                    setData(answer, optionId, answers, noticeQuestions.get(i),
                                                            question_type);
                                                } else {
                                                    noticeQuestionResultses.add(noticeQuestions.get(i));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Stops at the first question whose id matches, so each questionId
                            // fills at most one question.
                            break;
                        }
                    }
                }
            }
        }

        // Round-tripping through fastjson yields separate objects. Removing questions from the
        // copy leaves the template's list whole for the view and for later submits.
        NoticeQuestionSubmit noticeQuestionSubmit = JSONObject.parseObject(
                JSONObject.toJSONString(mNoticeQuestionSubmit),
                NoticeQuestionSubmit.class);
        //delete the question which has no answer
        return rmUnAnswerQuestion(noticeQuestionSubmit, noticeQuestionResultses);
    }

    /**
     * Keeps the questions of noticeQuestionSubmit whose ids are not in the unanswered list.
     * Example: q1, q2 and q3 with unanswered [q2] returns q1 and q3. Matching is by questionId,
     * because the copy's objects differ from the template's.
     */
    private NoticeQuestionSubmit rmUnAnswerQuestion(NoticeQuestionSubmit noticeQuestionSubmit, List<NoticeQuestionResults> noticeQuestionResultses) {
        List<NoticeQuestionResults> removeList = new ArrayList<NoticeQuestionResults>();
        for (NoticeQuestionResults noticeQuestionResult : noticeQuestionSubmit.getNoticeQuestions()) {
            for (NoticeQuestionResults nqr : noticeQuestionResultses) {
                if (nqr.getQuestionId().equals(noticeQuestionResult.getQuestionId())) {
                    removeList.add(noticeQuestionResult);
                    break;
                }
            }
        }
        // Removal is done after the loop; calling remove inside the for-each would throw
        // ConcurrentModificationException.
        noticeQuestionSubmit.getNoticeQuestions().removeAll(removeList);
        return noticeQuestionSubmit;
    }

    /**
     * Linear search by optionId; any entry whose optionId is null throws on equals.
     */
    private boolean hasAnswer(String optionId, List<Answer> answers) {
        for (int i = 0; i < answers.size(); i++) {
            Answer qr = answers.get(i);
            if (qr.getOptionId().equals(optionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends one Answer to the question's list and stores the list back on it. For multiple
     * choice, an optionId already present has its text updated instead of being added twice.
     * Example: [o1:"x"] plus o1:"y" becomes [o1:"y"], while plus o2:"z" becomes [o1:"x", o2:"z"].
     */
    private void setData(String answer, String optionId, List<Answer> answers, NoticeQuestionResults noticeQuestionResults, String question_type) {
        Answer answerObject = new Answer();
        answerObject.setAnswer(answer);
        answerObject.setOptionId(optionId);
        //make sure each option of a multiple choice question has only one answer
        if (Question.QUESTION_TYPE_MULTIPLE.equals(question_type)) {
            if (answers.size() != 0) {
                if (hasAnswer(optionId, answers)) {
                    for (int i = 0; i < answers.size(); i++) {
                        Answer qr = answers.get(i);
                        if (qr.getOptionId().equals(optionId)) {
                            // Only the first entry with this optionId and different text is
                            // changed. An identical entry is left as it is.
                            if (!qr.getAnswer().equals(answer)) {
                                qr.setAnswer(answer);
                                break;
                            }
                        }
                    }
                } else {
                    // The contains check relies on Answer.equals; without an override it compares
                    // identity and always adds.
                    if (!answers.contains(answerObject))
                        answers.add(answerObject);
                }
            } else {
                answers.add(answerObject);
            }
        } else {
            answers.add(answerObject);
        }
        noticeQuestionResults.setAnswers(answers);
    }


    /**
     * check that the questionnaire has answers, then check if others has submit it
     */
    public void checkSubmitQuestion() {
        if (mNoticeValueEntity.getNoticeType() == Constants.NoticeType.QUESTIONNAIRE.value()) {
            NoticeQuestionSubmit noticeQuestionSubmit = getNoticeQuestionSubmits();
            // Every answered question was removed as unanswered, or none was answered at all, so
            // nothing is sent and the unanswer toast is shown.
            if (noticeQuestionSubmit == null || noticeQuestionSubmit.getNoticeQuestions().size() == 0) {
                if (mvpView != null) {
                    mvpView.showSubmitQuestionFailToast(R.string.unanswer);
                }
            } else {
                checkOtherParentSubmit();
            }
        }
    }

    /**
     * check if other parent has submit this questionnaire
     * yes--
     * switch to questionnaire state--displaying the latest noticedetail
     * no----
     * begin to submit
     * {@link #checkOtherParentAnswers()}
     */
    public void checkOtherParentSubmit() {
        // Shows the commit or modify progress text before the server check, so the user sees work
        // under way while the request runs.
        if (!NetworkUtil.isNetworkConnected()) {
            if (mvpView != null) {
                mvpView.showSubmitQuestionFailToast(R.string.common_toast_net_null);
            }
        } else {
            if (mOperationType == Constants.QuestionOperationType.COMMIT) {
                mSubmitCallBack.onSubmiting(R.string.common_committing);
            } else if (mOperationType == Constants.QuestionOperationType.MODIFY) {
                mSubmitCallBack.onSubmiting(R.string.common_modifing);
            }
            checkOtherParentAnswers();
        }
    }

    /**
     * check others answers before summiting the queation
     */
    public void checkOtherParentAnswers() {
        // Checks the deadline with TimeHelper's clock first; if time has passed it shows the same
        // overdue state as refreshNoticeDataToUi and reports failure without a request.
        if (mvpView == null) {
            return;
        }
        long ntpTime = TimeHelper.currentTimeMillis();
        //if end time is the past time, has over due
        if (ntpTime > mNoticeValueEntity.getEndTime()) {
            mNoticeValueEntity.setOverDue(true);
            mvpView.setOverDueTipVisiable(View.VISIBLE);
            mvpView.setOpeCommitEnable(false);
            mvpView.setEndTimeTitleColor(getColorById(R.color.noticeinfo_endtime_over));
            mvpView.setEndTimeTextColor(getColorById(R.color.noticeinfo_endtime_over));
            mSubmitCallBack.submitFail(R.string.noticeinfo_endtimetip);

        }
        //continue submit ,check the question submit
        else {
            // GET to the check endpoint with the token, recId and the loaded updateTime, tagged
            // with this presenter's name. Any successful response moves on to submitQuestion.
            String url = APPConfiguration.getNoticeDetailCheckQuestionSubmitUrl();

            Param tokenPara = new Param("token",
                    mUserSession.getEduToken());
            Param recIdPara = new Param("recId",
                    mNoticeValueEntity.getRecId());
            Param updateTimePara = new Param("updateTime",
                    mNoticeValueEntity.getUpdateTime());


            mOkHttpManager.requestAsyncGetByTag(url, this.getName(),
                    new ITRequestResult<String>() {
                        @Override
                        public void onSuccessful(String value) {
                            submitQuestion();
                        }

                        @Override
                        public void onFailure(String s, int code, String value) {
                            if (mvpView != null) {
                                switch (code) {
                                    case 10004:
                                        //the notice has been deleted in the remote
                                        noticeInfoDelete(mNoticeValueEntity.getRecId(), "");
                                        break;
                                    case 20011:
                                        //the server asks the user to confirm before submitting
                                        mSubmitCallBack.submitNeedConfirm(value);
                                        break;
                                    case 20012:
                                        //the endTime has been changed by the server, and now it's over due
                                        mNoticeValueEntity.setOverDue(true);
                                        mvpView.setOverDueTipVisiable(View.VISIBLE);
                                        mvpView.setOpeCommitEnable(false);
                                        mvpView.setEndTimeTitleColor(getColorById(R.color.noticeinfo_endtime_over));
                                        mvpView.setEndTimeTextColor(getColorById(R.color.noticeinfo_endtime_over));
                                        mSubmitCallBack.submitFail(R.string.noticeinfo_endtimetip);
                                        break;
                                    default:
                                        // Other codes report failure with the commit or modify
                                        // text; with mOperationType null no callback fires.
                                        if (mOperationType == Constants.QuestionOperationType.COMMIT) {
                                            mSubmitCallBack.submitFail(R.string.common_toast_commit_fail_try_again);
                                        } else if (mOperationType == Constants.QuestionOperationType.MODIFY) {
                                            mSubmitCallBack.submitFail(R.string.common_toast_modify_fail_try_again);
                                        }
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }, String.class, tokenPara, recIdPara, updateTimePara);
        }
    }

    /**
     *commit the questionnaire
     */
    public void submitQuestion() {
        // Offline, this reports failure straight away with the net-null text; otherwise the
        // progress text is shown again before posting.
        if (!NetworkUtil.isNetworkConnected()) {
            mSubmitCallBack.submitFail(R.string.common_toast_net_null);
        } else {
            if (mOperationType == Constants.QuestionOperationType.COMMIT) {
                mSubmitCallBack.onSubmiting(R.string.common_committing);
            } else if (mOperationType == Constants.QuestionOperationType.MODIFY) {
                mSubmitCallBack.onSubmiting(R.string.common_modifing);
            }
            Param tokenPara = new Param("token", mUserSession.getEduToken());
            // Answers are collected again here, so the posted JSON reflects the view's state at
            // send time.
            Param jsonPara = new Param("json", GsonHelper.toJson(getNoticeQuestionSubmits()));

            mOkHttpManager.requestAsyncPostByTag(APPConfiguration.getNoticeDetailUrl(),
                    this.getName(),
                    new ITRequestResult<String>() {

                        // Only COMMIT marks the local card as joined. mOperationType itself is not
                        // changed here, so the button switches to modify only after
                        // refreshNoticeDataToUi runs with the join flag set.
                        @Override
                        public void onSuccessful(String savedJson) {
                            //确认提交问卷 1、问卷调查通知中的问卷调查确认按钮点击事件
                            if (mOperationType == Constants.QuestionOperationType.COMMIT) {
                                //mark the local notice card as joined
                                NoticeDataManager.getInstance(MTApplication.getContext())
                                        .setJoinIfExist(mNoticeValueEntity.getRecId(), mNoticeValueEntity.getNoticeId(), true, true);
                                mSubmitCallBack.submitSuccess(R.string.common_toast_commit_success);
                            }
                            //修改提交问卷   2.1 问卷调查通知中的问卷调查修改按钮点击事件
                            else if (mOperationType == Constants.QuestionOperationType.MODIFY) {
                                mSubmitCallBack.submitSuccess(R.string.common_toast_modify_success);
                            }
                        }

                        @Override
                        public void onFailure(String s, int code, String savedJson) {
                            if (mOperationType == Constants.QuestionOperationType.COMMIT) {
                                mSubmitCallBack.submitFail(R.string.common_toast_commit_fail_try_again);
                            } else if (mOperationType == Constants.QuestionOperationType.MODIFY) {
                                mSubmitCallBack.submitFail(R.string.common_toast_modify_fail_try_again);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }, String.class, tokenPara, jsonPara);
        }
    }

    /**
     * Returns null when no notice is loaded or it has no file ids. The cast needs getFileIds to
     * return an ArrayList, and another List type would throw ClassCastException.
     */
    public Bundle getOpenNetPhotoBundle(String current) {
        Bundle bundle = null;
        if (!GeneralUtils.isNull(mNoticeValueEntity) && !GeneralUtils.isNullOrZeroSize(mNoticeValueEntity.getFileIds())) {
            bundle = new Bundle();
            bundle.putSerializable(Constants.NET_PHOTO_FILES_KEY, (ArrayList<String>) mNoticeValueEntity.getFileIds());
            String currentFileId = current;
            bundle.putString(Constants.NET_PHOTO_CURRENT_FILE_KEY, currentFileId);
        }
        return bundle;
    }

}
