package com.prirator.android.mt.parent.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.components.mt.sdk.android.service.MTCoreService;
import com.prirator.android.components.mt.sdk.android.service.pojo.LoginData;
import com.prirator.android.lib.ActivityManager;
import com.prirator.android.lib.capability.request.OkHttpClientHelper;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.bridge.db.DBManager;
import com.prirator.android.mt.parent.bridge.db.impl.DefaultHomeworkService;
import com.prirator.android.mt.parent.bridge.db.impl.DefaultKeyValueInfoService;
import com.prirator.android.mt.parent.bridge.db.impl.DefaultNoticeService;
import com.prirator.android.mt.parent.bridge.notification.NotificationManager;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.function.edge.EdgeFactory;
import com.prirator.android.mt.parent.util.LoginManager;

import de.greenrobot.event.EventBus;
import com.prirator.android.mt.parent.util.taskmanage.NoticeDataManager;
import com.prirator.android.mt.parent.util.taskmanage.WorkDataManager;
import com.prirator.stub.platform.HttpPlatform;
import com.prirator.stub.platform.PlatformStore;
import com.prirator.stub.platform.TcpPlatform;
import com.squareup.okhttp.Dispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The one helper of the tests: starts the school platform's stand-in (once per JVM on its ports; each call gives
 * it a fresh store seeded from stubs/platform/seed.json), boots the application as Android and LoadingActivity
 * do, and waits for answers on the main looper.
 */
public final class AppTestHelper {

    private static HttpPlatform http;

    private static TcpPlatform tcp;

    private static PlatformStore store;

    private AppTestHelper() {
    }

    /**
     * starts the stand-in (HTTP and TCP sides) with a fresh store and returns the store; registers the SDK service
     * for the app's bindService
     */
    public static PlatformStore startPlatform() throws IOException, InterruptedException {
        store = new PlatformStore();
        http = HttpPlatform.start(store);
        tcp = TcpPlatform.start(store);
        // every address the app and its SDK read (the SDK's when its service first starts) follows the ports actually
        // served, in case the fixed ones were taken by another program
        System.setProperty("app.url.focusteach", baseUrl());
        System.setProperty("app.url.update", baseUrl());
        System.setProperty("app.url.log.upload", baseUrl() + "/services/logs");
        System.setProperty("mt.sdk.http.base", baseUrl());
        System.setProperty("mt.sdk.servers", "127.0.0.1:" + tcp.port());
        // Registered last on purpose: creating MTCoreService is when the SDK reads its addresses,
        // so the properties above must already be set.
        registerSdkService();
        return store;
    }

    /**
     * Starts the stand-in and returns the booted application (Robolectric ran MTApplication.onCreate) after
     * initPermissionData, as LoadingActivity.initApplication() runs it; no user is logged in.
     */
    public static MTApplication boot() throws Exception {
        // EventBus posts to the main looper of its time, LoginManager registers on it: renew both as a new process would
        for (Class<?> holder : new Class<?>[]{EventBus.class, LoginManager.class}) {
            // Singletons are found by field name, so renaming either field makes getDeclaredField
            // throw NoSuchFieldException and every boot fails.
            Field instance = holder.getDeclaredField(holder == EventBus.class ? "defaultInstance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        startPlatform();
        MTApplication app = (MTApplication) RuntimeEnvironment.getApplication();
        // the previous process's database closes with it
        DBManager.getInstance().clearOnApplicationQuit();
        app.initPermissionData();
        // the session singleton outlives Robolectric's application: start logged out
        UserSession.getInstance().clear();
        // This must come after clearOnApplicationQuit, or the services built here would keep the
        // DAOs of the closed database.
        renewDatabaseSingletons();
        // singletons holding the previous test's application (notification service, unread-count prefs): renew them
        NotificationManager.INSTANCE = null;
        ActivityManager.getInstance().removeAllActivity();
        Field edges = EdgeFactory.class.getDeclaredField("instance");
        edges.setAccessible(true);
        edges.set(null, null);
        return app;
    }

    /**
     * Renews the singletons that hold the DAOs of a (now closed) database, as a new process would: the DB services
     * are created again, the data managers on their next use.
     */
    public static void renewDatabaseSingletons() throws Exception {
        // The services are built anew at once and need a no-argument constructor reachable from
        // this package, since the constructor is not made accessible.
        for (Class<?> service : new Class<?>[]{DefaultNoticeService.class, DefaultHomeworkService.class, DefaultKeyValueInfoService.class}) {
            Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, service.getDeclaredConstructor().newInstance());
        }
        // The data managers are only nulled, so each is built again on its next use.
        for (Class<?> manager : new Class<?>[]{NoticeDataManager.class, WorkDataManager.class}) {
            Field instance = manager.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** the stand-in's state since the last start */
    public static PlatformStore store() {
        return store;
    }

    /** Android's part that Robolectric leaves out: creates MTCoreService and registers its binder for bindService */
    private static void registerSdkService() {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs onCreate; onBind gets no Intent.
        IBinder binder = Robolectric.buildService(MTCoreService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MTCoreService.class), binder);
    }

    /** the base address the stand-in serves on (127.0.0.1:18080 unless that port is taken) */
    public static String baseUrl() {
        // Throws NullPointerException before the first startPlatform, while http is still null.
        return http.baseUrl();
    }

    /**
     * runs the main looper and its timers in 100 ms steps until done, at most 10 s of real time (answers arrive from
     * OkHttp's and the SDK's threads)
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Done is checked before each step, against real time. At about 10 ms a step, up to
        // roughly 1000 steps fit in 10 s, so the looper's clock can run about 100 s ahead and fire
        // timers that far out.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives OkHttp's and the SDK's threads time to post their answers to
            // the looper.
            Thread.sleep(10);
        }
        // Checked again here so that running out of time fails the test instead of returning.
        assertTrue("nothing happened within 10 s", done.getAsBoolean());
    }

    /** runs the main looper until no HTTP call is left (no answer may reach the next test) */
    public static void settle() throws InterruptedException {
        // This local shadows the static http field.
        Dispatcher http = OkHttpClientHelper.getInstance().getOkHttpClient().getDispatcher();
        // The loop stops after 10 quiet steps in a row (about 1 s of looper time) or after 100
        // steps; in the latter case it returns without failing, even with calls still running.
        for (int i = 0, quiet = 0; i < 100 && quiet < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // A single busy step resets the count, so a call that starts after 5 quiet steps needs
            // 10 more.
            quiet = http.getRunningCallCount() + http.getQueuedCallCount() == 0 ? quiet + 1 : 0;
        }
    }

    /** logs the user in through the app's SDK service as LoginPresenter does (password Parent123), waits for the session */
    public static void login(String user) throws Exception {
        // The logged-in user must exist in the seeded store with this password.
        MtSdkServiceManager.getSdkService().asyncLogin(JSONObject.toJSONString(
                new LoginData(user, "Parent123", "ONLINE", "PARENT_MOBILE", "robolectric", "zh_cn")));
        // If the session never gets a UserExt, idleUntil's assertion fails after 10 s.
        idleUntil(() -> UserSession.getInstance().getUserExt() != null);
    }

    /** the body of a GET, as a browser or another device would ask the stand-in */
    public static String get(String url) throws IOException {
        // An error status reaches the caller as an IOException from getInputStream, not as a body.
        return read(new URL(url).openConnection().getInputStream());
    }

    /** the body of a form POST to the stand-in */
    public static String post(String path, String form) throws IOException {
        // Unlike get, this takes a path under baseUrl().
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The request body is closed before the answer is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(c.getInputStream());
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream i = in) {
            return new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
