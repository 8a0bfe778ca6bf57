package com.prirator.android.mt.parent.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.login.LoginActivity;
import com.prirator.android.mt.parent.activity.login.SetPasswordActivity;
import com.prirator.android.mt.parent.activity.main.MainActivity;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.sdkservice.ServiceUtil;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;
import com.prirator.stub.platform.PlatformStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.closeAll;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.closeAllAndLogout;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.next;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.open;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.setPassword;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.started;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.type;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.until;

/** Settings after a login on the login screen: change password, the kept settings, cache clearing and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private PlatformStore store;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.boot();
        store = AppTestHelper.store();
        AppTestHelper.idleUntil(() -> ServiceUtil.mBindSuccessful);
        Activity login = open(LoginActivity.class, null);
        type(login, R.id.username_et, "parent1");
        type(login, R.id.psd_et, "Parent123");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(MainActivity.class.getName(), started(login));
        // the login screen finished itself
        closeAll();
    }

    @After
    public void tearDown() throws Exception {
        closeAllAndLogout();
    }

    /** taps "change password" and confirms the given login password */
    private SFAlertDialog confirmPassword(Activity settings, String password) {
        settings.findViewById(R.id.rl_modify_password).performClick();
        SFAlertDialog alert = (SFAlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) alert.findViewById(R.id.alert_input_et)).setText(password);
        alert.findViewById(R.id.alert_ok_tv).performClick();
        return alert;
    }

    @Test
    public void passwordIsChangedAndTheOldOneRefusedAfter() throws Exception {
        Activity settings = open(SettingActivity.class, null);
        confirmPassword(settings, "Parent123");
        Activity setPassword = next(settings);
        assertTrue(setPassword instanceof SetPasswordActivity);
        setPassword(setPassword, "Changed99");
        assertEquals(102, shadowOf(setPassword).getResultCode());
        assertEquals("Changed99", store.user("parent1").getString("password"));

        confirmPassword(settings, "Parent123");
        until(() -> settings.getString(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void settingsAreKeptCacheClearedAndLogoutReturnsToLogin() throws Exception {
        Activity settings = open(SettingActivity.class, null);
        boolean voice = ((ToggleButton) settings.findViewById(R.id.tb_voice)).isChecked();
        boolean sms = ((CheckBox) settings.findViewById(R.id.cb_receive_sms)).isChecked();
        settings.findViewById(R.id.tb_voice).performClick();
        settings.findViewById(R.id.cb_receive_sms).performClick();
        assertFalse("no waiting spinner left", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        closeAll();
        settings = open(SettingActivity.class, null);
        assertEquals(!voice, ((ToggleButton) settings.findViewById(R.id.tb_voice)).isChecked());
        assertEquals(!sms, ((CheckBox) settings.findViewById(R.id.cb_receive_sms)).isChecked());

        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "picture.jpg");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[64 * 1024]);
        out.close();
        settings = open(SettingActivity.class, null);
        TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
        assertFalse("0M".equals(size.getText().toString()));
        settings.findViewById(R.id.rl_clean_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_tv).performClick();
        until(() -> "0M".equals(size.getText().toString()));
        assertFalse(cached.exists());

        String token = UserSession.getInstance().getEduToken();
        settings.findViewById(R.id.rl_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_tv).performClick();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(store.userIdOf(token));
    }
}
