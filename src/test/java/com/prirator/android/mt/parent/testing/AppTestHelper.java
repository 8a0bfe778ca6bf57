package com.prirator.android.mt.parent.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import com.prirator.android.components.mt.sdk.android.service.MTCoreService;

import com.prirator.stub.platform.HttpPlatform;
import com.prirator.stub.platform.PlatformStore;
import com.prirator.stub.platform.TcpPlatform;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The one helper of the tests: starts the school platform's stand-in (once per JVM on its ports; each call gives
 * it a fresh store seeded from stubs/platform/seed.json) and waits for answers on the main looper.
 */
public final class AppTestHelper {

    private static HttpPlatform http;

    private AppTestHelper() {
    }

    /**
     * starts the stand-in (HTTP and TCP side) with a fresh store and returns the store; registers the SDK service
     * for the app's bindService
     */
    public static PlatformStore startPlatform() throws IOException {
        PlatformStore store = new PlatformStore();
        http = HttpPlatform.start(store);
        // the SDK's settings (read when its service first starts) follow the ports actually served
        System.setProperty("mt.sdk.servers", "127.0.0.1:" + TcpPlatform.start(store).port());
        System.setProperty("mt.sdk.http.base", http.baseUrl());
        registerSdkService();
        return store;
    }

    /** Android's part that Robolectric leaves out: creates MTCoreService and registers its binder for bindService */
    private static void registerSdkService() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(MTCoreService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MTCoreService.class), binder);
    }

    /** the base address the stand-in serves on (127.0.0.1:18080 unless that port is taken) */
    public static String baseUrl() {
        return http.baseUrl();
    }

    /** idles the main looper until done (OkHttp answers arrive from its threads), at most 5 s */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer within 5 s", done.getAsBoolean());
    }
}
