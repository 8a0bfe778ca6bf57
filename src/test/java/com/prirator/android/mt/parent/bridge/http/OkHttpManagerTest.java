package com.prirator.android.mt.parent.bridge.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.lib.BaseConstant;
import com.prirator.android.lib.capability.request.http.ITRequestResult;
import com.prirator.android.lib.capability.request.http.Param;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.stub.platform.HttpPlatform;
import com.prirator.stub.platform.PlatformStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import de.greenrobot.event.EventBus;

/** OkHttpManager's contract with its callers, against the platform's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpManagerTest {

    /**
     * fastjson fills this bean through its setters, so every field needs one.
     */
    public static class User {
        private String loginName;
        private String name;
        public String getLoginName() { return loginName; }
        public void setLoginName(String loginName) { this.loginName = loginName; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    /**
     * Bean for the list answer, with a single list field.
     */
    public static class Users {
        private List<User> list;
        public List<User> getList() { return list; }
        public void setList(List<User> list) { this.list = list; }
    }

    /** records one request's callbacks and whether all ran on the main thread */
    static class Result<T> implements ITRequestResult<T> {
        T data;
        T failData;
        String msg;
        int code;
        boolean completed;
        /**
         * Starts true and turns false for good if any callback runs off the main thread.
         */
        boolean onMain = true;

        public void onSuccessful(T t) {
            data = t;
            // &= keeps an earlier off-main callback recorded, whatever later callbacks do.
            onMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        public void onFailure(String msg, int code, T t) {
            this.msg = msg;
            this.code = code;
            failData = t;
            onMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        public void onCompleted() {
            completed = true;
        }

        /**
         * Waits for onCompleted, then checks the thread of every result callback seen so far.
         */
        Result<T> await() throws InterruptedException {
            AppTestHelper.idleUntil(() -> completed);
            assertTrue("callbacks on the main thread", onMain);
            return this;
        }
    }

    private OkHttpManager http;
    private PlatformStore store;
    private String base;
    private BaseConstant.BaseEvent posted;

    /**
     * EventBus delivers BaseEvent posts here after register. Only the last event posted is kept.
     */
    public void onEvent(BaseConstant.BaseEvent event) {
        posted = event;
    }

    @Before
    public void setUp() throws Exception {
        http = (OkHttpManager) BridgeFactory.getBridge(BridgeFactory.HTTP, AppTestHelper.boot());
        store = AppTestHelper.store();
        base = AppTestHelper.baseUrl();
        // Register before any request is made, so a TOKEN_INVALID post cannot be missed.
        EventBus.getDefault().register(this);
        // a user endpoint of the test: the user by login name, its data on 20017 when unknown, the list, a check
        HttpPlatform platform = HttpPlatform.start(store);
        // An unknown login name fails with business code 20017 and sends the asked name back as
        // data.
        platform.on("GET", "/test/user", call -> {
            JSONObject user = call.store.user(call.param("loginName"));
            if (user == null) {
                JSONObject asked = new JSONObject();
                asked.put("loginName", call.param("loginName"));
                throw new HttpPlatform.ApiError(20017, "no such user", asked);
            }
            return user;
        });
        platform.on("GET", "/test/users", call -> call.store.list("users"));
        // Served without a token, so the POST below sends none. The answer is the text "true" or
        // "false".
        platform.onPublic("POST", "/test/exists", call -> String.valueOf(call.store.user(call.param("loginName")) != null));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private Param token() {
        return new Param("token", store.issueToken("u-parent-1"));
    }

    @Test
    public void parsesBeanArrayAndRawText() throws Exception {
        Result<User> user = new Result<User>();
        http.requestAsyncGetByTag(base + "/test/user", "Test", user, User.class, token(), new Param("loginName", "parent1"));
        assertEquals("王芳", user.await().data.getName());

        Result<Users> users = new Result<Users>();
        http.requestAsyncGet(base + "/test/users", users, Users.class, token());
        assertEquals("parent1", users.await().data.getList().get(0).getLoginName());

        Result<String> exists = new Result<String>();
        http.requestAsyncPost(base + "/test/exists", exists, String.class, new Param("loginName", "13800000001"));
        assertEquals("true", exists.await().data);
    }

    @Test
    public void businessCodeComesWithItsData() throws Exception {
        Result<User> user = new Result<User>();
        http.requestAsyncGet(base + "/test/user", user, User.class, token(), new Param("loginName", "nobody"));
        user.await();
        assertEquals(20017, user.code);
        // On a business error the failure callback still receives the parsed data.
        assertEquals("nobody", user.failData.getLoginName());
        assertNull(user.data);
        // A business error posts no event on the bus.
        assertNull(posted);
    }

    @Test
    public void expiredTokenPostsTokenInvalid() throws Exception {
        Param token = token();
        // The token is revoked before the request, so the server rejects it with 10005.
        store.revokeToken(token.getValue());
        Result<JSONObject> unread = new Result<JSONObject>();
        http.requestAsyncGet(APPConfiguration.getUnreadCount(), unread, JSONObject.class, token);
        assertEquals(10005, unread.await().code);
        // That code also posts TOKEN_INVALID on the bus.
        assertEquals(BaseConstant.BaseEvent.TOKEN_INVALID, posted);
    }

    @Test
    public void noServerGivesMinusOne() throws Exception {
        Result<String> none = new Result<String>();
        // Port 1 on loopback normally has no listener, so the connection fails. The manager then
        // reports code -1 with NET_ERROR_MSG.
        http.requestAsyncGet("http://127.0.0.1:1/services", none, String.class);
        assertEquals(-1, none.await().code);
        assertEquals(OkHttpManager.NET_ERROR_MSG, none.msg);
    }
}
