package com.prirator.android.mt.parent.activity.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.sdkservice.ServiceUtil;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.stub.platform.StartApp;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;

/**
 * The account tests' way through the screens: open, follow and close screens, type, log in to the main screen and
 * open its "more" entries, read the SMS codes the stand-in's gateway logs.
 */
public final class AccountScreens {

    /** the codes the stand-in's SMS gateway sent, by mobile */
    private static final Map<String, String> SMS = new HashMap<String, String>();

    /**
     * Each log record is split on spaces: word 1 is taken as the mobile and the last word as the
     * code. For example, "sent 13800000000 code 4711" stores 4711 under 13800000000. A message
     * with fewer than two words throws, and a later code for the same mobile replaces the earlier
     * one.
     */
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

    /** held: a logger nobody references may be collected with its handler */
    private static final Logger GATEWAY_LOG = Logger.getLogger("platform.sms");

    private AccountScreens() {
    }

    /** boots the app with the stand-in and waits for the SDK service */
    public static void boot() throws Exception {
        AppTestHelper.boot();
        // The steps after boot use the SDK service, so boot returns only once this flag is set.
        AppTestHelper.idleUntil(() -> ServiceUtil.mBindSuccessful);
    }

    /** (public: EventBus calls it by reflection) */
    public static class LogoutWaiter {
        /**
         * The flag is written on whatever thread EventBus delivers on and read by the idle loop,
         * hence volatile.
         */
        volatile boolean out;

        public void onEvent(Event event) {
            // Once LOGOUT_SUCCESS has been seen, later events cannot clear the flag.
            out |= event == Event.LOGOUT_SUCCESS;
        }
    }

    /** after a test: its screens closed and, when logged in, logged out (the SDK service outlives the test) */
    public static void closeAll() throws Exception {
        AppTestHelper.settle();
        StartApp.destroyScreens();
        // Without a token or a service there is nothing to log out, and the wait below would never
        // end.
        if (UserSession.getInstance().getEduToken() != null && MtSdkServiceManager.getSdkService() != null) {
            LogoutWaiter subscriber = new LogoutWaiter();
            // The subscriber is registered before asyncLogout so that a quick success event cannot
            // be missed.
            EventBus.getDefault().register(subscriber);
            MtSdkServiceManager.getSdkService().asyncLogout();
            AppTestHelper.idleUntil(() -> subscriber.out);
            // Unregistered so that the next test's events do not reach this waiter.
            EventBus.getDefault().unregister(subscriber);
        }
        // what the logout posted to the main thread runs now: a test that does not renew EventBus would not run it
        AppTestHelper.settle();
    }

    /** hands a finished screen's result back to the screen that started it */
    public static void back(Activity child, Activity parent) {
        // The result code and intent are read from the child, which must already have finished for
        // them to be its final answer.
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

    public static void tapLogin(Activity login, String user, String password) {
        type(login, R.id.username_et, user);
        type(login, R.id.psd_et, password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** logs in on the login screen; returns the main screen it opens */
    public static Activity loginToMain(String user, String password) throws Exception {
        Activity login = StartApp.open(LoginActivity.class, null);
        tapLogin(login, user, password);
        return StartApp.next(login);
    }

    /** the "more" tab of the main screen, then one of its entries: returns the screen it opens */
    public static Activity more(Activity main, int entry) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tlv_main_tab)).getChildAt(2).performClick();
        // Entries are matched by their shown text against the string resource. Every match is
        // clicked.
        ViewGroup entries = (ViewGroup) main.findViewById(R.id.ll_more_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (main.getString(entry).equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        return StartApp.next(main);
    }

    /** taps "get code" and returns the code the stand-in's SMS gateway sent */
    public static String gainSms(Activity verify, String mobile) throws InterruptedException {
        // (again: the app's logging setup may have reset the handlers)
        GATEWAY_LOG.removeHandler(GATEWAY);
        // Removing before adding keeps exactly one GATEWAY on the logger, however often this runs.
        GATEWAY_LOG.addHandler(GATEWAY);
        // Any older code for this mobile is dropped, so the wait below ends only on the code this
        // tap causes.
        SMS.remove(mobile);
        verify.findViewById(R.id.gain_sms_code_tv).performClick();
        AppTestHelper.idleUntil(() -> SMS.containsKey(mobile));
        return SMS.get(mobile);
    }

    /** phone, SMS code from the gateway, next: returns the next screen */
    public static Activity verifyPhone(Activity verify, String mobile) throws Exception {
        type(verify, R.id.fill_phonenumber_et, mobile);
        // The phone is typed before gainSms taps "get code".
        type(verify, R.id.fill_sms_code_et, gainSms(verify, mobile));
        verify.findViewById(R.id.go_next_step_tv).performClick();
        return StartApp.next(verify);
    }

    public static void setPassword(Activity setPassword, String password) throws InterruptedException {
        type(setPassword, R.id.et_password_input, password);
        setPassword.findViewById(R.id.tv_set_pwd_accomplish).performClick();
        // The screen finishing is the sign that the password was accepted.
        AppTestHelper.idleUntil(setPassword::isFinishing);
    }
}
