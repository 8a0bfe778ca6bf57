/*
 * Maps KeyValueInfo to the KEY_VALUE_INFO table using greenDAO's AbstractDao. createTable defines
 * four columns in a fixed order. bindValues writes an entity into SQL statement parameters 1 to 4
 * in that order, and the readEntity methods read the same order from a cursor starting at offset.
 * Properties exposes the same order for query building. Any column change must be made the same
 * way in createTable, Properties, bindValues and both readEntity methods.
 */
package com.prirator.android.mt.parent.bridge.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "KEY_VALUE_INFO".
*/
public class KeyValueInfoDao extends AbstractDao<KeyValueInfo, Long> {

    public static final String TABLENAME = "KEY_VALUE_INFO";

    /**
     * Properties of entity KeyValueInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position. It must match the parameter index minus one
         * in bindValues and the cursor offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
    };


    public KeyValueInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid. Inserting NULL there makes SQLite
        // assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "'KEY_VALUE_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT NOT NULL ," + // 1: userId
                "'KEY' TEXT NOT NULL ," + // 2: key
                "'VALUE' TEXT);"); // 3: value
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, KeyValueInfo entity) {
        // The same compiled statement is reused across entities. Clearing it stops a previous
        // entity's id or value from carrying over when this entity's field is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When the id is null, parameter 1 stays unbound, which means NULL, so SQLite
            // generates the key.
            stmt.bindLong(1, id);
        }
        // Parameters 2 and 3 are bound unconditionally. SQLiteProgram.bindString throws
        // IllegalArgumentException on null, so userId and key must be set before insert or update.
        stmt.bindString(2, entity.getUserId());
        stmt.bindString(3, entity.getKey());
 
        String value = entity.getValue();
        if (value != null) {
            // An unbound parameter 4 leaves VALUE as NULL. This matches readEntity, which turns a
            // NULL VALUE back into null.
            stmt.bindString(4, value);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the same reader work when the table's columns start partway through a
        // joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KeyValueInfo readEntity(Cursor cursor, int offset) {
        KeyValueInfo entity = new KeyValueInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // userId
            cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KeyValueInfo entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, which lets greenDAO
        // refresh a cached object in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setKey(cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(KeyValueInfo entity, long rowId) {
        // Called after an insert so the entity carries its generated key. Later updates and
        // deletes then target the right row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(KeyValueInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update() on this DAO, which locates the row by the _id returned
        // from getKey.
        return true;
    }
    
}
