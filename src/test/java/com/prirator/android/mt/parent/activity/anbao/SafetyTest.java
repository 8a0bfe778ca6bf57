package com.prirator.android.mt.parent.activity.anbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.anbao.invited.InvitedRecordActivity;
import com.prirator.android.mt.parent.activity.anbao.leave.LeaveRecCreateActivity;
import com.prirator.android.mt.parent.activity.anbao.leave.LeaveRecordActivity;
import com.prirator.android.mt.parent.activity.anbao.sign.SignCalendarFragment;
import com.prirator.android.mt.parent.activity.anbao.sign.SignRecordActivity;
import com.prirator.android.mt.parent.activity.commhtml.CommHtmlActivity;
import com.prirator.android.mt.parent.activity.main.more.MoreFragment;
import com.prirator.android.mt.parent.bean.anbao.invited.InvitedRecResp;
import com.prirator.android.mt.parent.bean.anbao.leave.LeaveRecResp;
import com.prirator.android.mt.parent.bean.personcenter.UserExt;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.sdkservice.ServiceUtil;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.android.mt.parent.view.sfwebview.SFWebView;
import com.prirator.stub.platform.PlatformStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import hirondelle.date4j.DateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * School safety through the real screens against the stand-in, logged in as parent2 (children 李小明 and 李小红,
 * the seed's leave requests, invitations and sign records). The web pages' script does not run here: the tests
 * play its part through the bridge (the yy:// messages it sends, the answers to the app's calls) and its requests.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyTest {

    /**
     * The seeded platform data. Tests change it directly to set up their cases.
     */
    private PlatformStore store;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.boot();
        store = AppTestHelper.store();
        // Login goes through the SDK service, so wait until it is bound.
        AppTestHelper.idleUntil(() -> ServiceUtil.mBindSuccessful);
        AppTestHelper.login("parent2");
    }

    @After
    public void tearDown() throws Exception {
        // Log out after each test so the next one starts from a logged-out session.
        MtSdkServiceManager.getSdkService().asyncLogout();
    }

    @Test
    public void leaveListPagesAndIsEmptyWithoutRecords() throws Exception {
        // Ten older records of parent2. updateTime falls as i grows, so old-9 is the oldest.
        for (int i = 0; i < 10; i++) {
            JSONObject old = new JSONObject();
            old.put("leaveId", "old-" + i);
            old.put("parentId", "u-parent-2");
            old.put("title", "旧请假" + i);
            old.put("status", 2);
            old.put("updateTime", 1700000000000L - i);
            store.list("leave").add(old);
        }
        LeaveRecordActivity activity = (LeaveRecordActivity) open(R.string.off_work);
        ListView list = activity.findViewById(android.R.id.list);
        // The first page holds 10: the seed's three records, newest l-3 first, then seven of the
        // old ones.
        AppTestHelper.idleUntil(() -> items(list).getCount() == 10);
        assertEquals("l-3", ((LeaveRecResp.LeaveRecord) items(list).getItem(0)).getLeaveId());

        activity.onLoadMore(null);
        // Loading more adds the remaining three old records, so the total is 13 and the oldest,
        // old-9, is last.
        AppTestHelper.idleUntil(() -> items(list).getCount() == 13);
        assertEquals("old-9", ((LeaveRecResp.LeaveRecord) items(list).getItem(12)).getLeaveId());

        store.list("leave").clear();
        // A fresh screen with no records must show the empty text, not an empty list.
        activity = Robolectric.buildActivity(LeaveRecordActivity.class).setup().get();
        TextView empty = activity.findViewById(R.id.sf_loading_tv);
        AppTestHelper.idleUntil(() -> "暂无请假记录".contentEquals(empty.getText()));
    }

    @Test
    public void leaveCreatedThroughTheFormIsStoredAndListed() throws Exception {
        LeaveRecordActivity list = (LeaveRecordActivity) open(R.string.off_work);
        ListView records = list.findViewById(android.R.id.list);
        AppTestHelper.idleUntil(() -> items(records).getCount() == 3);

        list.rightBtnClick();
        Intent form = shadowOf(list).getNextStartedActivityForResult().intent;
        LeaveRecCreateActivity create = Robolectric.buildActivity(LeaveRecCreateActivity.class, form).setup().get();
        SFWebView web = create.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppTestHelper.baseUrl() + "/leave/parents/new?token="));
        assertTrue(AppTestHelper.get(url).contains("selectLeaver"));
        // The bridge is set up when the page finishes loading, so nothing below works without this
        // call.
        pageFinished(web, url);

        // the page asks for the child, the app lists its children with safety rights (last bound first)
        pageSends(web, "[{\"handlerName\":\"selectLeaver\",\"data\":\"\",\"callbackId\":\"cb_1\"}]");
        ListView children = ShadowDialog.getLatestDialog().findViewById(R.id.lv_data_container);
        assertEquals(2, children.getAdapter().getCount());
        // Position 0 is 李小红 (s-li-2), because the child bound last is listed first.
        children.performItemClick(null, 0, 0);
        assertTrue(lastCall(web).contains("s-li-2"));
        // the page checks the child: 李小红's class has no master, so she may not ask leave
        assertFalse(AppTestHelper.get(AppTestHelper.baseUrl() + "/leave/parents/validate?token=" + token() + "&studentId=s-li-2").contains("true"));
        pageSends(web, "[{\"handlerName\":\"studentIsInvalid\",\"data\":\"{\\\"validate\\\":false}\"}]");
        assertEquals("该学生没有班主任，无法请假", ShadowToast.getTextOfLatestToast());

        // then 李小明, and the page enables the commit once the form is complete
        pageSends(web, "[{\"handlerName\":\"selectLeaver\",\"data\":\"\",\"callbackId\":\"cb_2\"}]");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_data_container)).performItemClick(null, 1, 1);
        assertTrue(lastCall(web).contains("s-li-1"));
        pageSends(web, "[{\"handlerName\":\"submitHighlight\",\"data\":\"\"}]");
        assertTrue(create.mHeader.findViewById(R.id.action_right_tv).isEnabled());

        create.rightBtnClick();
        // The app asks the page to createLeave with a JAVA_CB_ callback id. The script does not
        // run here, so the test posts the form itself and then answers with that id.
        Matcher id = Pattern.compile("JAVA_CB_[0-9_]+").matcher(lastCall(web));
        assertTrue(id.find() && lastCall(web).contains("createLeave"));
        String posted = AppTestHelper.post("/leave/parents", "token=" + token() + "&studentId=s-li-1&startTime=2026-12-20T08:00"
                + "&endTime=2026-12-20T17:00&reason=" + URLEncoder.encode("看牙医", "UTF-8"));
        assertTrue(posted, posted.contains("\"code\":\"0\""));
        // The responseId must match the app's callback id. A success result closes the form with
        // RESULT_OK.
        pageSends(web, "[{\"responseId\":\"" + id.group() + "\",\"responseData\":\"{\\\"result\\\":\\\"success\\\"}\"}]");
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // Handing the result back makes the list reload. The new record comes first, so there are
        // 4 in all.
        shadowOf(list).receiveResult(form, Activity.RESULT_OK, null);
        AppTestHelper.idleUntil(() -> items(records).getCount() == 4);
        LeaveRecResp.LeaveRecord created = (LeaveRecResp.LeaveRecord) items(records).getItem(0);
        assertEquals("李小明的请假申请", created.getTitle());
        assertTrue(created.getSummary().contains("看牙医"));
    }

    @Test
    public void invitationOpenedInItsDetailPageIsMarkedRead() throws Exception {
        InvitedRecordActivity activity = (InvitedRecordActivity) open(R.string.invite_record);
        ListView list = activity.findViewById(android.R.id.list);
        AppTestHelper.idleUntil(() -> items(list).getCount() == 2);
        InvitedRecResp.InvitedRecord first = (InvitedRecResp.InvitedRecord) items(list).getItem(0);
        assertEquals("v-1", first.getAccessId());
        // The invitation is unread until its detail page loads.
        assertEquals(0, first.getIsRead());

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        CommHtmlActivity page = Robolectric.buildActivity(CommHtmlActivity.class, detail).setup().get();
        assertEquals("详情", ((TextView) page.mHeader.findViewById(R.id.action_title_tv)).getText().toString());
        SFWebView web = page.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppTestHelper.baseUrl() + "/invited/parents/v-1/edit?token="));
        assertTrue(AppTestHelper.get(url).contains("家长开放日邀请"));
        // It is marked read when the page finishes loading: in the list item, in the store and in
        // the unread count.
        pageFinished(web, url);

        assertEquals(1, first.getIsRead());
        assertTrue(store.find("invited", "accessId", "v-1").getBooleanValue("read"));
        assertTrue(AppTestHelper.get(AppTestHelper.baseUrl() + "/services/smartsecurity/unread-parent?token=" + token()).contains("\"invited\":0"));
    }

    @Test
    public void signRecordsOfAChosenChildAndOfACalendarDay() throws Exception {
        SignRecordActivity activity = (SignRecordActivity) open(R.string.sign_record);
        TextView title = activity.mHeader.findViewById(R.id.action_title_tv);
        // the child bound last comes first: 李小红 has no sign records
        assertEquals("李小红的考勤", title.getText().toString());
        TextView loading = activity.findViewById(R.id.sf_loading_tv);
        AppTestHelper.idleUntil(() -> "暂无考勤记录".contentEquals(loading.getText()));

        activity.chooseIvClick(activity.mHeader.findViewById(R.id.action_choose_iv));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.common_lv)).performItemClick(null, 1, 1);
        assertEquals("李小明的考勤", title.getText().toString());
        ListView days = activity.findViewById(android.R.id.list);
        AppTestHelper.idleUntil(() -> items(days).getCount() == 4);
        View lastDay = items(days).getView(0, null, days);
        assertEquals("考勤异常", ((TextView) lastDay.findViewById(R.id.tv_sign_in_time)).getText().toString());

        // the calendar: back to December 2026, the 2nd shows that day and the days before
        activity.findViewById(R.id.cal_fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = activity.getSupportFragmentManager().getFragments().get(0);
        Fragment dialog = list.getChildFragmentManager().findFragmentByTag(SignCalendarFragment.TAG);
        View calendar = dialog.getChildFragmentManager().findFragmentByTag("CaldroidFragment").getView();
        Calendar now = Calendar.getInstance();
        // Months are counted as year * 12 + Calendar.MONTH, which is zero-based. December 2026 is
        // 2026 * 12 + 11 = 24323. One left click goes back one month, until that month is shown.
        for (int i = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH); i > 2026 * 12 + 11; i--) {
            calendar.findViewById(R.id.caldroid_left_arrow).performClick();
        }
        GridView grid = calendar.findViewById(R.id.caldroid_date_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The grid's items are date4j DateTimes, so the wanted day is compared as a date-only
            // DateTime.
            if (DateTime.forDateOnly(2026, 12, 2).equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        // Picking a day lists that day and the days before it. In the seed that is 2 days.
        AppTestHelper.idleUntil(() -> items(days).getCount() == 2);
        assertEquals("12-02", ((TextView) items(days).getView(0, null, days).findViewById(R.id.sign_date_tv)).getText().toString());
    }

    @Test
    public void entriesFollowTheUsersPermissions() throws Exception {
        // Without PUT_ATTENDANCE, the sign-record entry disappears from the more page.
        store.find("users", "id", "u-parent-2").getJSONArray("perms").remove("PUT_ATTENDANCE");
        assertEquals("[请假记录, 访客记录]", entries(more()).toString());
    }

    /** the main screen's "more" page, once it loaded the user's permissions */
    private static FragmentActivity more() throws Exception {
        UserExt before = UserSession.getInstance().getUserExt();
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commitNow();
        // Wait until the more page replaces the session's UserExt object, meaning the user's
        // permissions were fetched.
        AppTestHelper.idleUntil(() -> UserSession.getInstance().getUserExt() != before);
        return main;
    }

    /** the safety entries of the "more" page */
    private static List<String> entries(FragmentActivity main) {
        List<String> texts = new ArrayList<String>();
        ViewGroup entries = main.findViewById(R.id.ll_more_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            String text = ((TextView) entries.getChildAt(i)).getText().toString();
            // Only the entries whose text ends in 记录 are safety entries.
            if (text.endsWith("记录")) {
                texts.add(text);
            }
        }
        return texts;
    }

    /** clicks the "more" page's entry and opens the screen it starts */
    private static Activity open(int entry) throws Exception {
        FragmentActivity main = more();
        ViewGroup entries = main.findViewById(R.id.ll_more_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (main.getString(entry).contentEquals(((TextView) entries.getChildAt(i)).getText())) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Build whatever screen the clicked entry started, taken from the intent's class name.
        return (Activity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** the list's own adapter (the load-more container adds a footer) */
    private static Adapter items(ListView list) {
        // The load-more footer wraps the adapter. Counts and items are taken without the footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String token() {
        return UserSession.getInstance().getEduToken();
    }

    private static void pageFinished(SFWebView web, String url) {
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** what the page's script sends to the app: the yy:// notice, then the queue the app fetches */
    private static void pageSends(SFWebView web, String messages) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        // The bridge takes a notice first, then the queue as a return URL. URLEncoder turns spaces
        // into '+', and '%20' keeps them as spaces.
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(messages, "UTF-8").replace("+", "%20"));
        // Run what the bridge posted to the main looper before checking.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the message the app sent to the page last */
    private static String lastCall(SFWebView web) {
        // The app calls the page by loading a URL, so the last loaded URL is its last call.
        return shadowOf(web).getLastLoadedUrl();
    }

}
