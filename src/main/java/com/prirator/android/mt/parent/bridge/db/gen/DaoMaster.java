/*
 * Defines schema version 1 for three tables: received notices, received homework and key/value
 * info. It registers their DAOs so that each DaoSession shares one set of DAO configurations.
 * OpenHelper creates the tables on a new file. On any version change it drops and recreates them,
 * so rows stored earlier are lost. A DaoMaster must be built on an open database before newSession
 * can be called.
 */
package com.prirator.android.mt.parent.bridge.db.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This number is passed to SQLiteOpenHelper. Changing it makes existing installs run
     * onUpgrade, which deletes all three tables along with their data.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ReceivedNoticeDao.createTable(db, ifNotExists);
        ReceivedHomeworkDao.createTable(db, ifNotExists);
        KeyValueInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table (the DAOs have no dropTable). */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is a no-op. With false, SQLite
        // raises an error.
        String constraint = ifExists ? "IF EXISTS " : "";
        db.execSQL("DROP TABLE " + constraint + "'RECEIVED_NOTICE'");
        db.execSQL("DROP TABLE " + constraint + "'RECEIVED_HOMEWORK'");
        db.execSQL("DROP TABLE " + constraint + "'KEY_VALUE_INFO'");
    }

    /** Creates the tables on first open, recreates them on schema change. */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Passing false is acceptable because onCreate only runs against a database file that
            // has no tables yet.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // IF EXISTS lets the upgrade succeed even if an earlier version lacked one of these
            // tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ReceivedNoticeDao.class);
        registerDaoClass(ReceivedHomeworkDao.class);
        registerDaoClass(KeyValueInfoDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope gives each session its own identity cache. Loading the same row twice in
        // one session returns the same Java object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
