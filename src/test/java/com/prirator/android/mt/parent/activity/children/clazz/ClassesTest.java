package com.prirator.android.mt.parent.activity.children.clazz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.activity.feedback.FeedbackActivity;
import com.prirator.android.mt.parent.activity.invite.InviteParentsActivity;
import com.prirator.android.mt.parent.activity.main.more.MoreFragment;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.sdkservice.ServiceUtil;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.stub.platform.PlatformStore;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** Joining a class by its code, binding a child, the class list and info, inviting parents: through the screens. */
@RunWith(RobolectricTestRunner.class)
public class ClassesTest {

    private PlatformStore store;

    /**
     * Set by onEvent. tearDown waits on it so the next test starts logged out.
     */
    private boolean loggedOut;

    /**
     * Public onEvent is the method the greenrobot EventBus calls for posted events.
     */
    public void onEvent(Event event) {
        // OR-ing keeps the flag true once the logout event was seen, even if other events follow.
        loggedOut |= event == Event.LOGOUT_SUCCESS;
    }

    @Before
    public void setUp() throws Exception {
        AppTestHelper.boot();
        store = AppTestHelper.store();
        AppTestHelper.idleUntil(() -> ServiceUtil.mBindSuccessful);
    }

    /** the screen an entry of the main screen's "more" page opens */
    private static <T extends Activity> T fromMore(int entry, Class<T> type) {
        // A fresh host for each call. commitNow builds the more page's entries before they are
        // looked up.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commitNow();
        ViewGroup entries = host.findViewById(R.id.ll_more_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (host.getString(entry).equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        return next(host, type);
    }

    @After
    public void tearDown() throws Exception {
        // Register before logging out so that LOGOUT_SUCCESS cannot arrive unseen.
        EventBus.getDefault().register(this);
        MtSdkServiceManager.getSdkService().asyncLogout();
        AppTestHelper.idleUntil(() -> loggedOut);
        // Unregister so the bus keeps no reference to this test instance.
        EventBus.getDefault().unregister(this);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Check the started screen's class first, so a wrong screen fails here and not in a cast.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(Activity screen, int button, int field, String text) throws InterruptedException {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
        // Done when either a toast or an answer dialog appears. toast() resets the count, so each
        // tap waits for a new toast.
        AppTestHelper.idleUntil(() -> ShadowToast.shownToastCount() > 0 || answer() != null);
    }

    /** the dialog the answer opened (the turning view is a ProgressDialog) */
    private static Dialog answer() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The loading spinner and dismissed dialogs are not answers.
        return dialog instanceof ProgressDialog || dialog == null || !dialog.isShowing() ? null : dialog;
    }

    private static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** the bind page of class 300003, through its class code page */
    private static BindChildActivity bindPage(ClazzManageActivity manage) throws InterruptedException {
        ((EditText) manage.findViewById(R.id.clazz_code_et)).setText("300003");
        manage.findViewById(R.id.join_class_btn).performClick();
        // Joining is asynchronous, so wait until the bind screen has been started.
        AppTestHelper.idleUntil(() -> shadowOf(manage).peekNextStartedActivity() != null);
        return next(manage, BindChildActivity.class);
    }

    private static BindChildActivity bindPage() throws Exception {
        AppTestHelper.login("parent1");
        ClazzManageActivity manage = fromMore(R.string.join_clazz, ClazzManageActivity.class);
        // on the first visit, after the more page's personal info: the children's classes open the class list
        AppTestHelper.settle();
        assertTrue(manage.findViewById(R.id.show_clazz_list_tv).isEnabled());
        return bindPage(manage);
    }

    @Test
    public void childBoundByCodeShowsInClassListInfoAndTheSmsInvite() throws Exception {
        AppTestHelper.login("parent8");
        // parent8 has no children, so the class list shows the no-child text.
        ClazzsListActivity empty = Robolectric.buildActivity(ClazzsListActivity.class).setup().get();
        TextView state = empty.findViewById(R.id.sf_loading_tv);
        AppTestHelper.idleUntil(() -> empty.getString(R.string.local_has_no_child).equals(state.getText().toString()));

        ClazzManageActivity manage = fromMore(R.string.join_clazz, ClazzManageActivity.class);
        assertFalse(manage.findViewById(R.id.show_clazz_list_tv).isEnabled());
        // An empty code toasts the input prompt. An unknown code toasts that the class does not
        // exist.
        tap(manage, R.id.join_class_btn, R.id.clazz_code_et, "");
        assertEquals(manage.getString(R.string.input_clazz_code), toast());
        tap(manage, R.id.join_class_btn, R.id.clazz_code_et, "999999");
        assertEquals(manage.getString(R.string.clazz_code_no_exist), toast());

        BindChildActivity bind = bindPage(manage);
        tap(bind, R.id.bind_child_btn, R.id.child_name_et, "张小明");
        assertEquals(bind.getString(R.string.focus_success), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // Binding records the parent on child s-c1 in the store.
        assertTrue(store.find("children", "id", "s-c1").getJSONArray("parentIds").contains("u-parent-8"));
        // the parent had no children list: the bound child is kept in the session
        assertEquals("张小明", UserSession.getInstance().getUserExt().getChildren().get(0).getName());

        ClazzsListActivity list = Robolectric.buildActivity(ClazzsListActivity.class).setup().get();
        ListView clazzs = list.findViewById(R.id.clazz_lv);
        AppTestHelper.idleUntil(() -> clazzs.getAdapter().getCount() == 1);
        shadowOf(clazzs).performItemClick(0);
        ClazzInfoActivity info = next(list, ClazzInfoActivity.class);
        assertEquals("实验小学", ((TextView) info.findViewById(R.id.school_tv)).getText().toString());
        assertEquals("二年级(3)班", ((TextView) info.findViewById(R.id.clazz_name_tv)).getText().toString());
        assertEquals("300003", ((TextView) info.findViewById(R.id.clazz_code_tv)).getText().toString());

        InviteParentsActivity invite = fromMore(R.string.invite_parents, InviteParentsActivity.class);
        invite.findViewById(R.id.sms_invite_btn).performClick();
        AppTestHelper.idleUntil(() -> shadowOf(invite).peekNextStartedActivity() != null);
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body is invite_other formatted with the class code.
        assertEquals(String.format(invite.getString(R.string.invite_other), "300003"), sms.getStringExtra("sms_body"));
    }

    @Test
    public void sameNameInTheClassIsChosenByNumber() throws Exception {
        BindChildActivity bind = bindPage();
        tap(bind, R.id.bind_child_btn, R.id.child_name_et, "刘洋");
        Dialog alert = answer();
        // Two pupils named 刘洋 are in the class, so the app asks which one. Item 1 is number 03
        // (s-c3), and s-c2 must stay unbound.
        assertEquals(String.format(bind.getString(R.string.choose_one_from_children_of_same_names), 2, "刘洋"),
                ((TextView) alert.findViewById(R.id.alert_content_tv)).getText().toString());
        alert.findViewById(R.id.alert_ok_tv).performClick();
        ListView same = answer().findViewById(R.id.same_student_lv);
        assertEquals("刘洋（编号03）", ((java.util.Map<?, ?>) same.getAdapter().getItem(1)).get("studentName"));
        shadowOf(same).performItemClick(1);
        AppTestHelper.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(bind.getString(R.string.focus_success), toast());
        assertTrue(store.find("children", "id", "s-c3").getJSONArray("parentIds").contains("u-parent-1"));
        assertTrue(store.find("children", "id", "s-c2").getJSONArray("parentIds").isEmpty());
    }

    @Test
    public void childBoundByOtherParentsOffersFeedbackThenBindsOnContinue() throws Exception {
        BindChildActivity bind = bindPage();
        tap(bind, R.id.bind_child_btn, R.id.child_name_et, "陈晨");
        Dialog dialog = answer();
        // The other parent's phone number is shown masked.
        assertTrue(((TextView) dialog.findViewById(R.id.content_tv)).getText().toString().contains("「139****0009」"));
        ListView actions = dialog.findViewById(R.id.lv_action_port);
        // Action 1 opens feedback, filled with the child's id and a suggestion naming the other
        // parent and the child.
        shadowOf(actions).performItemClick(1);
        Intent feedback = shadowOf(bind).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("s-c4", feedback.getStringExtra("studentId"));
        String suggestion = String.format(bind.getString(R.string.feed_back_model), "「139****0009」", "陈晨");
        assertEquals(suggestion, feedback.getStringExtra("suggestion"));
        FeedbackActivity feedbackPage = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        feedbackPage.findViewById(R.id.tv_feedback).performClick();
        AppTestHelper.idleUntil(feedbackPage::isFinishing);
        assertEquals(feedbackPage.getString(R.string.feedback_successful), toast());
        assertEquals(suggestion, store.find("feedback", "studentId", "s-c4").getString("content"));

        // Clear old dialogs so answer() only sees the one this click opens. Action 0 binds anyway,
        // giving the child two parents.
        ShadowDialog.reset();
        bind.findViewById(R.id.bind_child_btn).performClick();
        AppTestHelper.idleUntil(() -> answer() != null);
        shadowOf((ListView) answer().findViewById(R.id.lv_action_port)).performItemClick(0);
        AppTestHelper.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(bind.getString(R.string.focus_success), toast());
        assertEquals(2, store.find("children", "id", "s-c4").getJSONArray("parentIds").size());
    }

    @Test
    public void smsInviteOfflineToastsAndDropsItsProgress() throws Exception {
        AppTestHelper.login("parent1");
        InviteParentsActivity invite = Robolectric.buildActivity(InviteParentsActivity.class).setup().get();
        // With no active network, the invite toasts at once and its progress dialog is dismissed.
        shadowOf((ConnectivityManager) invite.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        invite.findViewById(R.id.sms_invite_btn).performClick();
        assertEquals(invite.getString(R.string.common_toast_net_null), toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
