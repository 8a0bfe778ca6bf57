package com.prirator.android.mt.parent.activity.main.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.media.RecorderActivity;
import com.prirator.android.mt.parent.activity.myalbum.PhotoPickerActivity;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.stub.platform.PlatformStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Replying to a homework: text and an album photo, a voice recording, an empty reply. */
@RunWith(RobolectricTestRunner.class)
public class WorkReplyActivityTest {

    private static final String REC_ID = "h-18-u-parent-1";

    private PlatformStore store;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.boot();
        store = AppTestHelper.store();
        // The token and the user id are both set for u-parent-1 before any screen starts, so the
        // reply is stored as this parent's answer on homework h-18.
        UserSession.getInstance().setEduToken(store.issueToken("u-parent-1"));
        UserSession.getInstance().setUserId("u-parent-1");
    }

    private static WorkReplyActivity reply(Intent intent) {
        return Robolectric.buildActivity(WorkReplyActivity.class, intent).setup().get();
    }

    /** commits the reply and waits until the screen closes */
    private static void commit(WorkReplyActivity reply) throws Exception {
        reply.findViewById(R.id.action_right_ll).performClick();
        AppTestHelper.idleUntil(reply::isFinishing);
        // Finishing is not enough. The detail screen is later handed RESULT_OK to reload its
        // answers, so the reply must end with that code.
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
    }

    private JSONArray answers() {
        return store.find("homework", "id", "h-18").getJSONArray("answers");
    }

    @Test
    public void textAndAlbumPhotoReplyIsListed() throws Exception {
        WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class,
                new Intent().putExtra("recId", REC_ID)).setup().get();
        AppTestHelper.idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_info_head_title)).length() > 0);
        detail.findViewById(R.id.work_reply_tv).performClick();
        PopupWindow way = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        way.getContentView().findViewById(R.id.reply_photo_way_iv).performClick();
        Intent replyIntent = shadowOf(detail).getNextStartedActivityForResult().intent;

        WorkReplyActivity reply = reply(replyIntent);
        // The photo way opens the album as soon as the reply screen starts, so the first result
        // request is the picker.
        ShadowActivity.IntentForResult album = shadowOf(reply).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), album.intent.getComponent().getClassName());
        File photo = new File(reply.getCacheDir(), "album-1.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // A real 60 x 40 JPEG in the cache, so the upload sends actual image bytes.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(reply).receiveResult(album.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<String>(Collections.singletonList(photo.getPath()))));
        ((EditText) reply.findViewById(R.id.assignment_reply_input_reply_content)).setText("听力已完成");
        commit(reply);

        JSONObject answer = answers().getJSONObject(0);
        assertEquals("听力已完成", answer.getString("answerContent"));
        // fileType 1 marks the album photo; the voice test expects 2.
        assertEquals(1, answer.getJSONArray("fileIds").getJSONObject(0).getIntValue("fileType"));
        // Handing the reply's result back to the detail screen makes it fetch the answers again,
        // and the list then holds exactly this one.
        shadowOf(detail).receiveResult(replyIntent, Activity.RESULT_OK, null);
        ListView list = (ListView) detail.findViewById(R.id.work_answer_lv);
        AppTestHelper.idleUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("听力已完成", ((TextView) row.findViewById(R.id.work_content_tv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_1_iv).getVisibility());
        // The parent's own answer is labelled with the my_reply string.
        assertEquals(detail.getString(R.string.my_reply), ((TextView) row.findViewById(R.id.reply_person_tv)).getText().toString());
    }

    @Test
    public void emptyReplyIsRefused() throws Exception {
        WorkReplyActivity reply = reply(new Intent().putExtra("launchType", 11).putExtra("recId", REC_ID));
        reply.findViewById(R.id.action_right_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reply.getString(R.string.work_reply_file_null), ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
        // Null, not an empty array: a refused reply writes no answers field at all.
        assertEquals(null, answers());
    }

    @Test
    public void voiceRecordingReplyIsStored() throws Exception {
        // Granted before the reply screen starts, because the recorder path needs RECORD_AUDIO.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WorkReplyActivity reply = reply(new Intent().putExtra("launchType", 14).putExtra("recId", REC_ID));
        reply.findViewById(R.id.recorder_start_iv).performClick();
        ShadowActivity.IntentForResult open = shadowOf(reply).getNextStartedActivityForResult();
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, open.intent).setup().get();
        recorder.findViewById(R.id.recorder_record_iv).performClick();
        // Four seconds of looper time between start and stop gives audio_length_sec 4, which is
        // later stored as second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        recorder.findViewById(R.id.recorder_record_iv).performClick();
        Intent recorded = shadowOf(recorder).getResultIntent();
        assertEquals(4, recorded.getIntExtra("audio_length_sec", 0));
        // the microphone: the shadow recorder writes nothing, so the recording's bytes are put in its file here
        FileOutputStream out = new FileOutputStream(recorded.getData().getPath());
        // Nine bytes, six of header and three of body. The stored file must keep this length.
        out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        out.close();
        // The recorder's own result code is passed through unchanged.
        shadowOf(reply).receiveResult(open.intent, shadowOf(recorder).getResultCode(), recorded);
        commit(reply);

        JSONObject voice = answers().getJSONObject(0).getJSONArray("fileIds").getJSONObject(0);
        assertEquals(2, voice.getIntValue("fileType"));
        assertEquals(4, voice.getIntValue("second"));
        assertTrue(store.file(voice.getString("fileId")).length == 9);
    }
}
