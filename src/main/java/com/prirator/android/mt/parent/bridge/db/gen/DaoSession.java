/*
 * Builds one greenDAO session over a SQLiteDatabase that owns a DAO for each of three entity
 * types: received notices, received homework and key-value info. The constructor sets up every DAO
 * once, and the getters hand back those same instances for the session's lifetime.
 */
package com.prirator.android.mt.parent.bridge.db.gen;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig receivedNoticeDaoConfig;
    private final DaoConfig receivedHomeworkDaoConfig;
    private final DaoConfig keyValueInfoDaoConfig;

    private final ReceivedNoticeDao receivedNoticeDao;
    private final ReceivedHomeworkDao receivedHomeworkDao;
    private final KeyValueInfoDao keyValueInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config from the map is cloned before initIdentityScope so that this session's
        // identity scope is not set on an object the map may share with other sessions; a class
        // missing from the map makes get return null and this line throw.
        receivedNoticeDaoConfig = daoConfigMap.get(ReceivedNoticeDao.class).clone();
        receivedNoticeDaoConfig.initIdentityScope(type);

        receivedHomeworkDaoConfig = daoConfigMap.get(ReceivedHomeworkDao.class).clone();
        receivedHomeworkDaoConfig.initIdentityScope(type);

        keyValueInfoDaoConfig = daoConfigMap.get(KeyValueInfoDao.class).clone();
        keyValueInfoDaoConfig.initIdentityScope(type);

        // Each DAO must be created only after its config has its identity scope, because the DAO
        // is built from that config.
        receivedNoticeDao = new ReceivedNoticeDao(receivedNoticeDaoConfig, this);
        receivedHomeworkDao = new ReceivedHomeworkDao(receivedHomeworkDaoConfig, this);
        keyValueInfoDao = new KeyValueInfoDao(keyValueInfoDaoConfig, this);

        // Registering each DAO under its entity class lets the base session's generic calls find
        // the right DAO for a given entity object.
        registerDao(ReceivedNotice.class, receivedNoticeDao);
        registerDao(ReceivedHomework.class, receivedHomeworkDao);
        registerDao(KeyValueInfo.class, keyValueInfoDao);
    }
    
    public ReceivedNoticeDao getReceivedNoticeDao() {
        return receivedNoticeDao;
    }

    public ReceivedHomeworkDao getReceivedHomeworkDao() {
        return receivedHomeworkDao;
    }

    public KeyValueInfoDao getKeyValueInfoDao() {
        return keyValueInfoDao;
    }

}
