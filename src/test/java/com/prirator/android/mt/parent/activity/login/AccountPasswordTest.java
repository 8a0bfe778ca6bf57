package com.prirator.android.mt.parent.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.prirator.android.lib.capability.request.OkHttpClientHelper;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.main.MainActivity;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.sdkservice.ServiceUtil;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.android.mt.parent.util.taskmanage.NoticeDataManager;
import com.prirator.android.mt.parent.util.taskmanage.WorkDataManager;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;
import com.prirator.stub.platform.PlatformStore;
import com.squareup.okhttp.Dispatcher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Register, forgot password and the forced change of an unsafe password, through the screens from the login screen
 * to the stand-in; the SMS codes are read from the stand-in's log as the parent reads the SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

    /** the codes the stand-in's SMS gateway sent, by mobile */
    private static final Map<String, String> SMS = new HashMap<String, String>();

    private static final Handler GATEWAY = new Handler() {
        public void publish(LogRecord record) {
            String[] words = record.getMessage().split(" ");
            SMS.put(words[1], words[words.length - 1]);
        }

        public void flush() {
        }

        public void close() {
        }
    };

    /** held: a logger nobody references may be collected with the handler */
    private static final Logger GATEWAY_LOG = Logger.getLogger("platform.sms");

    static {
    }

    private PlatformStore store;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.boot();
        store = AppTestHelper.store();
        AppTestHelper.idleUntil(() -> ServiceUtil.mBindSuccessful);
    }

    @After
    public void tearDown() throws Exception {
        closeAllAndLogout();
    }

    /** runs the main looper and its timers until done (answers come from other threads) */
    public static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("nothing happened within 10 s", done.getAsBoolean());
    }

    /** the screens a test opened: destroyed after it, so that no presenter stays subscribed to the events */
    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<ActivityController<? extends Activity>>();

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** (public: EventBus calls it by reflection) */
    public static class LogoutWaiter {
        volatile boolean out;

        public void onEvent(Event event) {
            out |= event == Event.LOGOUT_SUCCESS;
        }
    }

    /** after a test: its screens closed and, when logged in, logged out (the SDK service outlives the test) */
    public static void closeAllAndLogout() throws Exception {
        closeAll();
        if (UserSession.getInstance().getEduToken() != null && MtSdkServiceManager.getSdkService() != null) {
            LogoutWaiter subscriber = new LogoutWaiter();
            EventBus.getDefault().register(subscriber);
            MtSdkServiceManager.getSdkService().asyncLogout();
            until(() -> subscriber.out);
            EventBus.getDefault().unregister(subscriber);
        }
        // EventBus' main-thread poster must finish its queue: the next test's looper would not run it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** the screen that the given one started */
    public static Activity next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(from).peekNextStartedActivity()) != null);
        shadowOf(from).getNextStartedActivity();
        return open(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
    }

    /** the class of the screen the given one started (not created: the main screen's lists would load) */
    public static String started(Activity from) throws Exception {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** hands a finished screen's result back to the screen that started it */
    public static void back(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    public static void type(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        field.requestFocus();
        // Robolectric answers getCurrentFocus() from its shadow
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }

    /** taps "get code" and returns the code the stand-in's SMS gateway sent */
    public static String gainSms(Activity verify, String mobile) throws InterruptedException {
        // (again: the app's logging setup may have reset the handlers)
        GATEWAY_LOG.removeHandler(GATEWAY);
        GATEWAY_LOG.addHandler(GATEWAY);
        SMS.remove(mobile);
        verify.findViewById(R.id.gain_sms_code_tv).performClick();
        until(() -> SMS.containsKey(mobile));
        return SMS.get(mobile);
    }

    /** phone, SMS code from the gateway, next: returns the next screen */
    public static Activity verifyPhone(Activity verify, String mobile) throws Exception {
        type(verify, R.id.fill_phonenumber_et, mobile);
        type(verify, R.id.fill_sms_code_et, gainSms(verify, mobile));
        verify.findViewById(R.id.go_next_step_tv).performClick();
        return next(verify);
    }

    public static void setPassword(Activity setPassword, String password) throws InterruptedException {
        type(setPassword, R.id.et_password_input, password);
        setPassword.findViewById(R.id.tv_set_pwd_accomplish).performClick();
        until(setPassword::isFinishing);
    }

    private void login(Activity login, String user, String password) {
        type(login, R.id.username_et, user);
        type(login, R.id.psd_et, password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        Activity login = open(LoginActivity.class, null);
        login.findViewById(R.id.register_tv).performClick();
        Activity verify = next(login);
        Activity setPassword = verifyPhone(verify, "13900000002");
        setPassword(setPassword, "Abc12345");
        back(setPassword, verify);
        back(verify, login);
        assertEquals("13900000002", ((TextView) login.findViewById(R.id.username_et)).getText().toString());

        login.findViewById(R.id.login_btn).performClick();
        assertEquals(MainActivity.class.getName(), started(login));
        assertEquals("Abc12345", store.user("13900000002").getString("password"));
    }

    @Test
    public void registeredPhoneAndWrongCodeAreRefused() throws Exception {
        Activity verify = open(VerifyPhoneNumberActivity.class,
                new Intent().putExtra("accountOperation", "REGISTER"));
        type(verify, R.id.fill_phonenumber_et, "13800000001");
        verify.findViewById(R.id.gain_sms_code_tv).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof SFAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(verify.getString(R.string.phone_num_registered),
                ((TextView) dialog.findViewById(R.id.alert_content_tv)).getText().toString());
        dialog.findViewById(R.id.alert_ok_tv).performClick();

        type(verify, R.id.fill_phonenumber_et, "13900000003");
        type(verify, R.id.fill_sms_code_et, gainSms(verify, "13900000003").equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.go_next_step_tv).performClick();
        until(() -> verify.getString(R.string.mobile_sms_code_no_match).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetByTheSmsCode() throws Exception {
        Activity login = open(LoginActivity.class, null);
        login.findViewById(R.id.forget_psd_tv).performClick();
        Activity verify = next(login);
        Activity setPassword = verifyPhone(verify, "13800000001");
        setPassword(setPassword, "Newpass88");
        back(setPassword, verify);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals("Newpass88", store.user("parent1").getString("password"));
        login(login, "parent1", "Newpass88");
        assertEquals(MainActivity.class.getName(), started(login));
    }

    @Test
    public void unsafePasswordMustBeChangedAfterLogin() throws Exception {
        store.user("parent1").put("password", "123456");
        Activity login = open(LoginActivity.class, null);
        login(login, "parent1", "123456");
        Activity main = next(login);
        // the main screen's lists are loaded (no answer left for the next test)
        until(() -> !NoticeDataManager.getInstance(main).getData().isEmpty() && !WorkDataManager.getInstance(main).getData().isEmpty());
        Activity verify = next(main);
        assertTrue(verify instanceof VerifyPhoneNumberActivity);
        // not another parent's mobile, and no way back
        type(verify, R.id.fill_phonenumber_et, "13900000009");
        verify.findViewById(R.id.gain_sms_code_tv).performClick();
        assertEquals(verify.getString(R.string.not_same_as_current_phonenumber), ShadowToast.getTextOfLatestToast());
        verify.onBackPressed();
        assertTrue(!verify.isFinishing());

        setPassword(verifyPhone(verify, "13800000001"), "Safe2024!");
        assertEquals("Safe2024!", store.user("parent1").getString("password"));
        // the background login with the new password reloads the main screen's lists: let them finish
        Dispatcher http = OkHttpClientHelper.getInstance().getOkHttpClient().getDispatcher();
        int quiet = 0;
        for (int i = 0; i < 100 && quiet < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            quiet = http.getRunningCallCount() + http.getQueuedCallCount() == 0 ? quiet + 1 : 0;
        }
    }
}
