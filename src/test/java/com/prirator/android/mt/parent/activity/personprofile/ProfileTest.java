package com.prirator.android.mt.parent.activity.personprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.components.mt.sdk.android.service.pojo.LoginData;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.feedback.FeedbackActivity;
import com.prirator.android.mt.parent.activity.main.more.MoreFragment;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.sdkservice.ServiceUtil;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.android.mt.parent.view.cutimage.CropImageView;
import com.prirator.stub.platform.PlatformStore;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logged in: the profile (signature through the SDK, avatar cropped and uploaded) and feedback from the more page, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private PlatformStore store;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.boot();
        store = AppTestHelper.store();
        AppTestHelper.idleUntil(() -> ServiceUtil.mBindSuccessful);
        // logged in as LoginPresenter logs in
        MtSdkServiceManager.getSdkService().asyncLogin(JSONObject.toJSONString(
                new LoginData("parent1", "Parent123", "ONLINE", "PARENT_MOBILE", "robolectric", "zh_cn")));
        AppTestHelper.idleUntil(() -> UserSession.getInstance().getUserBase() != null);
    }

    @Test
    public void signatureIsPublishedThroughTheSdk() throws Exception {
        AutographActivity autograph = Robolectric.buildActivity(AutographActivity.class).setup().get();
        ((EditText) autograph.findViewById(R.id.et_autograph)).setText("每天进步一点点");
        autograph.mHeader.findViewById(R.id.action_right_ll).performClick();
        AppTestHelper.idleUntil(autograph::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(autograph).getResultCode());
        assertEquals("每天进步一点点", store.user("parent1").getString("signature"));
        assertEquals("每天进步一点点", UserSession.getInstance().getUserBase().getUserSignature());
    }

    @Test
    public void avatarIsCroppedUploadedAndBecomesTheHead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class,
                new Intent(app, PhotoCropActivity.class).putExtra("pathOfPhotoToCut", photo.getPath())).setup().get();
        CropImageView image = (CropImageView) crop.findViewById(R.id.activity_photo_crop_iv);
        // Glide loads once the view is laid out (frames need the clock to advance)
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        crop.findViewById(R.id.commit_btn).performClick();
        // uploaded over HTTP, then the platform's push over TCP completes it
        AppTestHelper.idleUntil(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String headId = store.user("parent1").getString("headId");
        assertNotNull(store.file(headId));
        assertEquals(headId, UserSession.getInstance().getUserBase().getUserHeadId());
    }

    @Test
    public void feedbackFromTheMorePageReachesThePlatform() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commitNow();
        ViewGroup entries = (ViewGroup) host.findViewById(R.id.ll_more_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (host.getString(R.string.feedback).equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback_desc)).setText("希望增加成绩查询");
        // no tap within the last half second (ActivityUtil.isFastClick)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        feedback.findViewById(R.id.tv_feedback).performClick();
        AppTestHelper.idleUntil(feedback::isFinishing);
        assertEquals("希望增加成绩查询", store.list("feedback").getJSONObject(0).getString("content"));
    }
}
