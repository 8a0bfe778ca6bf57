package com.prirator.android.mt.parent.activity.electronmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.commhtml.CommHtmlActivity;
import com.prirator.android.mt.parent.activity.main.more.MoreFragment;
import com.prirator.android.mt.parent.activity.personprofile.PersonalInfoActivity;
import com.prirator.android.mt.parent.bean.electronmessage.ElectronMsgResp;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.sdkservice.ServiceUtil;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.android.mt.parent.view.sfwebview.SFWebView;
import com.prirator.stub.platform.PlatformStore;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Electronic class-card messages through the real screens against the stand-in: parent12 (class card right, child
 * 周小宇 whose class uses a card, 周小雨 whose class does not, messages e-1 and e-2) opens them from the "more" page;
 * parent2 has no child with a class card. The web form's script does not run here: the test plays its part through
 * the bridge (the yy:// messages it sends, the answer to the app's call) and its request.
 */
@RunWith(RobolectricTestRunner.class)
public class ElectronMsgTest {

    private PlatformStore store;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.boot();
        store = AppTestHelper.store();
        AppTestHelper.idleUntil(() -> ServiceUtil.mBindSuccessful);
    }

    /** the message list from the "more" page's entry, once the profile page has read the user's rights */
    private static ElectronMsgActivity fromMore() throws Exception {
        // The profile page reads the user's rights; the 电子留言 entry depends on them.
        Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        // A one-element array lets the lambda hand the host back out.
        FragmentActivity[] host = new FragmentActivity[1];
        // The host is rebuilt on every try until the entry shows. The lambda is true only once the
        // entry is found and its click is handled.
        AppTestHelper.idleUntil(() -> {
            host[0] = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host[0].getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commitNow();
            ViewGroup entries = host[0].findViewById(R.id.ll_more_entries);
            for (int i = 0; i < entries.getChildCount(); i++) {
                if ("电子留言".contentEquals(((TextView) entries.getChildAt(i)).getText())) {
                    return entries.getChildAt(i).performClick();
                }
            }
            return false;
        });
        Intent intent = shadowOf(host[0]).getNextStartedActivity();
        assertEquals(ElectronMsgActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ElectronMsgActivity.class, intent).setup().get();
    }

    @Test
    public void listPagesAndADetailMarksItsMessageRead() throws Exception {
        // Ten old read messages plus the seeded e-1 and e-2 make 12. The first page holds 10, and
        // after load-more the list holds 12. updateTime falls with i, so old-9 sorts last, at
        // index 11.
        for (int i = 0; i < 10; i++) {
            JSONObject old = new JSONObject();
            old.put("id", "old-" + i);
            old.put("parentId", "u-parent-12");
            old.put("msgTitle", "旧留言" + i);
            old.put("msgMarks", 2);
            old.put("senderTime", "2026-11-01 08:00");
            old.put("updateTime", 1790000000000L - i);
            old.put("read", true);
            store.list("electronMessages").add(old);
        }
        AppTestHelper.login("parent12");
        ElectronMsgActivity activity = fromMore();
        ListView list = activity.findViewById(android.R.id.list);
        AppTestHelper.idleUntil(() -> items(list).getCount() == 10);
        // parent12 has the class-card right, so the create button is enabled.
        assertTrue(activity.mHeader.findViewById(R.id.action_right_iv).isEnabled());
        activity.onLoadMore(null);
        AppTestHelper.idleUntil(() -> items(list).getCount() == 12);
        assertEquals("old-9", ((ElectronMsgResp.ElectronMessage) items(list).getItem(11)).getId());

        ElectronMsgResp.ElectronMessage first = (ElectronMsgResp.ElectronMessage) items(list).getItem(0);
        assertEquals("e-2", first.getId());
        assertEquals(0, first.getMsgStatus());
        // msgStatus 0 is shown as "未查看".
        assertEquals("未查看", ((TextView) items(list).getView(0, null, list).findViewById(R.id.tv_record_status)).getText().toString());
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        CommHtmlActivity page = Robolectric.buildActivity(CommHtmlActivity.class, detail).setup().get();
        SFWebView web = page.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppTestHelper.baseUrl() + "/services/focus-teach/electron/message/e-2?token="));
        // The page is fetched directly because the web view loads nothing here.
        assertTrue(AppTestHelper.get(url).contains("记得带上体育课的球鞋"));
        // Page-finished, called by hand, marks the message read both in the list item and in the
        // store.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.getMsgStatus());
        assertTrue(store.find("electronMessages", "id", "e-2").getBooleanValue("read"));
    }

    @Test
    public void withoutAClassCardTheListIsEmptyAndCreatingIsRefused() throws Exception {
        AppTestHelper.login("parent2");
        ElectronMsgActivity activity = Robolectric.buildActivity(ElectronMsgActivity.class).setup().get();
        TextView empty = activity.findViewById(R.id.sf_loading_tv);
        AppTestHelper.idleUntil(() -> "暂无留言".contentEquals(empty.getText()));
        activity.rightBtnClick();
        // Nothing is started; the refusal is shown as an alert instead.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("孩子所在班级未使用电子班牌，无法留言", alert());
    }

    @Test
    public void messageCreatedThroughTheFormIsStoredAndListed() throws Exception {
        AppTestHelper.login("parent12");
        ElectronMsgActivity list = fromMore();
        ListView records = list.findViewById(android.R.id.list);
        AppTestHelper.idleUntil(() -> items(records).getCount() == 2);

        list.rightBtnClick();
        Intent form = shadowOf(list).getNextStartedActivityForResult().intent;
        ElectronMsgCreateActivity create = Robolectric.buildActivity(ElectronMsgCreateActivity.class, form).setup().get();
        SFWebView web = create.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppTestHelper.baseUrl() + "/services/focus-teach/electron/message/new?token="));
        assertTrue(AppTestHelper.get(url).contains("selectMessage"));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();

        // the page asks for the child: 周小雨's class has no class card, 周小宇 is taken
        pageSends(web, "[{\"handlerName\":\"selectMessage\",\"data\":\"{\\\"userId\\\":\\\"\\\"}\",\"callbackId\":\"cb_1\"}]");
        ListView children = ShadowDialog.getLatestDialog().findViewById(R.id.lv_data_container);
        // Position 1 is 周小雨, whose class has no card. No page for s-z-2 is loaded.
        children.performItemClick(null, 1, 1);
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("s-z-2"));
        assertEquals("该孩子所在班级未使用电子班牌", alert());
        children.performItemClick(null, 0, 0);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("s-z-1"));
        // The page's submitHighlight message enables the send button.
        pageSends(web, "[{\"handlerName\":\"submitHighlight\",\"data\":\"\"}]");
        assertTrue(create.mHeader.findViewById(R.id.action_right_tv).isEnabled());

        create.rightBtnClick();
        // The app's call to the page carries a callback id of the form JAVA_CB_…, captured so the
        // test can answer it.
        Matcher id = Pattern.compile("JAVA_CB_[0-9_]+").matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(id.find() && shadowOf(web).getLastLoadedUrl().contains("createMessage"));
        // The test makes the page's own request, with the session's token and the form's fields.
        String posted = AppTestHelper.post("/services/focus-teach/electron/message", "token=" + UserSession.getInstance().getEduToken()
                + "&studentId=s-z-1&msgContent=" + URLEncoder.encode("今天早点接你", "UTF-8"));
        assertTrue(posted, posted.contains("\"code\":\"0\""));
        // Answering the captured id with success closes the form with RESULT_OK.
        pageSends(web, "[{\"responseId\":\"" + id.group() + "\",\"responseData\":\"{\\\"result\\\":\\\"success\\\"}\"}]");
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // The result is handed to the list by hand. The list then reloads and shows three
        // messages, newest first.
        shadowOf(list).receiveResult(form, Activity.RESULT_OK, null);
        AppTestHelper.idleUntil(() -> items(records).getCount() == 3);
        ElectronMsgResp.ElectronMessage created = (ElectronMsgResp.ElectronMessage) items(records).getItem(0);
        assertEquals("给周小宇的留言", created.getMsgTitle());
        assertEquals("今天早点接你", created.getMsgContent());
    }

    /** the text of the alert shown last */
    private static String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_content_tv)).getText().toString();
    }

    /** the list's own adapter (the load-more container adds a footer) */
    private static Adapter items(ListView list) {
        // The cast holds because the footer makes ListView wrap the adapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** what the page's script sends to the app: the yy:// notice, then the queue the app fetches */
    private static void pageSends(SFWebView web, String messages) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The first URL only signals that messages are queued. The second carries the queue
        // itself, URL-encoded.
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        // URLEncoder writes spaces as '+'. They are sent as %20 so that a decoder which keeps '+'
        // as is still reads a space.
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(messages, "UTF-8").replace("+", "%20"));
        shadowOf(Looper.getMainLooper()).idle();
    }

}
