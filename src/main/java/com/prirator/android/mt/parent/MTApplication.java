/*
 * Application entry point that loads configuration in every process, then does the main setup in
 * initPermissionData and lighter setup for some secondary processes. getOtherProcess names seven
 * extra processes, and initOtherProcess only configures file storage and logging for the camera
 * and core ones. Below API 24, attachBaseContext starts a DaemonClient pairing the core and
 * process2 processes with their service and receiver classes. Static helpers hold the shared IM
 * model, a loading flag and a Handler, and test whether the package's main process is in the
 * background.
 */
package com.prirator.android.mt.parent;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import ch.qos.logback.classic.Level;

import com.prirator.android.components.mt.sdk.android.service.MTCoreService;
import com.prirator.android.components.mt.sdk.android.service.keepalive.Receiver1;
import com.prirator.android.components.mt.sdk.android.service.keepalive.Receiver2;
import com.prirator.android.components.mt.sdk.android.service.keepalive.Service2;
import com.prirator.android.lib.application.BaseApplication;
import com.prirator.android.lib.util.crash.CrashHandler;
import com.prirator.android.lib.util.device.Device;
import com.prirator.android.mt.parent.bean.IM.IMModelImpl;
import com.prirator.android.mt.parent.bean.IM.interfaces.IMModel;
import com.prirator.android.mt.parent.bridge.BridgeFactory;
import com.prirator.android.mt.parent.bridge.BridgeLifeCycleSetKeeper;
import com.prirator.android.mt.parent.bridge.cache.localstorage.LocalFileStorageManager;
import com.prirator.android.mt.parent.bridge.tcp.MtSdkServiceManager;
import com.prirator.android.mt.parent.constant.APPConfiguration;
import com.prirator.android.mt.parent.function.push.AppPushManager;
import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 
 *  @Title: MTApplication
 *  @Description: 程序入口
 */
public class MTApplication extends BaseApplication {

    /**
     * Created when the class is initialized, so it binds to the Looper of the thread that
     * constructs the application.
     */
    public static final Handler mHandler = new Handler();

    /** 应用启动的时候,是否弹出了欢迎页或者其他的广告*/
    private static boolean hasLoading = false;

    public static String currentActivityName = "";

    /**
     * Only set below API 24 by attachBaseContext; otherwise it stays null.
     */
    private DaemonClient mDaemonClient;

    /**
     * Shared across callers through the static setter; read through getModel, which never returns
     * null.
     */
    private static IMModel model;

    public MTApplication() {

    }

    @Override
    public void onCreate() {
        // 读取 assets 中的配置（接口地址等），各进程都需要
        APPConfiguration.init(this);
        // Configuration is loaded before the base class's startup runs, so anything it triggers
        // can already read APPConfiguration.
        super.onCreate();
    }

    @Override
    public void initData() {
        super.initData();
        initStrictMode();

    }

    /**
     * Order matters: BridgeFactory.init has to run before BridgeFactory.getBridge fetches the
     * storage manager, and the umeng setup relies on the app key that APPConfiguration.init loaded
     * in onCreate.
     */
    public void initPermissionData() {

        // 初始化lib
        BridgeFactory.init(this);
        // 注册回调管理器
        BridgeLifeCycleSetKeeper.getInstance().initOnApplicationCreate(this);
        // 初始化设备信息
        Device.getInstance().initDevice(this, "1.1.0.2", "qq");

        // 推送初始化
        AppPushManager.registerPush(getContext());

        // crash log 收集
        CrashHandler.getInstance().init(this);

        // 获取本地存储管理器，需要放在initLog之前，否则将获取不到日志文件路径
        LocalFileStorageManager manager = (LocalFileStorageManager) BridgeFactory.getBridge("com.prirator.android.mt.parent.goldapple.LOCAL_FILE_STORAGE", getContext());

        // 初始化日志控件
        initLog(manager.getVersionLogPath(), "mt-p", Level.INFO, 7);

        // umeng初始化
        initUmengAnaly();

        // 绑定 SDK 服务（启动页等待绑定结果）
        MtSdkServiceManager.bindSDKService();

        l.i("initPermissionData success");

    }

    @Override
    public String[] getOtherProcess() {
        // 声明其他进程需要初始化的进程名称

        String UMENG_PROCESS_NAME = "com.prirator.android.mt.parent.goldapple:push";
        String CAMERA_PROCESS_NAME = "com.prirator.android.mt.parent.goldapple:camera";
        String JPUSH_PROCESS_NAME = "com.prirator.android.mt.parent.goldapple:pushcore";
        String XIAOMI_PROCESS_NAME = "com.prirator.android.mt.parent.goldapple:pushservice";
        String SDK_PROTECT_PROCESS_NAME = "com.prirator.android.mt.parent.goldapple:protect";
        String SDK_PROCESS_NAME = "com.prirator.android.mt.parent.goldapple:core";
        String NATIVE_PROCESS_NAME = "com.prirator.android.mt.parent.goldapple:process2";

        // Seven names in a new array on each call; only camera and core get any work in
        // initOtherProcess.
        String[] process = {UMENG_PROCESS_NAME, CAMERA_PROCESS_NAME, JPUSH_PROCESS_NAME, XIAOMI_PROCESS_NAME, SDK_PROTECT_PROCESS_NAME, SDK_PROCESS_NAME, NATIVE_PROCESS_NAME};

        return process;
    }

    @Override
    public void initOtherProcess(String processName) {
        // 在这里回调具体的初始化其他进程的具体实现
        if (processName.equals("com.prirator.android.mt.parent.goldapple:camera") || processName.equals("com.prirator.android.mt.parent.goldapple:core")) {
            // Storage is initialized before getVersionLogPath is read, the same ordering
            // initPermissionData keeps for the main process.
            LocalFileStorageManager manager = LocalFileStorageManager.getInstance(); manager.initOnApplicationCreate(this);
            // Same arguments as the main process's initLog call.
            initLog(manager.getVersionLogPath(), "mt-p", Level.INFO, 7);
        }
    }

    /**
     * 友盟初始化
     */
    private void initUmengAnaly() {

        // The app key comes from APPConfiguration, which onCreate loaded earlier; the channel
        // string matches the one passed to Device.
        MobclickAgent.UMAnalyticsConfig umAnalyticsConfig = new MobclickAgent.UMAnalyticsConfig(this, APPConfiguration.getUmengKeyOfApp(), "qq");
        MobclickAgent.startWithConfigure(umAnalyticsConfig);
        // 加密传输
        MobclickAgent.enableEncrypt(false);
        // 禁用统计页面功能
        MobclickAgent.openActivityDurationTrack(false);

        // 设置调试模式开关
        MobclickAgent.setDebugMode(false);

        // 普通统计场景类型
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * 严格模式策略，此处禁用
     */
    private void initStrictMode() {
    }

    public static IMModel getModel() {
        // When nothing was set, each call builds a new IMModelImpl with three empty strings and
        // doesn't keep it, so only setModel makes calls share one instance.
        return model == null?new IMModelImpl("", "", ""):model;
    }

    public static void setModel(IMModel _model) {
        model = _model;
    }

    /**
     * 判断本应用进程处于前台还是后台
     * 
     * @param context
     * @return
     */

    public static boolean isInBackground(Context context) {
        // Starts false, so a missing process list or no process named after the package both
        // report foreground.
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // 得到运行的进程信息
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            isInBackground = false;
        } else {
            // Only the process whose name equals the package name, normally the main process, is
            // examined.
            String currentProcessName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningApps) {
                // 如果是自己的进程
                if (processInfo.processName.equals(currentProcessName)) {
                    // Foreground gives false, visible and empty leave the current value, and every
                    // other importance, including 130, gives true; for example a main process at
                    // IMPORTANCE_SERVICE returns true, one at IMPORTANCE_VISIBLE returns false.
                    switch (processInfo.importance) {
                        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                            isInBackground = false;
                            break;
                        case 130: // 旧版本 SDK 的可感知级别
                            isInBackground = true;
                            break;
                        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY:
                            break;

                        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE:
                            isInBackground = true;
                            break;
                        case ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND:

                            isInBackground = true;
                            break;
                        default:
                            isInBackground = true;
                            break;
                    }
                }
            }
        }
        return isInBackground;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static boolean isHasLoading() {
        return hasLoading;
    }

    public static void setHasLoading(boolean hasLoading) {
        MTApplication.hasLoading = hasLoading;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in every process of the app, before onCreate, since Android calls attachBaseContext
        // first.
        if (Build.VERSION.SDK_INT < 24) {
            mDaemonClient = new DaemonClient(createDaemonConfigurations());
            mDaemonClient.onAttachBaseContext(base);// 只在7.0以下进行绑定服务
        }
    }

    private DaemonConfigurations createDaemonConfigurations() {
        // Pairs the core process with MTCoreService and Receiver1; the second entry pairs process2
        // with Service2 and Receiver2. Both process names also appear in getOtherProcess.
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(

                "com.prirator.android.mt.parent.goldapple:core",

                MTCoreService.class.getCanonicalName(),

                Receiver1.class.getCanonicalName());
        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(

                "com.prirator.android.mt.parent.goldapple:process2",

                Service2.class.getCanonicalName(),

                Receiver2.class.getCanonicalName());
        return new DaemonConfigurations(configuration1, configuration2);
    }
}
