package com.prirator.android.mt.parent.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirator.stub.platform.HttpPlatform;
import com.prirator.stub.platform.PlatformStore;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The one helper of the tests: starts the school platform's stand-in (once per JVM on its ports; each call gives
 * it a fresh store seeded from stubs/platform/seed.json) and waits for answers on the main looper.
 */
public final class AppTestHelper {

    private static HttpPlatform http;

    private AppTestHelper() {
    }

    /** starts the stand-in with a fresh store and returns the store */
    public static PlatformStore startPlatform() throws IOException {
        PlatformStore store = new PlatformStore();
        http = HttpPlatform.start(store);
        return store;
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
