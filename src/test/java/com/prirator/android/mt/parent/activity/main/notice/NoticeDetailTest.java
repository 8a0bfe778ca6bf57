package com.prirator.android.mt.parent.activity.main.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.feedback.FeedbackActivity;
import com.prirator.android.mt.parent.activity.login.LoginActivity;
import com.prirator.android.mt.parent.activity.myalbum.NetPhotoBrowserActivity;
import com.prirator.android.mt.parent.bridge.cache.localstorage.FileProperty;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.android.mt.parent.util.downloadManage.DownloadManage;
import com.prirator.android.mt.parent.util.downloadManage.FileDownloadState;
import com.prirator.android.mt.parent.view.sfwebview.SFJsInteractiveType;
import com.prirator.stub.platform.PlatformStore;
import com.prirator.stub.platform.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/** Notices through the real screens against the platform's stand-in: detail, attachments, questionnaire, read state. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDetailTest {

    private static final String USER_ID = "u-parent-1";

    private PlatformStore store;
    private Activity main;

    /** lets the requests in flight answer (no answer may reach the next test) */
    @Before
    @After
    public void settle() throws Exception {
        AppTestHelper.settle();
    }

    /** starts the app, logs the seed's parent in and shows the notice tab; before: a change to the seed */
    private void toNotices(Runnable before) throws Exception {
        Activity screen = StartApp.start();
        store = AppTestHelper.store();
        before.run();
        while (!(screen instanceof LoginActivity)) {
            if (screen.findViewById(R.id.btn_login) != null) {
                screen.findViewById(R.id.btn_login).performClick();
            }
            screen = StartApp.next(screen);
        }
        main = StartApp.login(screen, StartApp.USER, StartApp.PASSWORD);
        showNotices();
    }

    private RecyclerView showNotices() throws Exception {
        StartApp.tab(main, 1);
        RecyclerView list = StartApp.list(main, 1);
        AppTestHelper.idleUntil(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    /** a row of the notice list (0 = newest: n-19 questionnaire, 1 = n-18, 2 = n-17) */
    private View row(int position) {
        RecyclerView list = StartApp.list(main, 1);
        list.scrollToPosition(position);
        StartApp.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private NoticeDetailActivity open(int position) throws Exception {
        row(position).performClick();
        NoticeDetailActivity detail = (NoticeDetailActivity) StartApp.next(main);
        TextView title = (TextView) detail.findViewById(R.id.tv_info_head_title);
        AppTestHelper.idleUntil(() -> title.getText().length() > 0);
        return detail;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** taps the option of the survey that shows this text */
    private static void choose(View survey, String option) {
        View view = find(survey, option);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void commit(NoticeDetailActivity detail) {
        detail.findViewById(R.id.action_right_ll).performClick();
        StartApp.idle();
    }

    private JSONObject notice(String id) {
        return store.find("notices", "id", id);
    }

    @Test
    public void aNoticeOpensWithItsPictureAndVoiceAndIsShownRead() throws Exception {
        toNotices(() -> { });
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_index_unread).getVisibility());
        NoticeDetailActivity detail = open(1);
        assertEquals("艺术节节目征集", text(detail, R.id.tv_info_head_title));
        WebView web = (WebView) detail.findViewById(R.id.content_info_wb);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("img-n18-1"));
        // the voice is downloaded from the stand-in, the picture opens in the photo browser
        AppTestHelper.idleUntil(() -> DownloadManage.getInstance().fileHasDowload("voice-n18", FileProperty.VOICE));
        detail.onSFWebviewCall(SFJsInteractiveType.PIC, "img-n18-1");
        Activity photos = StartApp.next(detail);
        assertTrue(photos instanceof NetPhotoBrowserActivity);
        assertEquals("1/1", text(photos, R.id.tv_photo_index));

        // read: on the platform and in the list
        assertTrue(notice("n-18").getJSONArray("readBy").contains(USER_ID));
        detail.finish();
        AppTestHelper.idleUntil(() -> row(1).findViewById(R.id.iv_index_unread).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aVoiceThatCannotBeSavedIsAFailedDownload() throws Exception {
        toNotices(() -> { });
        // a folder where the download's temporary file would be written
        assertTrue(new File(FileProperty.VOICE.getPath() + "voice-n18" + FileProperty.VOICE.getSuffix() + ".tmp").mkdirs());
        open(1);
        String url = DownloadManage.getInstance().constructDownloadUrl("voice-n18", FileProperty.VOICE);
        AppTestHelper.idleUntil(() -> DownloadManage.getInstance().getFileState(url) == FileDownloadState.DOWNLOAD_FAIL);
    }

    @Test
    public void feedbackFromANoticeIsSentForTheChild() throws Exception {
        toNotices(() -> { });
        NoticeDetailActivity detail = open(1);
        detail.onSFWebviewCall(SFJsInteractiveType.FEEDBACK, "节目时间太紧");
        Activity feedback = StartApp.next(detail);
        assertTrue(feedback instanceof FeedbackActivity);
        feedback.findViewById(R.id.tv_feedback).performClick();
        AppTestHelper.idleUntil(feedback::isFinishing);
        JSONObject sent = store.list("feedback").getJSONObject(0);
        assertEquals("s-1", sent.getString("studentId"));
        assertEquals("节目时间太紧", sent.getString("content"));
        assertTrue(sent.getBooleanValue("isFromNotice"));
    }

    @Test
    public void aQuestionnaireIsSubmittedAndAnEmptyOneRefused() throws Exception {
        toNotices(() -> { });
        NoticeDetailActivity detail = open(0);
        commit(detail);
        assertEquals(detail.getString(R.string.unanswer), ShadowToast.getTextOfLatestToast());

        View survey = detail.findViewById(R.id.activity_noticeinfo_survey);
        choose(survey, "参加");
        EditText advice = (EditText) survey.findViewById(R.id.notice_question_answer_edit);
        advice.setText("多带水");
        commit(detail);
        AppTestHelper.idleUntil(detail::isFinishing);

        JSONArray answered = store.list("noticeAnswers").getJSONObject(0).getJSONArray("noticeQuestions");
        assertEquals(2, answered.size());
        assertEquals("o-19-1-1", answered.getJSONObject(0).getJSONArray("answers").getJSONObject(0).getString("optionId"));
        assertEquals("多带水", answered.getJSONObject(1).getJSONArray("answers").getJSONObject(0).getString("answer"));
        assertTrue(notice("n-19").getJSONArray("joinedBy").contains(USER_ID));
        AppTestHelper.idleUntil(() -> detail.getString(R.string.start_status_completed)
                .equals(((TextView) row(0).findViewById(R.id.tv_index_status)).getText().toString()));
    }

    @Test
    public void anOtherOptionOfAMultipleChoiceIsOnlyItsHint() throws Exception {
        toNotices(() -> store.find("noticeDetails", "noticeId", "n-19").getJSONArray("questions").getJSONObject(1)
                .getJSONArray("options").add(JSONObject.parseObject("{\"optionId\": \"o-19-2-3\", \"optionType\": \"2\", \"optionContent\": \"其他\"}")));
        NoticeDetailActivity detail = open(0);
        commit(detail);
        assertEquals(detail.getString(R.string.unanswer), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSubmitPastTheDeadlineIsRefused() throws Exception {
        toNotices(() -> { });
        NoticeDetailActivity detail = open(0);
        choose(detail.findViewById(R.id.activity_noticeinfo_survey), "参加");
        // the school brings the deadline forward while the parent is answering
        notice("n-19").put("endTime", System.currentTimeMillis() - 1000);
        commit(detail);
        String tip = detail.getString(R.string.noticeinfo_endtimetip);
        AppTestHelper.idleUntil(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_notice_questionnaire_timeline).getVisibility());
        assertFalse(detail.findViewById(R.id.action_right_ll).isEnabled());
        assertTrue(store.list("noticeAnswers").isEmpty());
    }

    @Test
    public void aQuestionnaireTurnsExpiredInTheListWhenItsDeadlinePasses() throws Exception {
        toNotices(() -> notice("n-19").put("endTime", System.currentTimeMillis() + 6000));
        String expired = main.getString(R.string.start_status_expired);
        TextView status = (TextView) row(0).findViewById(R.id.tv_index_status);
        assertFalse(expired.equals(status.getText().toString()));
        // the deadline timer runs in real time
        AppTestHelper.idleUntil(() -> expired.equals(((TextView) row(0).findViewById(R.id.tv_index_status)).getText().toString()));
    }

    @Test
    public void aQuestionnaireWithoutADeadlineIsListed() throws Exception {
        toNotices(() -> notice("n-19").remove("endTime"));
        assertEquals("春游意向问卷", ((TextView) row(0).findViewById(R.id.tv_index_title)).getText().toString());
    }

    @Test
    public void theReadStateIsSyncedAfterBeingOffline() throws Exception {
        toNotices(() -> { });
        // while the app is away, the parent reads n-17 on another device
        HttpURLConnection other = (HttpURLConnection) new URL(AppTestHelper.baseUrl()
                + "/services/focus-teach/announcement/n-17-" + USER_ID + "?updateTime=0&token=" + store.issueToken(USER_ID)).openConnection();
        assertEquals(200, other.getResponseCode());
        // the next start syncs it into the list (once this process's homework list has landed)
        Activity first = main;
        AppTestHelper.idleUntil(() -> StartApp.list(first, 0).getAdapter() != null && StartApp.list(first, 0).getAdapter().getItemCount() > 1);
        main = StartApp.next(StartApp.launch());
        showNotices();
        AppTestHelper.idleUntil(() -> row(2).findViewById(R.id.iv_index_unread).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.iv_index_unread).getVisibility());
    }
}
