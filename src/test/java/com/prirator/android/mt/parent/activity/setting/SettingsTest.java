package com.prirator.android.mt.parent.activity.setting;

import static com.prirator.android.mt.parent.activity.login.AccountScreens.closeAll;
import static com.prirator.android.mt.parent.activity.login.AccountScreens.loginToMain;
import static com.prirator.android.mt.parent.activity.login.AccountScreens.more;
import static com.prirator.android.mt.parent.activity.login.AccountScreens.setPassword;
import static com.prirator.android.mt.parent.testing.AppTestHelper.idleUntil;
import static com.prirator.stub.platform.StartApp.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.recyclerview.widget.RecyclerView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.login.AccountScreens;
import com.prirator.android.mt.parent.activity.login.LoginActivity;
import com.prirator.android.mt.parent.activity.login.SetPasswordActivity;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;
import com.prirator.stub.platform.PlatformStore;
import com.prirator.stub.platform.StartApp;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the main screen's "more" page after a login: settings (change password, the kept settings, cache clearing,
 * logout) and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private PlatformStore store;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        AccountScreens.boot();
        store = AppTestHelper.store();
        // Every test starts from a fresh login as parent1 on the main screen.
        main = loginToMain("parent1", "Parent123");
    }

    @After
    public void tearDown() throws Exception {
        // Close the screens this test left open, so the next test's login starts from nothing.
        closeAll();
    }

    /** taps "change password" and confirms the given login password */
    private static void confirmPassword(Activity settings, String password) {
        settings.findViewById(R.id.rl_modify_password).performClick();
        // The dialog is read without waiting, because the click shows it at once.
        SFAlertDialog alert = (SFAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) alert.findViewById(R.id.alert_input_et)).setText(password);
        alert.findViewById(R.id.alert_ok_tv).performClick();
    }

    @Test
    public void passwordIsChangedAndTheOldOneRefusedAfter() throws Exception {
        Activity settings = more(main, R.string.setting);
        confirmPassword(settings, "Parent123");
        Activity setPassword = next(settings);
        assertTrue(setPassword instanceof SetPasswordActivity);
        setPassword(setPassword, "Changed99");
        assertEquals(102, shadowOf(setPassword).getResultCode());
        assertEquals("Changed99", store.user("parent1").getString("password"));

        // Confirming with the old password now fails. A password_error toast appears and no new
        // screen opens.
        confirmPassword(settings, "Parent123");
        idleUntil(() -> settings.getString(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void settingsAreKeptCacheClearedAndLogoutReturnsToLogin() throws Exception {
        Activity settings = more(main, R.string.setting);
        // Record the starting states so the test holds whichever way each setting begins.
        boolean voice = ((ToggleButton) settings.findViewById(R.id.tb_voice)).isChecked();
        boolean sms = ((CheckBox) settings.findViewById(R.id.cb_receive_sms)).isChecked();
        settings.findViewById(R.id.tb_voice).performClick();
        settings.findViewById(R.id.cb_receive_sms).performClick();
        // A toggle must not leave a progress dialog showing.
        assertFalse("no waiting spinner left", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Finish the screen and reopen it. This checks that the new values were kept, not just
        // held by the views.
        settings.finish();

        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "picture.jpg");
        FileOutputStream out = new FileOutputStream(cached);
        // 64 KiB of zeros, so the computed cache size is above zero and the label is not "0M".
        out.write(new byte[64 * 1024]);
        out.close();
        Activity again = more(main, R.string.setting);
        assertEquals(!voice, ((ToggleButton) again.findViewById(R.id.tb_voice)).isChecked());
        assertEquals(!sms, ((CheckBox) again.findViewById(R.id.cb_receive_sms)).isChecked());
        TextView size = (TextView) again.findViewById(R.id.tv_cache_size);
        assertFalse("0M".equals(size.getText().toString()));
        again.findViewById(R.id.rl_clean_cache).performClick();
        // The latest dialog is the confirmation the clean-cache click just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_tv).performClick();
        // Clearing does not finish within the click, so wait for the label to read "0M".
        idleUntil(() -> "0M".equals(size.getText().toString()));
        assertFalse(cached.exists());

        String token = UserSession.getInstance().getEduToken();
        again.findViewById(R.id.rl_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_tv).performClick();
        Activity login = next(again);
        assertTrue(login instanceof LoginActivity);
        // Logout ends the token in the store as well, so it no longer maps to a user.
        assertNull(store.userIdOf(token));

        // a new login: the finished main screen is gone, its lists no longer refresh, each homework shows once
        RecyclerView works = StartApp.list(StartApp.login(login, "parent1", "Parent123"), 0);
        // Wait until more than one item has loaded, then let pending work settle before counting.
        idleUntil(() -> works.getAdapter().getItemCount() > 1);
        AppTestHelper.settle();
        // 16 homework items. A second refresh from the old main screen would push the count above
        // this.
        assertEquals(16, works.getAdapter().getItemCount());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        Activity feedback = more(main, R.string.feedback);
        ((EditText) feedback.findViewById(R.id.et_feedback_desc)).setText("希望增加成绩查询");
        // no tap within the last half second (ActivityUtil.isFastClick)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        feedback.findViewById(R.id.tv_feedback).performClick();
        // The feedback screen finishes itself once the feedback is sent.
        idleUntil(feedback::isFinishing);
        assertEquals("希望增加成绩查询", store.list("feedback").getJSONObject(0).getString("content"));
    }
}
