package com.prirator.android.mt.parent.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.mt.parent.R;
import com.prirator.android.mt.parent.activity.LogActivity;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.localstorage.LocalFileStorageManager;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.android.mt.parent.util.uploadlog.LogUploadService;
import com.prirator.android.mt.parent.view.dialog.SFAlertDialog;
import com.prirator.stub.platform.PlatformStore;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** About: the upgrade check against the stand-in's releases, and the log screen after the taps on the logo. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private PlatformStore store;

    @Before
    public void setUp() throws Exception {
        AppTestHelper.boot();
        store = AppTestHelper.store();
    }

    /**
     * Read the text only once the row is visible. Reading it earlier could catch the label before
     * the upgrade check has answered.
     */
    private TextView versionState(AboutActivity about) throws InterruptedException {
        final TextView state = (TextView) about.findViewById(R.id.have_new_version_tv);
        AppTestHelper.idleUntil(() -> state.getVisibility() == View.VISIBLE);
        return state;
    }

    @Test
    public void newReleaseIsShownAndOffered() throws Exception {
        JSONObject release = new JSONObject();
        release.put("version", "1.1.0.3");
        release.put("advise", "修复了若干问题");
        store.list("releases").add(release);
        // setup() runs create, start and resume, so the upgrade check is already under way here.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("有新版本", versionState(about).getText().toString());

        about.findViewById(R.id.app_upgrade_ll).performClick();
        // The dialog appears only after the click has been processed, so wait for it instead of
        // reading the latest dialog straight away.
        AppTestHelper.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SFAlertDialog);
        SFAlertDialog dialog = (SFAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.alert_content_tv)).getText().toString());
        dialog.findViewById(R.id.alert_ok_tv).performClick();
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download link carries the platform and the offered release's version as query
        // parameters.
        assertTrue(download.getDataString().endsWith("/services/version/download?platform=android&version=1.1.0.3"));
    }

    @Test
    public void latestVersionNeedsNoUpgradeAndTheProtocolOpens() throws Exception {
        // With no release added, the check reports the installed version as the latest.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("已是最新版本", versionState(about).getText().toString());

        about.findViewById(R.id.service_protocol_ll).performClick();
        ReadProtocolActivity protocol = Robolectric.buildActivity(ReadProtocolActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        WebView page = (WebView) protocol.findViewById(R.id.about_agreement_first_profile);
        assertEquals("file:///android_asset/protocol.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void tapsOnTheLogoOpenTheLogsWhichUpload() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // a first tap, then six fast ones
        for (int i = 0; i < 7; i++) {
            about.findViewById(R.id.logo_iv).performClick();
            // Each tap is followed by 60 ms of clock time, so all seven taps fall within about 420
            // ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        LocalFileStorageManager files = (LocalFileStorageManager) BridgeFactory.getBridge(
                "com.prirator.android.mt.parent.goldapple.LOCAL_FILE_STORAGE", app);
        // Append a line to the log file in the directory the storage bridge reports, so the log
        // screen has known text to show.
        FileWriter log = new FileWriter(new File(files.getVersionLogPath(), "mt-p.log"), true);
        log.write("login ok\n");
        log.close();
        LogActivity logs = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        assertTrue(((TextView) logs.findViewById(R.id.log_content_tv)).getText().toString().contains("login ok"));

        logs.findViewById(R.id.upload_log_btn).performClick();
        Intent upload = shadowOf(app).getNextStartedService();
        // The app may start other services first. Skip them until the upload service's intent
        // comes up. If it never comes, this loop throws on a null intent.
        while (!LogUploadService.class.getName().equals(upload.getComponent().getClassName())) {
            upload = shadowOf(app).getNextStartedService();
        }
        // Robolectric does not run a started service by itself, so create it and deliver the start
        // with flags 0 and start id 1.
        Robolectric.buildService(LogUploadService.class, upload).create().startCommand(0, 1);
        AppTestHelper.idleUntil(() -> !store.list("logs").isEmpty());
        // The uploaded record carries the app's own version.
        assertEquals("1.1.0.2", store.list("logs").getJSONObject(0).getString("version"));
    }
}
