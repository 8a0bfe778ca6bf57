package com.prirator.android.components.mt.sdk.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.components.mt.sdk.android.ContextHolder;
import com.prirator.android.components.mt.sdk.android.service.pojo.LoginData;
import com.prirator.stub.platform.PlatformStore;
import com.prirator.stub.platform.TcpPlatform;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK service logging in over its TCP connection to the platform's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MTCoreServiceTest {

    private static PlatformStore store;

    private final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();
    private IMTService service;

    @BeforeClass
    public static void startPlatform() throws Exception {
        store = new PlatformStore();
        System.setProperty("mt.sdk.servers", "127.0.0.1:" + TcpPlatform.start(store).port());
    }

    @Before
    public void bind() throws Exception {
        service = (IMTService) Robolectric.buildService(MTCoreService.class).create().get().onBind(null);
        service.registerCallback((IMTServiceCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IMTServiceCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.asList(args)));
                    return null;
                }));
    }

    @After
    public void logout() throws Exception {
        service.asyncLogout();
        calls.poll(5, TimeUnit.SECONDS);
    }

    private String login(String password) throws Exception {
        service.asyncLogin(JSONObject.toJSONString(new LoginData("parent1", password, "ONLINE", "PARENT_MOBILE", "robolectric", "zh_cn")));
        return calls.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void loginIssuesATokenOfThePlatformAndLogoutRevokesIt() throws Exception {
        String call = login("Parent123");
        assertEquals("privateLoginSuccessful", call.substring(0, call.indexOf('[')));
        String token = ContextHolder.getSessionManager().getToken();
        assertEquals("u-parent-1", store.userIdOf(token));
        assertEquals("parent1", ContextHolder.getSessionManager().getUser().getUserName());

        service.asyncLogout();
        assertEquals("privateLogoutSuccessful", calls.poll(5, TimeUnit.SECONDS));
        assertNull(store.userIdOf(token));
    }

    @Test
    public void wrongPasswordFailsWith10001() throws Exception {
        assertEquals("privateLoginFailed[10001]", login("wrong"));
        assertNull(ContextHolder.getSessionManager().getUserId());
    }
}
