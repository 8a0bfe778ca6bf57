package com.prirator.android.mt.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.localstorage.FileProperty;
import com.prirator.android.mt.parent.bridge.cache.localstorage.LocalFileStorageManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.db.DBManager;
import com.prirator.android.mt.parent.bridge.db.gen.ReceivedNotice;
import com.prirator.android.mt.parent.bridge.http.OkHttpManager;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.stub.platform.PlatformStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** The application's start: what initPermissionData sets up, and a request as a presenter sends it. */
@RunWith(RobolectricTestRunner.class)
public class MTApplicationTest {

    private MTApplication app;

    @Before
    public void setUp() throws Exception {
        app = AppTestHelper.boot();
    }

    @Test
    public void initPermissionDataSetsUpStoragePreferencesAndDatabase() {
        LocalFileStorageManager storage = (LocalFileStorageManager) BridgeFactory.getBridge(BridgeFactory.LOCAL_FILE_STORAGE, app);
        assertTrue(new File(storage.getVersionLogPath(), "mt-p.log").isFile());
        assertTrue(new File(storage.getCacheImgFilePath()).isDirectory());
        assertTrue(new File(FileProperty.VOICE.getPath()).isDirectory());

        FTSharedPrefManager prefs = (FTSharedPrefManager) BridgeFactory.getBridge(BridgeFactory.SHARED_PREFERENCE, app);
        assertFalse(prefs.getKDPreferenceUserInfo().getLoginState());
        assertTrue(prefs.getKDPreferenceSetting().getSoundReminder());

        ReceivedNotice notice = new ReceivedNotice();
        notice.setRecId("r1");
        notice.setNoticeId("n1");
        notice.setPublishTime(1000L);
        DBManager db = (DBManager) BridgeFactory.getBridge(BridgeFactory.DATABASE, app);
        db.getNoticeService().add("u-parent-1", Arrays.asList(notice));
        assertEquals("n1", db.getNoticeService().searchAll("u-parent-1").get(0).getNoticeId());
        assertTrue(app.getDatabasePath(DBManager.DB_NAME).isFile());
    }

    @Test
    public void presenterRequestReachesThePlatformAndComesBackParsed() throws Exception {
        PlatformStore store = AppTestHelper.store();
        JSONObject leave = new JSONObject();
        leave.put("parentId", "u-parent-1");
        leave.put("read", false);
        store.list("leave").add(leave);
        UserSession.getInstance().setEduToken(store.issueToken("u-parent-1"));

        // as a presenter does: the HTTP bridge, the view's name as tag, the session's token
        OkHttpManager http = (OkHttpManager) BridgeFactory.getBridge(BridgeFactory.HTTP, app);
        final JSONObject[] unread = new JSONObject[1];
        http.requestAsyncGetByTag(APPConfiguration.getUnreadCount(), "LoginActivity", new ITRequestResult<JSONObject>() {
            public void onSuccessful(JSONObject data) {
                unread[0] = data;
            }

            public void onFailure(String msg, int code, JSONObject data) {
            }

            public void onCompleted() {
            }
        }, JSONObject.class, new Param("token", UserSession.getInstance().getEduToken()));
        AppTestHelper.idleUntil(() -> unread[0] != null);
        assertEquals(1, unread[0].getIntValue("leave"));
        assertEquals(0, unread[0].getIntValue("invited"));
    }
}
