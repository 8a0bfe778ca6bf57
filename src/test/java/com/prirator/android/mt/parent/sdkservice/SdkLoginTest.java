package com.prirator.android.mt.parent.sdkservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.components.mt.sdk.MTRuntime;
import com.prirator.android.components.mt.sdk.android.service.IntentAction;
import com.prirator.android.components.mt.sdk.android.service.MTCoreService;
import com.prirator.android.components.mt.sdk.android.service.pojo.LoginData;
import com.prirator.android.lib.capability.request.OkHttpClientHelper;
import com.prirator.android.mt.parent.MTApplication;
import com.prirator.android.mt.parent.bean.event.Event;
import com.prirator.android.mt.parent.bean.event.LoginFailEvent;
import com.prirator.android.mt.parent.bean.event.UpdateSignatureEvent;
import com.prirator.android.mt.parent.bean.rsp.RespLoginIdCode;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.mt.parent.bridge.cache.sharePref.FTSharedPrefUser;
import com.prirator.android.mt.parent.bridge.session.UserSession;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.testing.AppTestHelper;
import com.prirator.android.mt.parent.util.LoginManager;
import com.prirator.stub.platform.PlatformStore;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.squareup.okhttp.Request;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

/** Login, captcha, logout, kick-out and the service's restart through the app's SDK service and its TCP connection to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {

    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private PlatformStore store;

    public void onEvent(Event event) {
        events.add(event);
    }

    public void onEvent(LoginFailEvent event) {
        events.add(event.getCode());
    }

    public void onEvent(UpdateSignatureEvent event) {
        events.add(event.signature());
    }

    @Before
    public void setUp() throws Exception {
        AppTestHelper.boot();
        store = AppTestHelper.store();
        AppTestHelper.idleUntil(() -> ServiceUtil.mBindSuccessful);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        MtSdkServiceManager.getSdkService().asyncLogout();
        assertEquals(Event.LOGOUT_SUCCESS, next());
        EventBus.getDefault().unregister(this);
    }

    private Object next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    /** as LoginPresenter.login does */
    private Object login(String password, String captcha) throws Exception {
        LoginData data = new LoginData("parent1", password, "ONLINE", "PARENT_MOBILE", "robolectric", "zh_cn");
        data.setIdentityCode(captcha);
        data.setNeedIdentify(captcha != null);
        MtSdkServiceManager.getSdkService().asyncLogin(JSONObject.toJSONString(data));
        return next();
    }

    @Test
    public void loginFillsTheSessionThenSignatureAndLogout() throws Exception {
        assertEquals(Event.LOGIN_SUCCESS, login("Parent123", null));
        UserSession session = UserSession.getInstance();
        assertEquals("u-parent-1", store.userIdOf(session.getEduToken()));
        assertEquals("parent1", session.getUserBase().getUserName());
        assertEquals("13800000001", session.getUserExt().getMobile());
        assertEquals("u-parent-1", MTApplication.getModel().getUserId());

        MtSdkServiceManager.getSdkService().asyncUpdateMySignature("好好学习");
        assertEquals("好好学习", next());
        assertEquals("好好学习", store.user("parent1").getString("signature"));

        String token = session.getEduToken();
        MtSdkServiceManager.getSdkService().asyncLogout();
        assertEquals(Event.LOGOUT_SUCCESS, next());
        assertNull(store.userIdOf(token));
    }

    @Test
    public void captchaIsAskedAfterThreeWrongPasswords() throws Exception {
        for (int i = 0; i < 3; i++) {
            assertEquals(10001, login("wrong", null));
        }
        assertEquals(10021, login("Parent123", null));

        // the captcha as LoginPresenter fetches it; the code is read from the stand-in's log like the image
        final String[] logged = new String[1];
        Logger.getLogger("platform.captcha").addHandler(new Handler() {
            public void publish(LogRecord record) {
                logged[0] = record.getMessage().substring(record.getMessage().lastIndexOf(' ') + 1);
            }
            public void flush() {
            }
            public void close() {
            }
        });
        String url = MTRuntime.getHttpBase() + "/im/identity?userName=parent1&equipment=MOBILE_ANDROID";
        String body = OkHttpClientHelper.getInstance().getOkHttpClient().newCall(new Request.Builder().get().url(url).build())
                .execute().body().string();
        byte[] png = Base64.decode(JSONObject.parseObject(body, RespLoginIdCode.class).getImageData(), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));

        assertEquals(Event.LOGIN_SUCCESS, login("Parent123", logged[0]));
    }

    @Test
    public void olderSessionIsKickedOutByALoginElsewhere() throws Exception {
        assertEquals(Event.LOGIN_SUCCESS, login("Parent123", null));
        String token = UserSession.getInstance().getEduToken();

        String[] server = System.getProperty("mt.sdk.servers").split(":");
        try (Socket other = new Socket(server[0], Integer.parseInt(server[1]))) {
            byte[] head = Messages.Head.newBuilder().setCmd("LoginReq").setSeq("1").build().toByteArray();
            byte[] body = Messages.LoginReq.newBuilder().setUserName("parent1").setPassword("Parent123").build().toByteArray();
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            out.writeByte(0);
            out.writeInt(head.length);
            out.writeInt(body.length);
            out.write(head);
            out.write(body);
            DataInputStream in = new DataInputStream(other.getInputStream());
            in.readByte();
            byte[] answer = new byte[in.readInt()];
            in.readInt();
            in.readFully(answer);
            assertEquals(0, Messages.Head.parseFrom(answer).getCode());
            assertEquals(Event.KICKOUT, next());
        }
        assertNull(store.userIdOf(token));
    }

    @Test
    public void aBackgroundLoginGivesUpWhileTheSdkServiceIsGone() throws Exception {
        FTSharedPrefUser user = ((FTSharedPrefManager) BridgeFactory.getBridge(BridgeFactory.SHARED_PREFERENCE,
                RuntimeEnvironment.getApplication())).getKDPreferenceUserInfo();
        user.setUserName("parent1");
        user.setPsd("Parent123");
        // the service's process went away; binding again answers on the main thread, which this test holds
        Field connection = ServiceUtil.class.getDeclaredField("CONNECTION");
        connection.setAccessible(true);
        ((ServiceConnection) connection.get(null)).onServiceDisconnected(new ComponentName(RuntimeEnvironment.getApplication(), MTCoreService.class));
        Thread login = new Thread(LoginManager.getInstance()::doBgLogin);
        login.start();
        login.join(10000);
        assertFalse("the background login still tries to bind", login.isAlive());
        AppTestHelper.idleUntil(() -> ServiceUtil.mBindSuccessful);
    }

    @Test
    public void timeTickRestartsTheStoppedSdkService() {
        Robolectric.buildService(MTCoreService.class).create().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        assertEquals(IntentAction.MT_SERVICE_CORE_BOOT, started.get(started.size() - 1).getAction());
    }
}
