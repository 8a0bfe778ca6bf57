package com.prirator.android.mt.parent.function.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.anbao.sign.SignRecordActivity;
import com.prirator.android.mt.parent.activity.commhtml.CommHtmlActivity;
import com.prirator.android.mt.parent.activity.main.MainActivity;
import com.prirator.android.mt.parent.activity.main.notice.NoticeDetailActivity;
import com.prirator.android.mt.parent.activity.main.work.WorkDetailActivity;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.sdkservice.ServiceUtil;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.android.mt.parent.view.tab.TabLayoutView;
import com.prirator.stub.platform.PlatformStore;
import com.prirator.stub.platform.Publisher;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Reminders published on the stand-in reach the logged-in parent over the SDK's connection as notifications
 * that open their screens; the tab badges count them; an open list refreshes instead; Xiaomi's push opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReminderTest {

    private PlatformStore store;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.boot();
        store = AppTestHelper.store();
        AppTestHelper.idleUntil(() -> ServiceUtil.mBindSuccessful);
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** the intent the notification shown opens (the notification is then dismissed) */
    private Intent opened() throws InterruptedException {
        AppTestHelper.idleUntil(() -> notifications.size() == 1);
        Intent intent = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        return intent;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newNoticeAndHomeworkOpenTheirDetails() throws Exception {
        AppTestHelper.login("parent1");
        String notice = Publisher.publishNotice(store, "s-1", "春游通知", "周五春游");
        Intent intent = opened();
        assertEquals(NoticeDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(notice + "-u-parent-1", intent.getStringExtra("recId"));
        assertTrue(intent.getBooleanExtra("isFromNotification", false));

        String work = Publisher.publishHomework(store, "s-1", "语文", "背诵课文");
        intent = opened();
        assertEquals(WorkDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(work + "-u-parent-1", intent.getStringExtra("recId"));
    }

    @Test
    public void withTheSoundReminderOffANoticeIsStillShownSilently() throws Exception {
        ((FTSharedPrefManager) BridgeFactory.getBridge(BridgeFactory.SHARED_PREFERENCE, RuntimeEnvironment.getApplication()))
                .getKDPreferenceSetting().setSoundReminder(false);
        AppTestHelper.login("parent1");
        Publisher.publishNotice(store, "s-1", "春游通知", "周五春游");
        AppTestHelper.idleUntil(() -> notifications.size() == 1);
        assertEquals(0, notifications.getAllNotifications().get(0).defaults & Notification.DEFAULT_SOUND);
    }

    @Test
    public void leaveDecisionAndAttendanceAbnormalityOpenTheirScreens() throws Exception {
        AppTestHelper.login("parent2");
        Publisher.decideLeave(store, "l-1", 3);
        Intent intent = opened();
        assertEquals(CommHtmlActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("l-1", intent.getStringExtra("accessId"));
        assertEquals(258, intent.getIntExtra("from", 0));

        Publisher.attendanceAbnormal(store, "s-li-1", 0);
        intent = opened();
        assertEquals(SignRecordActivity.class.getName(), intent.getComponent().getClassName());
        Activity sign = Robolectric.buildActivity(SignRecordActivity.class, intent).setup().get();
        String title = sign.getString(R.string.sign_title_name, "李小明");
        AppTestHelper.idleUntil(() -> shows(sign.getWindow().getDecorView(), title));
    }

    @Test
    public void openNoticeListRefreshesAndTheBadgesCountUntilLogout() throws Exception {
        AppTestHelper.login("parent1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TabLayoutView tabs = (TabLayoutView) main.findViewById(R.id.tlv_main_tab);
        tabs.setSelectItem(1);
        RecyclerView notices = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("tab1")
                .getView().findViewById(R.id.fragment_task_recycle);
        AppTestHelper.idleUntil(() -> notices.getAdapter() != null && notices.getAdapter().getItemCount() > 1);
        int before = notices.getAdapter().getItemCount();

        Publisher.publishNotice(store, "s-1", "春游通知", "周五春游");
        AppTestHelper.idleUntil(() -> notices.getAdapter().getItemCount() == before + 1);
        assertEquals(0, notifications.size());
        TextView noticeBadge = (TextView) tabs.getChildAt(1).findViewById(R.id.tab_edge);
        assertEquals("1", noticeBadge.getText().toString());
        assertEquals(View.VISIBLE, noticeBadge.getVisibility());

        MtSdkServiceManager.getSdkService().asyncLogout();
        AppTestHelper.idleUntil(() -> noticeBadge.getVisibility() == View.GONE);
        controller.destroy();
    }

    @Test
    public void xiaomiMessageShowsANotificationAndItsClickOpensTheApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MiPushMessage message = new MiPushMessage();
        message.getExtra().put("c", "{\"type\":1,\"body\":{\"n\":\"n-x\",\"m\":\"新通知\"}}");
        Intent push = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        app.sendBroadcast(push);
        assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());

        app.sendBroadcast(new Intent(push).putExtra(PushMessageReceiver.EXTRA_CLICKED, true));
        AppTestHelper.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }
}
