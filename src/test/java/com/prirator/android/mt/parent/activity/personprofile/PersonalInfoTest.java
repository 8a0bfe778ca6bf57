package com.prirator.android.mt.parent.activity.personprofile;

import static com.prirator.android.mt.parent.activity.login.AccountScreens.back;
import static com.prirator.android.mt.parent.activity.login.AccountScreens.closeAll;
import static com.prirator.android.mt.parent.activity.login.AccountScreens.gainSms;
import static com.prirator.android.mt.parent.activity.login.AccountScreens.loginToMain;
import static com.prirator.android.mt.parent.activity.login.AccountScreens.more;
import static com.prirator.android.mt.parent.activity.login.AccountScreens.type;
import static com.prirator.android.mt.parent.activity.login.AccountScreens.verifyPhone;
import static com.prirator.android.mt.parent.testing.AppTestHelper.idleUntil;
import static com.prirator.stub.platform.StartApp.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.login.AccountScreens;
import com.prirator.android.mt.parent.activity.myalbum.PhotoPicker;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.android.mt.parent.view.cutimage.CropImageView;
import com.prirator.stub.platform.PlatformStore;
import com.prirator.stub.platform.StartApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile screen, from the main screen's "more" page after a login: signature, avatar, account name, relation
 * and mobile, changed on the stand-in and shown on the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    private PlatformStore store;
    private Activity profile;

    @Before
    public void setUp() throws Exception {
        AccountScreens.boot();
        store = AppTestHelper.store();
        profile = more(loginToMain("parent1", "Parent123"), R.string.personal_info_activity);
        // the personal info from the stand-in (relation and children)
        idleUntil(() -> text(profile, R.id.tv_role).equals("妈妈"));
    }

    @After
    public void tearDown() throws Exception {
        closeAll();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void select(int index) {
        // Clicks a row of the most recent dialog's select_items_ll. Rows count from 0 in the order
        // the dialog lists them.
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.select_items_ll);
        items.getChildAt(index).performClick();
    }

    @Test
    public void signatureIsPublishedThroughTheSdk() throws Exception {
        profile.findViewById(R.id.ll_edit_autograph).performClick();
        AutographActivity autograph = (AutographActivity) next(profile);
        ((EditText) autograph.findViewById(R.id.et_autograph)).setText("每天进步一点点");
        // The counter shows 21 for the seven characters entered, three per character.
        assertEquals("21", text(autograph, R.id.tv_text_count));
        // The save button lives in the activity's header view.
        autograph.mHeader.findViewById(R.id.action_right_ll).performClick();
        idleUntil(autograph::isFinishing);
        back(autograph, profile);
        assertEquals("每天进步一点点", text(profile, R.id.tv_autograph));
        assertEquals("每天进步一点点", store.user("parent1").getString("signature"));
    }

    @Test
    public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "photo.png");
        // A 300 x 200 solid blue PNG is written before the album result names its path.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        profile.findViewById(R.id.riv_profile).performClick();
        // Row 1 of the chooser opens the album.
        select(1);
        // the album picks the photo
        Intent album = shadowOf(profile).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        // The album's result goes to the profile, which then starts the crop screen.
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
        Activity crop = next(profile);
        CropImageView image = (CropImageView) crop.findViewById(R.id.activity_photo_crop_iv);
        // Glide loads once the view is laid out
        idleUntil(() -> image.getDrawable() != null);
        crop.findViewById(R.id.commit_btn).performClick();
        // uploaded over HTTP, then the platform's push over TCP completes it
        idleUntil(crop::isFinishing);
        back(crop, profile);
        String headId = store.user("parent1").getString("headId");
        // The stored head id must name an uploaded file and match the session's user.
        assertNotNull(store.file(headId));
        assertEquals(headId, UserSession.getInstance().getUserBase().getUserHeadId());
        ImageView head = (ImageView) profile.findViewById(R.id.riv_profile);
        // the picture from the stand-in (72 dp), no longer the 24 dp placeholder
        idleUntil(() -> head.getDrawable() instanceof RoundedDrawable && ((RoundedDrawable) head.getDrawable()).getSourceBitmap().getWidth() > 30);
    }

    @Test
    public void accountNameIsChangedOnceAndATakenOneRefused() throws Exception {
        JSONObject other = new JSONObject();
        // A second user already holding wangfang makes that name taken.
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
        idleUntil(() -> input.getString(R.string.number_quilt_occupy).equals(ShadowToast.getTextOfLatestToast()));

        type(input, R.id.edt_imput, "wang.fang");
        input.findViewById(R.id.btn_sure).performClick();
        idleUntil(input::isFinishing);
        back(input, profile);
        assertEquals("wang.fang", text(profile, R.id.tv_account));
        // The user is now found under the new name and is flagged as changed.
        assertTrue(store.user("wang.fang").getBooleanValue("userNameChanged"));
    }

    @Test
    public void relationIsSetAsDadThenCustom() throws Exception {
        profile.findViewById(R.id.rl_role).performClick();
        // Row 0 is dad, stored as relation 2, and the nickname becomes the child's name followed
        // by 爸爸.
        select(0);
        idleUntil(() -> text(profile, R.id.tv_role).equals("爸爸"));
        assertEquals(2, store.user("parent1").getIntValue("relation"));
        assertEquals("李小明爸爸", UserSession.getInstance().getUserBase().getUserNickName());

        profile.findViewById(R.id.rl_role).performClick();
        // Row 2 opens a free-text input, and the typed text is stored as relationName.
        select(2);
        Activity input = next(profile);
        type(input, R.id.edt_imput, "舅舅");
        input.findViewById(R.id.btn_sure).performClick();
        idleUntil(input::isFinishing);
        back(input, profile);
        assertEquals("舅舅", text(profile, R.id.tv_role));
        assertEquals("舅舅", store.user("parent1").getString("relationName"));
    }

    @Test
    public void relationIsSetWhenNoneWasSetBefore() throws Exception {
        // Relation 0 in the store reads as no relation: the session's relation becomes null once
        // the new screen has loaded.
        store.user("parent1").put("relation", 0);
        // A new profile screen, so the changed relation is loaded from the store and not kept from
        // the first screen.
        Activity fresh = StartApp.open(PersonalInfoActivity.class, null);
        idleUntil(() -> UserSession.getInstance().getUserExt().getRelation() == null);
        fresh.findViewById(R.id.rl_role).performClick();
        select(0);
        idleUntil(() -> text(fresh, R.id.tv_role).equals("爸爸"));
        assertEquals(2, store.user("parent1").getIntValue("relation"));
    }

    @Test
    public void mobileIsChangedAfterVerifyingTheCurrentOne() throws Exception {
        profile.findViewById(R.id.rl_phone).performClick();
        Activity current = next(profile);
        Activity update = verifyPhone(current, "13800000001");
        // the new number may not be the old one
        type(update, R.id.fill_phonenumber_et, "13800000001");
        update.findViewById(R.id.gain_sms_code_tv).performClick();
        // The same number is refused before any SMS is requested.
        assertEquals(update.getString(R.string.same_as_old_phonenumber), ShadowToast.getTextOfLatestToast());

        type(update, R.id.fill_phonenumber_et, "13900000007");
        // The SMS code must be one issued for the new number.
        type(update, R.id.fill_sms_code_et, gainSms(update, "13900000007"));
        update.findViewById(R.id.go_next_step_tv).performClick();
        idleUntil(update::isFinishing);
        back(update, current);
        back(current, profile);
        // Shown masked, keeping the first three and the last four of the eleven digits.
        assertEquals("139****0007", text(profile, R.id.tv_phone_number));
        assertEquals("13900000007", store.user("parent1").getString("mobile"));
    }
}
