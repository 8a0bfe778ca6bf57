package com.prirator.android.mt.parent.activity.main.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.annex.AnnexDetailActivity;
import com.prirator.android.mt.parent.activity.qrscan.CustomScanActivity;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.stub.platform.PlatformStore;
import com.prirator.stub.platform.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Homework detail: read, attachment, delete an answer, print an attachment by scanning a printer's code. */
@RunWith(RobolectricTestRunner.class)
public class WorkDetailActivityTest {

    /**
     * This opens homework h-18 for u-parent-1, the homework whose attachment and answers these
     * tests use.
     */
    private static final String REC_ID = "h-18-u-parent-1";

    private PlatformStore store;

    @Before
    public void setUp() {
        // the speaker: the scan's beep plays through the media player shadow
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** the booted app with the seed's parent's session */
    private void loggedIn() throws Exception {
        // The app is booted without the login screens. The session gets a store-issued token, so
        // the platform accepts its requests.
        AppTestHelper.boot();
        store = AppTestHelper.store();
        UserSession.getInstance().setEduToken(store.issueToken("u-parent-1"));
        UserSession.getInstance().setUserId("u-parent-1");
    }

    private WorkDetailActivity open(String recId) throws Exception {
        // Opened as not yet read.
        Intent intent = new Intent().putExtra("recId", recId).putExtra("read", false);
        final WorkDetailActivity activity = Robolectric.buildActivity(WorkDetailActivity.class, intent).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.tv_info_head_title);
        // A non-empty title means the detail has loaded.
        AppTestHelper.idleUntil(() -> title.getText().length() > 0);
        return activity;
    }

    @Test
    public void fromTheStartAHomeworkOpensAfterLoginAndCountsTheRead() throws Exception {
        Activity guide = StartApp.next(StartApp.start());
        guide.findViewById(R.id.btn_login).performClick();
        Activity main = StartApp.login(StartApp.next(guide), StartApp.USER, StartApp.PASSWORD);
        RecyclerView works = StartApp.list(main, 0);
        AppTestHelper.idleUntil(() -> works.getAdapter().getItemCount() > 1);
        works.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = StartApp.next(main);
        TextView title = (TextView) detail.findViewById(R.id.tv_info_head_title);
        AppTestHelper.idleUntil(() -> title.length() > 0);
        assertEquals("英语", title.getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_info_summary)).getText().toString().startsWith("英语老师 发至 李小明"));
        // The read is recorded on the platform just by opening the homework.
        assertTrue(AppTestHelper.store().find("homework", "id", "h-18").getJSONArray("readBy").contains("u-parent-1"));
    }

    /** opens the homework's attachment and its scan-to-print screen */
    private CustomScanActivity openScanForPrint() throws Exception {
        loggedIn();
        WorkDetailActivity detail = open(REC_ID);
        ((LinearLayout) detail.findViewById(R.id.work_annex_ll)).getChildAt(0).performClick();
        // Attachment and scan screens are started for a result, so the test builds each started
        // intent's screen itself.
        Intent annexIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("英语听力练习.pdf", annexIntent.getStringExtra("fileName"));
        AnnexDetailActivity annex = Robolectric.buildActivity(AnnexDetailActivity.class, annexIntent).setup().get();
        annex.findViewById(R.id.scan_for_print_tv).performClick();
        Intent scanIntent = shadowOf(annex).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CustomScanActivity.class, scanIntent).setup().get();
    }

    /** hands a decoded QR text to the scan screen, as the camera's decoder does */
    private static void scan(Activity activity, String text) throws Exception {
        BarcodeView view = ((DecoratedBarcodeView) activity.findViewById(R.id.dbv_scan)).getBarcodeView();
        // The decoder's callback is a private field of BarcodeView, reached by reflection.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    @Test
    public void printsAnAttachmentByScanningThePrintersCode() throws Exception {
        CustomScanActivity scan = openScanForPrint();
        // scanType 3 carries a print token in meta.
        scan(scan, "{\"scanType\":3,\"meta\":{\"token\":\"pc-3f-1\"}}");
        AppTestHelper.idleUntil(scan::isFinishing);
        // The scan screen reports success to the attachment screen.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        JSONObject print = store.list("prints").getJSONObject(0);
        assertEquals("三楼打印机", print.getString("printer"));
        // The print refers to the attachment by its file path on the platform.
        assertEquals("/services/files/a-18-1", print.getString("fileUrl"));
    }

    @Test
    public void expiredPrintCodeIsRefused() throws Exception {
        CustomScanActivity scan = openScanForPrint();
        // With this token the scan is refused with a toast and no print is stored.
        scan(scan, "{\"scanType\":3,\"meta\":{\"token\":\"pc-1f-old\"}}");
        AppTestHelper.idleUntil(scan::isFinishing);
        assertEquals(scan.getString(R.string.scan_qrcode_expired), ShadowToast.getTextOfLatestToast());
        assertTrue(store.list("prints").isEmpty());
    }

    @Test
    public void deletesOwnAnswer() throws Exception {
        loggedIn();
        JSONObject answer = new JSONObject();
        answer.put("answerId", "a-1");
        answer.put("addUserId", "u-parent-1");
        answer.put("answerContent", "已读完");
        answer.put("publishTime", 1767900000000L);
        // An answer with no files.
        answer.put("fileIds", new JSONArray());
        JSONArray answers = new JSONArray();
        answers.add(answer);
        // The store keeps this very array, so the check at the end reads it directly after the
        // delete.
        store.find("homework", "id", "h-18").put("answers", answers);

        WorkDetailActivity activity = open(REC_ID);
        ListView list = (ListView) activity.findViewById(R.id.work_answer_lv);
        AppTestHelper.idleUntil(() -> list.getAdapter().getCount() == 1);
        // getView builds a row bound to the adapter's handlers, so this works even without the
        // list laying out rows.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_ll).performClick();
        // The delete asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_tv).performClick();
        AppTestHelper.idleUntil(() -> list.getAdapter().getCount() == 0);
        assertTrue(answers.isEmpty());
    }
}
