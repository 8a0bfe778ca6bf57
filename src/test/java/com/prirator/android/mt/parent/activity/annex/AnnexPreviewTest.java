package com.prirator.android.mt.parent.activity.annex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.stub.platform.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An attachment's detail screen and its preview through the platform's preview service. */
@RunWith(RobolectricTestRunner.class)
public class AnnexPreviewTest {

    @Test
    public void anAttachmentIsPreviewedInTheViewerThePlatformNames() throws Exception {
        StartApp.start();
        String fileUrl = AppTestHelper.baseUrl() + "/services/files/doc-1";
        // the extras the homework detail passes for an attachment row
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnexDetailActivity.class)
                .putExtra("fileName", "作业说明.txt").putExtra("fileSize", "31B").putExtra("fileSuffix", "txt")
                .putExtra("fileUrl", fileUrl).putExtra("recId", "h-01-u-parent-1").putExtra("fileType", 1)
                .putExtra("previewUrl", AppTestHelper.baseUrl() + "/services/files/preview");
        Activity annex = Robolectric.buildActivity(AnnexDetailActivity.class, intent).setup().get();
        assertEquals("作业说明.txt", ((TextView) annex.findViewById(R.id.file_name_tv)).getText().toString());

        annex.findViewById(R.id.preview_btn).performClick();
        Activity preview = StartApp.next(annex);
        assertTrue(preview instanceof PreviewFileActivity);
        WebView web = (WebView) preview.findViewById(R.id.wv);
        // fileUrl is appended unencoded as the src of the viewer URL the platform returns.
        String viewer = AppTestHelper.baseUrl() + "/services/files/view?src=" + fileUrl;
        // The viewer loads after the preview service answers, so wait for the URL instead of
        // checking at once.
        AppTestHelper.idleUntil(() -> viewer.equals(shadowOf(web).getLastLoadedUrl()));
    }
}
