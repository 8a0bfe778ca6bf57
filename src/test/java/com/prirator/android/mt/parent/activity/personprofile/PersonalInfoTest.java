package com.prirator.android.mt.parent.activity.personprofile;

import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.back;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.closeAll;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.closeAllAndLogout;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.gainSms;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.next;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.open;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.started;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.type;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.until;
import static com.prirator.android.mt.parent.activity.login.AccountPasswordTest.verifyPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.login.LoginActivity;
import com.prirator.android.mt.parent.activity.main.MainActivity;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.sdkservice.ServiceUtil;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.stub.platform.PlatformStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile screen after a login: account name, relation and mobile, changed on the stand-in and shown. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    private PlatformStore store;
    private Activity profile;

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
        closeAll();
        profile = open(PersonalInfoActivity.class, null);
        // the personal info from the stand-in (relation and children)
        until(() -> text(profile, R.id.tv_role).equals("妈妈"));
    }

    @After
    public void tearDown() throws Exception {
        closeAllAndLogout();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void select(int index) {
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.select_items_ll);
        items.getChildAt(index).performClick();
    }

    @Test
    public void accountNameIsChangedOnceAndATakenOneRefused() throws Exception {
        JSONObject other = new JSONObject();
        other.put("id", "u-other");
        other.put("loginName", "wangfang");
        other.put("mobile", "13800000099");
        store.list("users").add(other);

        profile.findViewById(R.id.rl_account).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        ((EditText) alert.findViewById(R.id.alert_input_et)).setText("Parent123");
        alert.findViewById(R.id.alert_ok_tv).performClick();
        Activity input = next(profile);
        type(input, R.id.edt_imput, "wangfang");
        input.findViewById(R.id.btn_sure).performClick();
        until(() -> input.getString(R.string.number_quilt_occupy).equals(ShadowToast.getTextOfLatestToast()));

        type(input, R.id.edt_imput, "wang.fang");
        input.findViewById(R.id.btn_sure).performClick();
        until(input::isFinishing);
        back(input, profile);
        assertEquals("wang.fang", text(profile, R.id.tv_account));
        assertTrue(store.user("wang.fang").getBooleanValue("userNameChanged"));
    }

    @Test
    public void relationIsSetAsDadThenCustom() throws Exception {
        profile.findViewById(R.id.rl_role).performClick();
        select(0);
        until(() -> text(profile, R.id.tv_role).equals("爸爸"));
        assertEquals(2, store.user("parent1").getIntValue("relation"));
        assertEquals("李小明爸爸", UserSession.getInstance().getUserBase().getUserNickName());

        profile.findViewById(R.id.rl_role).performClick();
        select(2);
        Activity input = next(profile);
        type(input, R.id.edt_imput, "舅舅");
        input.findViewById(R.id.btn_sure).performClick();
        until(input::isFinishing);
        back(input, profile);
        assertEquals("舅舅", text(profile, R.id.tv_role));
        assertEquals("舅舅", store.user("parent1").getString("relationName"));
    }

    @Test
    public void mobileIsChangedAfterVerifyingTheCurrentOne() throws Exception {
        profile.findViewById(R.id.rl_phone).performClick();
        Activity current = next(profile);
        Activity update = verifyPhone(current, "13800000001");
        // the new number may not be the old one
        type(update, R.id.fill_phonenumber_et, "13800000001");
        update.findViewById(R.id.gain_sms_code_tv).performClick();
        assertEquals(update.getString(R.string.same_as_old_phonenumber), ShadowToast.getTextOfLatestToast());

        type(update, R.id.fill_phonenumber_et, "13900000007");
        type(update, R.id.fill_sms_code_et, gainSms(update, "13900000007"));
        update.findViewById(R.id.go_next_step_tv).performClick();
        until(update::isFinishing);
        back(update, current);
        back(current, profile);
        assertEquals("139****0007", text(profile, R.id.tv_phone_number));
        assertEquals("13900000007", store.user("parent1").getString("mobile"));
    }
}
