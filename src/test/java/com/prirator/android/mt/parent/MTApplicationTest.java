package com.prirator.android.mt.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.localstorage.FileProperty;
import com.prirator.android.mt.parent.bridge.cache.localstorage.LocalFileStorageManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.db.DBManager;
import com.prirator.android.mt.parent.bridge.db.gen.ReceivedNotice;
import com.prirator.android.mt.parent.testing.AppTestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** The application's start: what initPermissionData sets up. */
@RunWith(RobolectricTestRunner.class)
public class MTApplicationTest {

    private MTApplication app;

    @Before
    public void setUp() throws Exception {
        // boot runs the application start, so every check below sees what startup left behind.
        app = AppTestHelper.boot();
    }

    @Test
    public void initPermissionDataSetsUpStoragePreferencesAndDatabase() {
        LocalFileStorageManager storage = (LocalFileStorageManager) BridgeFactory.getBridge(BridgeFactory.LOCAL_FILE_STORAGE, app);
        // Startup creates the log file itself, not only its directory.
        assertTrue(new File(storage.getVersionLogPath(), "mt-p.log").isFile());
        assertTrue(new File(storage.getCacheImgFilePath()).isDirectory());
        assertTrue(new File(FileProperty.VOICE.getPath()).isDirectory());

        FTSharedPrefManager prefs = (FTSharedPrefManager) BridgeFactory.getBridge(BridgeFactory.SHARED_PREFERENCE, app);
        // After a fresh start the user is logged out and the sound reminder defaults to on.
        assertFalse(prefs.getKDPreferenceUserInfo().getLoginState());
        assertTrue(prefs.getKDPreferenceSetting().getSoundReminder());

        ReceivedNotice notice = new ReceivedNotice();
        notice.setRecId("r1");
        notice.setNoticeId("n1");
        notice.setPublishTime(1000L);
        DBManager db = (DBManager) BridgeFactory.getBridge(BridgeFactory.DATABASE, app);
        // A notice added for a user is read back by searchAll for the same id, and the database
        // file exists on disk.
        db.getNoticeService().add("u-parent-1", Arrays.asList(notice));
        assertEquals("n1", db.getNoticeService().searchAll("u-parent-1").get(0).getNoticeId());
        assertTrue(app.getDatabasePath(DBManager.DB_NAME).isFile());
    }
}
