/*
 * Maps ReceivedNotice entities to rows of the RECEIVED_NOTICE SQLite table for greenDAO's
 * AbstractDao, which runs the generic insert, query, update and delete logic and calls back into
 * this class. Column positions must agree in several places that have to stay in step: the
 * ordinals in Properties, the column order in createTable, and the indexes in bindValues and both
 * readEntity methods. Writing goes from entity through bindValues into a reused statement; reading
 * goes from a cursor row through readEntity, with the key taken from the _id column. Nullable
 * wrapper fields become SQL NULL, and Boolean fields are stored as 0 or 1 integers.
 */
package com.prirator.android.mt.parent.bridge.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RECEIVED_NOTICE".
*/
public class ReceivedNoticeDao extends AbstractDao<ReceivedNotice, Long> {

    /**
     * Must match the table name quoted in createTable.
     */
    public static final String TABLENAME = "RECEIVED_NOTICE";

    /**
     * Properties of entity ReceivedNotice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property carries its column ordinal, Java type, field name, primary-key flag and
         * column name; the ordinal equals the cursor position readEntity uses relative to the
         * offset, so Id at 0 is read from offset + 0. Only Id is flagged as primary key, and it
         * maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property RecId = new Property(2, String.class, "recId", false, "REC_ID");
        public final static Property NoticeId = new Property(3, String.class, "noticeId", false, "NOTICE_ID");
        /**
         * publishTime is a primitive long, unlike endTime, in line with the NOT NULL PUBLISH_TIME
         * column.
         */
        public final static Property PublishTime = new Property(4, long.class, "publishTime", false, "PUBLISH_TIME");
        public final static Property EndTime = new Property(5, Long.class, "endTime", false, "END_TIME");
        public final static Property NoticeType = new Property(6, Integer.class, "noticeType", false, "NOTICE_TYPE");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property SenderName = new Property(8, String.class, "senderName", false, "SENDER_NAME");
        public final static Property NoticeText = new Property(9, String.class, "noticeText", false, "NOTICE_TEXT");
        public final static Property DescImg = new Property(10, String.class, "descImg", false, "DESC_IMG");
        public final static Property AppUsers = new Property(11, String.class, "appUsers", false, "APP_USERS");
        public final static Property Role = new Property(12, String.class, "role", false, "ROLE");
        /**
         * The Boolean properties from here through HasAunnex are stored in INTEGER columns holding
         * 1, 0, or NULL when unset.
         */
        public final static Property Read = new Property(13, Boolean.class, "read", false, "READ");
        public final static Property Join = new Property(14, Boolean.class, "join", false, "JOIN");
        public final static Property OverDue = new Property(15, Boolean.class, "overDue", false, "OVER_DUE");
        public final static Property Withdrawn = new Property(16, Boolean.class, "withdrawn", false, "WITHDRAWN");
        public final static Property ExistPic = new Property(17, Boolean.class, "existPic", false, "EXIST_PIC");
        public final static Property ExistAudio = new Property(18, Boolean.class, "existAudio", false, "EXIST_AUDIO");
        public final static Property HasAunnex = new Property(19, Boolean.class, "hasAunnex", false, "HAS_AUNNEX");
        public final static Property Flag = new Property(20, Integer.class, "flag", false, "FLAG");
    };


    /**
     * The config and session are handed to the base class; no state of its own is kept here.
     */
    public ReceivedNoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the CREATE fails if the table already exists, so pass true when
        // the table may already be present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID, REC_ID, NOTICE_ID and PUBLISH_TIME are NOT NULL, and REC_ID is UNIQUE, so
        // inserting a second row with the same recId violates the constraint; declaring _id as
        // INTEGER PRIMARY KEY makes it SQLite's row id.
        db.execSQL("CREATE TABLE " + constraint + "'RECEIVED_NOTICE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT NOT NULL ," + // 1: userId
                "'REC_ID' TEXT NOT NULL UNIQUE ," + // 2: recId
                "'NOTICE_ID' TEXT NOT NULL ," + // 3: noticeId
                "'PUBLISH_TIME' INTEGER NOT NULL ," + // 4: publishTime
                "'END_TIME' INTEGER," + // 5: endTime
                "'NOTICE_TYPE' INTEGER," + // 6: noticeType
                "'TITLE' TEXT," + // 7: title
                "'SENDER_NAME' TEXT," + // 8: senderName
                "'NOTICE_TEXT' TEXT," + // 9: noticeText
                "'DESC_IMG' TEXT," + // 10: descImg
                "'APP_USERS' TEXT," + // 11: appUsers
                "'ROLE' TEXT," + // 12: role
                "'READ' INTEGER," + // 13: read
                "'JOIN' INTEGER," + // 14: join
                "'OVER_DUE' INTEGER," + // 15: overDue
                "'WITHDRAWN' INTEGER," + // 16: withdrawn
                "'EXIST_PIC' INTEGER," + // 17: existPic
                "'EXIST_AUDIO' INTEGER," + // 18: existAudio
                "'HAS_AUNNEX' INTEGER," + // 19: hasAunnex
                "'FLAG' INTEGER);"); // 20: flag
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ReceivedNotice entity) {
        // The statement is reused across entities, and the nullable fields below are bound only
        // when non-null; clearing first resets every slot to NULL so a value from the previous
        // entity cannot leak into this row.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so each field binds at its Properties ordinal plus one, e.g.
        // id (ordinal 0) at 1 and flag (ordinal 20) at 21. A null id leaves slot 1 NULL, letting
        // SQLite assign the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These three strings are bound without a null check, and Android's bindString rejects
        // null, so userId, recId and noticeId must be set before writing, matching their NOT NULL
        // columns.
        stmt.bindString(2, entity.getUserId());
        stmt.bindString(3, entity.getRecId());
        stmt.bindString(4, entity.getNoticeId());
        stmt.bindLong(5, entity.getPublishTime());
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(6, endTime);
        }
 
        Integer noticeType = entity.getNoticeType();
        if (noticeType != null) {
            stmt.bindLong(7, noticeType);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(9, senderName);
        }
 
        String noticeText = entity.getNoticeText();
        if (noticeText != null) {
            stmt.bindString(10, noticeText);
        }
 
        String descImg = entity.getDescImg();
        if (descImg != null) {
            stmt.bindString(11, descImg);
        }
 
        String appUsers = entity.getAppUsers();
        if (appUsers != null) {
            stmt.bindString(12, appUsers);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(13, role);
        }
 
        Boolean read = entity.getRead();
        if (read != null) {
            // true binds 1 and false binds 0; null leaves the slot NULL, so all three states
            // survive a round trip.
            stmt.bindLong(14, read ? 1l: 0l);
        }
 
        Boolean join = entity.getJoin();
        if (join != null) {
            stmt.bindLong(15, join ? 1l: 0l);
        }
 
        Boolean overDue = entity.getOverDue();
        if (overDue != null) {
            stmt.bindLong(16, overDue ? 1l: 0l);
        }
 
        Boolean withdrawn = entity.getWithdrawn();
        if (withdrawn != null) {
            stmt.bindLong(17, withdrawn ? 1l: 0l);
        }
 
        Boolean existPic = entity.getExistPic();
        if (existPic != null) {
            stmt.bindLong(18, existPic ? 1l: 0l);
        }
 
        Boolean existAudio = entity.getExistAudio();
        if (existAudio != null) {
            stmt.bindLong(19, existAudio ? 1l: 0l);
        }
 
        Boolean hasAunnex = entity.getHasAunnex();
        if (hasAunnex != null) {
            stmt.bindLong(20, hasAunnex ? 1l: 0l);
        }
 
        Integer flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(21, flag);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0; a NULL _id yields a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReceivedNotice readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the Properties ordinal, so the offset lets this row
        // start later in a wider cursor; with offset 3, publishTime comes from column 7. The
        // string columns at ordinals 1 to 3 are read without a null check because the schema
        // forbids NULL there. Boolean columns use getShort != 0, so any non-zero stored value,
        // such as 2, reads as true, and NULL reads as null.
        ReceivedNotice entity = new ReceivedNotice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // userId
            cursor.getString(offset + 2), // recId
            cursor.getString(offset + 3), // noticeId
            cursor.getLong(offset + 4), // publishTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // endTime
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // noticeType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // senderName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // noticeText
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // descImg
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // appUsers
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // role
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // read
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // join
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // overDue
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // withdrawn
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // existPic
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // existAudio
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // hasAunnex
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20) // flag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReceivedNotice entity, int offset) {
        // Refreshes an existing instance in place using the same offsets and null rules as the
        // constructor-based readEntity above; a new column has to be added to both.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setRecId(cursor.getString(offset + 2));
        entity.setNoticeId(cursor.getString(offset + 3));
        entity.setPublishTime(cursor.getLong(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setNoticeType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSenderName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNoticeText(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDescImg(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAppUsers(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRole(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Non-zero reads as true, zero as false, NULL as null.
        entity.setRead(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setJoin(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setOverDue(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setWithdrawn(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setExistPic(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setExistAudio(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setHasAunnex(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setFlag(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ReceivedNotice entity, long rowId) {
        // Since _id is INTEGER PRIMARY KEY, the row id SQLite returns for the insert is the new
        // primary key, so it is written back into the entity and also returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReceivedNotice entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, so the base class treats these entities as changeable in place, as
        // updateKeyAfterInsert and the setter-based readEntity do.
        return true;
    }
    
}
