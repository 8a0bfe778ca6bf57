/*
 * Owns the app's single greenDAO database session and hands out its DAOs and the data services.
 * initOnApplicationCreate opens the database file and builds the session; clearOnApplicationQuit
 * closes it. Each DAO getter goes through getDaoSession, which reopens the database with the
 * global application context if the session is null, for example after quit or in a process where
 * the app never initialised it. The service getters return singletons from the impl package and do
 * not touch the session here.
 */
package com.prirator.android.mt.parent.bridge.db;

import android.content.Context;

import com.prirator.android.lib.application.BaseApplication;
import com.prirator.android.mt.parent.bridge.BridgeLifeCycleListener;
import com.prirator.android.mt.parent.bridge.db.gen.DaoMaster;
import com.prirator.android.mt.parent.bridge.db.gen.DaoSession;
import com.prirator.android.mt.parent.bridge.db.gen.KeyValueInfoDao;
import com.prirator.android.mt.parent.bridge.db.gen.ReceivedHomeworkDao;
import com.prirator.android.mt.parent.bridge.db.gen.ReceivedNoticeDao;
import com.prirator.android.mt.parent.bridge.db.impl.DefaultHomeworkService;
import com.prirator.android.mt.parent.bridge.db.impl.DefaultKeyValueInfoService;
import com.prirator.android.mt.parent.bridge.db.impl.DefaultNoticeService;
import com.prirator.android.mt.parent.bridge.db.interfaces.IHomeworkService;
import com.prirator.android.mt.parent.bridge.db.interfaces.IKeyValueInfoService;
import com.prirator.android.mt.parent.bridge.db.interfaces.INoticeService;

/**
 * 数据库管理：打开 focusedu-p.db，提供各 DAO 与数据服务
 */
public class DBManager implements BridgeLifeCycleListener {

    public static final String DB_NAME = "focusedu-p.db";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final DBManager instance = new DBManager();

    private DaoMaster.OpenHelper helper;

    private DaoSession daoSession;

    private DBManager() {
    }

    public static DBManager getInstance() {
        return instance;
    }

    @Override
    public synchronized void initOnApplicationCreate(Context context) {
        // A non-null helper means the database is already open, so repeated calls do nothing.
        if (helper != null) {
            return;
        }
        helper = new DaoMaster.OpenHelper(context, DB_NAME);
        // getWritableDatabase runs OpenHelper.onCreate the first time the file is created. It runs
        // onUpgrade if the stored schema version differs from the current one.
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    @Override
    public synchronized void clearOnApplicationQuit() {
        if (helper != null) {
            helper.close();
            // Both fields are set to null so that the next DAO request goes through getDaoSession
            // and reopens the database, instead of using a closed one.
            helper = null;
            daoSession = null;
        }
    }

    /**
     * 未经应用初始化（如其他进程）时按全局上下文打开
     */
    private synchronized DaoSession getDaoSession() {
        // Both methods synchronise on this instance, so this nested call re-enters the lock
        // already held here and cannot interleave with quit.
        if (daoSession == null) {
            initOnApplicationCreate(BaseApplication.getContext());
        }
        return daoSession;
    }

    public ReceivedNoticeDao getReceivedNoticeDao() {
        return getDaoSession().getReceivedNoticeDao();
    }

    public ReceivedHomeworkDao getReceivedHomeworkDao() {
        return getDaoSession().getReceivedHomeworkDao();
    }

    public KeyValueInfoDao getKeyValueInfoDao() {
        return getDaoSession().getKeyValueInfoDao();
    }

    /**
     * Returned without opening the database. Any database access happens inside the service
     * itself.
     */
    public INoticeService getNoticeService() {
        return DefaultNoticeService.getInstance();
    }

    public IHomeworkService getHomeworkService() {
        return DefaultHomeworkService.getInstance();
    }

    public IKeyValueInfoService getKeyValueInfoService() {
        return DefaultKeyValueInfoService.getInstance();
    }
}
