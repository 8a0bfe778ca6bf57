package com.prirator.android.mt.parent.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.loading.GuideActivity;
import com.prirator.android.mt.parent.activity.login.LoginActivity;
import com.prirator.android.mt.parent.activity.main.notice.NoticeFragment;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.stub.platform.StartApp;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** From the start to the main screen, through the real screens against the platform's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartToMainTest {

    /** first start: splash, guide, its login button, the login screen */
    private Activity toLogin() throws Exception {
        // start() returns the first screen, and next() follows it to the guide.
        Activity guide = StartApp.next(StartApp.start());
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.btn_login).performClick();
        Activity login = StartApp.next(guide);
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    /**
     * Unlike AccountScreens.type, this sets the text without focus. It idles after the click so
     * the checks' toasts are already posted.
     */
    private void tapLogin(Activity login, String user, String password) {
        ((TextView) login.findViewById(R.id.username_et)).setText(user);
        ((TextView) login.findViewById(R.id.psd_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        StartApp.idle();
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsAWrongPassword() throws Exception {
        Activity login = toLogin();
        // Only the user is empty here. The next call leaves only the password empty, so each toast
        // matches one check.
        tapLogin(login, "", "x");
        assertEquals(login.getString(R.string.input_no), ShadowToast.getTextOfLatestToast());
        tapLogin(login, StartApp.USER, "");
        assertEquals(login.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());

        tapLogin(login, StartApp.USER, "wrong");
        String wrong = login.getString(R.string.no_or_password_error);
        // The wrong-password toast comes after a round trip, so the test waits for it rather than
        // asserting at once.
        AppTestHelper.idleUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void loginShowsBothListsLoadsMoreSwitchesTabsAndAStartAfterBackOpensTheMainScreen() throws Exception {
        Activity main = StartApp.login(toLogin(), StartApp.USER, StartApp.PASSWORD);
        assertTrue(main instanceof MainActivity);

        // both lists from the stand-in: the first page (15 of the parent's 18) and the footer, newest first
        RecyclerView works = StartApp.list(main, 0);
        RecyclerView notices = StartApp.list(main, 1);
        // 16 is the first page of 15 plus the footer row.
        AppTestHelper.idleUntil(() -> works.getAdapter().getItemCount() == 16 && notices.getAdapter().getItemCount() == 16);
        assertEquals("英语作业18：完成练习册第27页。", content(works, 0));

        // scrolling to the end loads the rest, then the footer says there is no more
        works.smoothScrollToPosition(15);
        // 19 is all 18 items plus the footer.
        AppTestHelper.idleUntil(() -> works.getAdapter().getItemCount() == 19);
        // Position 17 is the last, and oldest, of the 18 items.
        assertEquals("语文作业1：完成练习册第10页。", content(works, 17));

        // tabs switch by hide and show
        StartApp.tab(main, 1);
        FragmentActivity tabs = (FragmentActivity) main;
        assertEquals(1, MainActivity.mCurrIndex);
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("tab0").isHidden());
        assertTrue(notices.isShown());

        // more new notices than a refresh takes: the list is replaced by the newest page, and a scroll that
        // does not reach the end loads nothing more
        for (int i = 1; i <= 16; i++) {
            AppTestHelper.store().list("notices").add(JSONObject.parseObject("{\"id\":\"n-new" + i
                    + "\",\"studentIds\":[\"s-1\"],\"noticeType\":1,\"title\":\"新通知" + i
                    + "\",\"publishTime\":" + (1800000000000L + i) + "}"));
        }
        // released pull (PtrFrameLayout's own animation loops under the paused looper)
        NoticeFragment noticeTab = (NoticeFragment) tabs.getSupportFragmentManager().findFragmentByTag("tab1");
        // The refresh is started by calling onRefreshBegin directly instead of dragging the
        // layout.
        noticeTab.onRefreshBegin((PtrFrameLayout) noticeTab.getView().findViewById(R.id.fragment_task_ptr));
        AppTestHelper.idleUntil(() -> "新通知16".equals(title(notices, 0)));
        notices.smoothScrollBy(0, 10);
        AppTestHelper.idleUntil(() -> notices.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        // A load that the scroll might start would run off the main thread; the pause gives it
        // time before idle() and the count check.
        Thread.sleep(200);
        StartApp.idle();
        // This is still one page plus the footer: the short scroll did not reach the end.
        assertEquals(16, notices.getAdapter().getItemCount());
        StartApp.tab(main, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_more_entries).getVisibility());
        assertTrue(!notices.isShown());

        // logged in: back leaves the app, the process lives on, and the next start goes straight to the main
        // screen with its homework list
        main.onBackPressed();
        // launch() after back starts in the same process, so the login is still held.
        Activity again = StartApp.next(StartApp.launch());
        assertTrue(again instanceof MainActivity);
        AppTestHelper.idleUntil(() -> StartApp.list(again, 0).getAdapter().getItemCount() == 16);
    }

    private static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The holder is null while the row is not laid out; the idle loop then keeps polling.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_index_title)).getText().toString();
    }

    private static String content(RecyclerView list, int position) {
        // Scrolling first makes the holder exist. Without it, findViewHolderForAdapterPosition can
        // return null.
        list.scrollToPosition(position);
        StartApp.idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.tv_index_content)).getText().toString();
    }
}
