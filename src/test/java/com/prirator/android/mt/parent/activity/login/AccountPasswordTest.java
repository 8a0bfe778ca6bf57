package com.prirator.android.mt.parent.activity.login;

import static com.prirator.android.mt.parent.activity.login.AccountScreens.back;
import static com.prirator.android.mt.parent.activity.login.AccountScreens.closeAll;
import static com.prirator.android.mt.parent.activity.login.AccountScreens.gainSms;
import static com.prirator.android.mt.parent.activity.login.AccountScreens.setPassword;
import static com.prirator.android.mt.parent.activity.login.AccountScreens.tapLogin;
import static com.prirator.android.mt.parent.activity.login.AccountScreens.type;
import static com.prirator.android.mt.parent.activity.login.AccountScreens.verifyPhone;
import static com.prirator.android.mt.parent.testing.AppTestHelper.idleUntil;
import static com.prirator.stub.platform.StartApp.next;
import static com.prirator.stub.platform.StartApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.main.MainActivity;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;
import com.prirator.stub.platform.PlatformStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Register, forgot password and the forced change of an unsafe password, through the screens from the login screen
 * to the stand-in; the SMS codes are read from the stand-in's log as the parent reads the SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

    private PlatformStore store;

    @Before
    public void setUp() throws Exception {
        AccountScreens.boot();
        store = AppTestHelper.store();
    }

    @After
    public void tearDown() throws Exception {
        // Every screen is closed so the next test's open starts from nothing.
        closeAll();
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        Activity login = open(LoginActivity.class, null);
        login.findViewById(R.id.register_tv).performClick();
        Activity verify = next(login);
        Activity setPassword = verifyPhone(verify, "13900000002");
        setPassword(setPassword, "Abc12345");
        back(setPassword, verify);
        // Backing out from set-password returns to login with the new phone already filled in.
        back(verify, login);
        assertEquals("13900000002", ((TextView) login.findViewById(R.id.username_et)).getText().toString());

        login.findViewById(R.id.login_btn).performClick();
        assertTrue(next(login) instanceof MainActivity);
        assertEquals("Abc12345", store.user("13900000002").getString("password"));
    }

    @Test
    public void registeredPhoneAndWrongCodeAreRefused() throws Exception {
        Activity verify = open(VerifyPhoneNumberActivity.class,
                new Intent().putExtra("accountOperation", "REGISTER"));
        type(verify, R.id.fill_phonenumber_et, "13800000001");
        verify.findViewById(R.id.gain_sms_code_tv).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SFAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(verify.getString(R.string.phone_num_registered),
                ((TextView) dialog.findViewById(R.id.alert_content_tv)).getText().toString());
        dialog.findViewById(R.id.alert_ok_tv).performClick();

        type(verify, R.id.fill_phonenumber_et, "13900000003");
        // The entered code always differs from the one sent: 000000, or 111111 if 000000 was sent.
        type(verify, R.id.fill_sms_code_et, gainSms(verify, "13900000003").equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.go_next_step_tv).performClick();
        idleUntil(() -> verify.getString(R.string.mobile_sms_code_no_match).equals(ShadowToast.getTextOfLatestToast()));
        // after five wrong tries the code is void
        for (int i = 0; i < 5; i++) {
            // The count is taken before each click, because the same toast text again would not
            // show a change.
            int shown = ShadowToast.shownToastCount();
            verify.findViewById(R.id.go_next_step_tv).performClick();
            idleUntil(() -> ShadowToast.shownToastCount() > shown);
        }
        // One wrong try before the loop plus five in it. The last of the six gives the
        // too-many-times toast.
        assertEquals(verify.getString(R.string.verify_sms_failed_too_many_times), ShadowToast.getTextOfLatestToast());
        // Refused tries never move on to the next screen.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetByTheSmsCode() throws Exception {
        Activity login = open(LoginActivity.class, null);
        login.findViewById(R.id.forget_psd_tv).performClick();
        Activity verify = next(login);
        Activity setPassword = verifyPhone(verify, "13800000001");
        setPassword(setPassword, "Newpass88");
        back(setPassword, verify);
        // Backing out of set-password leaves the verify screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // The account is looked up as parent1, the owner of mobile 13800000001.
        assertEquals("Newpass88", store.user("parent1").getString("password"));
        tapLogin(login, "parent1", "Newpass88");
        assertTrue(next(login) instanceof MainActivity);
    }

    @Test
    public void unsafePasswordMustBeChangedAfterLogin() throws Exception {
        // 123456 is the unsafe password that forces the change after login.
        store.user("parent1").put("password", "123456");
        Activity main = AccountScreens.loginToMain("parent1", "123456");
        Activity verify = next(main);
        assertTrue(verify instanceof VerifyPhoneNumberActivity);
        // not another parent's mobile, and no way back
        type(verify, R.id.fill_phonenumber_et, "13900000009");
        verify.findViewById(R.id.gain_sms_code_tv).performClick();
        // A different parent's mobile is refused at once by a toast, before any SMS is sent.
        assertEquals(verify.getString(R.string.not_same_as_current_phonenumber), ShadowToast.getTextOfLatestToast());
        verify.onBackPressed();
        // Back is swallowed, so the change cannot be skipped.
        assertTrue(!verify.isFinishing());

        // Only parent1's own mobile passes, and the new password is stored.
        setPassword(verifyPhone(verify, "13800000001"), "Safe2024!");
        assertEquals("Safe2024!", store.user("parent1").getString("password"));
    }
}
