/*
 * Deletes all stored key-value rows for one user through a single shared instance, using the
 * key-value DAO held by the database manager.
 */
package com.prirator.android.mt.parent.bridge.db.impl;

import com.prirator.android.mt.parent.bridge.db.DBManager;
import com.prirator.android.mt.parent.bridge.db.gen.KeyValueInfo;
import com.prirator.android.mt.parent.bridge.db.gen.KeyValueInfoDao;
import com.prirator.android.mt.parent.bridge.db.interfaces.IKeyValueInfoService;

import de.greenrobot.dao.query.DeleteQuery;

public class DefaultKeyValueInfoService implements IKeyValueInfoService {

    private static DefaultKeyValueInfoService instance = new DefaultKeyValueInfoService();

    /**
     * Read when the singleton is built at class load, so the database manager must already be
     * usable by then.
     */
    private KeyValueInfoDao dao = DBManager.getInstance().getKeyValueInfoDao();

    public static DefaultKeyValueInfoService getInstance() {
        return instance;
    }

    @Override
    public void clear(String userId) {
        DeleteQuery<KeyValueInfo> qb = dao.queryBuilder()
                .where(KeyValueInfoDao.Properties.UserId.eq(userId))
                .buildDelete();

        // Runs the delete in SQL without detaching matching entities from the DAO's identity
        // scope, so objects already loaded for this user can stay cached.
        qb.executeDeleteWithoutDetachingEntities();
    }
}
