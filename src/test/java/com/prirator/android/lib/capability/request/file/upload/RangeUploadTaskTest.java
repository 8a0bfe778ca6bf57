package com.prirator.android.lib.capability.request.file.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.stub.platform.PlatformStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Slices arrive in order and make one file on the platform; a refused token ends in onFailure. */
@RunWith(RobolectricTestRunner.class)
public class RangeUploadTaskTest {

    /**
     * Keeps the last callback values. slices counts onProcess calls.
     */
    static class Recorder implements TaskCallback {
        String key;
        Throwable error;
        int slices;

        public void onSuccessful(long id, String key) {
            this.key = key;
        }

        public void onFailure(long id, Throwable throwable) {
            error = throwable;
        }

        public void onProcess(long id, long currentBytes, long totalBytes) {
            slices++;
        }
    }

    @Test
    public void uploadsInSlicesAndFailsOnARefusedToken() throws Exception {
        PlatformStore store = AppTestHelper.startPlatform();
        String url = AppTestHelper.baseUrl() + "/services/files/upload/range";
        byte[] content = "0123456789".getBytes();

        Recorder ok = new Recorder();
        // The content is 10 bytes in slices of 4: 4, 4 and 2, so three onProcess calls are
        // expected.
        new RangeUploadTask(1, url, content, "/sdcard/a.amr", "upload",
                Arrays.asList(new KeyValue("token", store.issueToken("u-parent-1")), new KeyValue("type", "3")), 4, ok).run();
        assertEquals(3, ok.slices);
        // The key passed to onSuccessful names the joined file on the platform, and its bytes must
        // equal the content.
        assertArrayEquals(content, store.file(ok.key));

        Recorder refused = new Recorder();
        new RangeUploadTask(2, url, content, "a.amr", "upload", Arrays.asList(new KeyValue("token", "expired")), 4, refused).run();
        // A refused token must end in onFailure, with the platform's code 10005 in the message.
        assertTrue(refused.error.getMessage().contains("10005"));
    }
}
