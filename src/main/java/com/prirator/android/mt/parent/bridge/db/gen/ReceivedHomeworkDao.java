/*
 * Maps ReceivedHomework objects to the SQLite table RECEIVED_HOMEWORK for greenDAO. Properties
 * lists the 21 columns, and each ordinal must agree with the column order in createTable, with the
 * cursor offset used in both readEntity methods, and with the bind index minus one in bindValues;
 * changing one of these without the others misplaces data. Writes go through bindValues and reads
 * through readKey and readEntity. After an insert, updateKeyAfterInsert stores the new row id in
 * the entity so that later updates and deletes by key reach the same row.
 */
package com.prirator.android.mt.parent.bridge.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RECEIVED_HOMEWORK".
*/
public class ReceivedHomeworkDao extends AbstractDao<ReceivedHomework, Long> {

    /**
     * Must equal the table name used in createTable, since the base DAO builds its statements from
     * the configured table name.
     */
    public static final String TABLENAME = "RECEIVED_HOMEWORK";

    /**
     * Properties of entity ReceivedHomework.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property flagged as primary key; it maps to the "_id" column, and its ordinal 0
         * means cursor offset + 0 and bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property SubjectName = new Property(2, String.class, "subjectName", false, "SUBJECT_NAME");
        public final static Property RecId = new Property(3, String.class, "recId", false, "REC_ID");
        public final static Property HomeworkId = new Property(4, String.class, "homeworkId", false, "HOMEWORK_ID");
        /**
         * Declared as primitive long to match the NOT NULL INTEGER column and the primitive field
         * in the entity.
         */
        public final static Property PublishTime = new Property(5, long.class, "publishTime", false, "PUBLISH_TIME");
        public final static Property SenderName = new Property(6, String.class, "senderName", false, "SENDER_NAME");
        public final static Property HomeworkText = new Property(7, String.class, "homeworkText", false, "HOMEWORK_TEXT");
        public final static Property DescImg = new Property(8, String.class, "descImg", false, "DESC_IMG");
        public final static Property Read = new Property(9, Boolean.class, "read", false, "READ");
        public final static Property Join = new Property(10, Boolean.class, "join", false, "JOIN");
        public final static Property HasWord = new Property(11, Boolean.class, "hasWord", false, "HAS_WORD");
        public final static Property HasPic = new Property(12, Boolean.class, "hasPic", false, "HAS_PIC");
        public final static Property HasMedia = new Property(13, Boolean.class, "hasMedia", false, "HAS_MEDIA");
        public final static Property Withdrawn = new Property(14, Boolean.class, "withdrawn", false, "WITHDRAWN");
        public final static Property HasAunnex = new Property(15, Boolean.class, "hasAunnex", false, "HAS_AUNNEX");
        public final static Property AunnexFileId = new Property(16, String.class, "aunnexFileId", false, "AUNNEX_FILE_ID");
        public final static Property Suffix = new Property(17, String.class, "suffix", false, "SUFFIX");
        public final static Property ExistPic = new Property(18, Boolean.class, "existPic", false, "EXIST_PIC");
        public final static Property ExistAudio = new Property(19, Boolean.class, "existAudio", false, "EXIST_AUDIO");
        public final static Property Flag = new Property(20, Integer.class, "flag", false, "FLAG");
    };

    /**
     * DaoSession passes in a config that it has already cloned and given an identity scope.
     */
    public ReceivedHomeworkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement succeeds when the table already exists; with false a
        // second call fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID, REC_ID, HOMEWORK_ID and PUBLISH_TIME are NOT NULL, and REC_ID is also UNIQUE,
        // so inserting a second row with an existing recId fails on the constraint. Boolean fields
        // are stored as INTEGER 0 or 1, and the remaining columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'RECEIVED_HOMEWORK' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT NOT NULL ," + // 1: userId
                "'SUBJECT_NAME' TEXT," + // 2: subjectName
                "'REC_ID' TEXT NOT NULL UNIQUE ," + // 3: recId
                "'HOMEWORK_ID' TEXT NOT NULL ," + // 4: homeworkId
                "'PUBLISH_TIME' INTEGER NOT NULL ," + // 5: publishTime
                "'SENDER_NAME' TEXT," + // 6: senderName
                "'HOMEWORK_TEXT' TEXT," + // 7: homeworkText
                "'DESC_IMG' TEXT," + // 8: descImg
                "'READ' INTEGER," + // 9: read
                "'JOIN' INTEGER," + // 10: join
                "'HAS_WORD' INTEGER," + // 11: hasWord
                "'HAS_PIC' INTEGER," + // 12: hasPic
                "'HAS_MEDIA' INTEGER," + // 13: hasMedia
                "'WITHDRAWN' INTEGER," + // 14: withdrawn
                "'HAS_AUNNEX' INTEGER," + // 15: hasAunnex
                "'AUNNEX_FILE_ID' TEXT," + // 16: aunnexFileId
                "'SUFFIX' TEXT," + // 17: suffix
                "'EXIST_PIC' INTEGER," + // 18: existPic
                "'EXIST_AUDIO' INTEGER," + // 19: existAudio
                "'FLAG' INTEGER);"); // 20: flag
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ReceivedHomework entity) {
        // The statement is reused across entities, so bindings are cleared first; a nullable field
        // that is skipped below then binds as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 NULL, and SQLite then assigns a fresh row id to the INTEGER
        // PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because the column is NOT NULL; Android's bindString rejects
        // a null value with an IllegalArgumentException, so the same holds for recId and
        // homeworkId below.
        stmt.bindString(2, entity.getUserId());
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(3, subjectName);
        }
        stmt.bindString(4, entity.getRecId());
        stmt.bindString(5, entity.getHomeworkId());
        stmt.bindLong(6, entity.getPublishTime());
 
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(7, senderName);
        }
 
        String homeworkText = entity.getHomeworkText();
        if (homeworkText != null) {
            stmt.bindString(8, homeworkText);
        }
 
        String descImg = entity.getDescImg();
        if (descImg != null) {
            stmt.bindString(9, descImg);
        }
 
        Boolean read = entity.getRead();
        if (read != null) {
            // Booleans are written as 1 for true and 0 for false; the read side turns any nonzero
            // value back into true.
            stmt.bindLong(10, read ? 1L: 0L);
        }
 
        Boolean join = entity.getJoin();
        if (join != null) {
            stmt.bindLong(11, join ? 1L: 0L);
        }
 
        Boolean hasWord = entity.getHasWord();
        if (hasWord != null) {
            stmt.bindLong(12, hasWord ? 1L: 0L);
        }
 
        Boolean hasPic = entity.getHasPic();
        if (hasPic != null) {
            stmt.bindLong(13, hasPic ? 1L: 0L);
        }
 
        Boolean hasMedia = entity.getHasMedia();
        if (hasMedia != null) {
            stmt.bindLong(14, hasMedia ? 1L: 0L);
        }
 
        Boolean withdrawn = entity.getWithdrawn();
        if (withdrawn != null) {
            stmt.bindLong(15, withdrawn ? 1L: 0L);
        }
 
        Boolean hasAunnex = entity.getHasAunnex();
        if (hasAunnex != null) {
            stmt.bindLong(16, hasAunnex ? 1L: 0L);
        }
 
        String aunnexFileId = entity.getAunnexFileId();
        if (aunnexFileId != null) {
            stmt.bindString(17, aunnexFileId);
        }
 
        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(18, suffix);
        }
 
        Boolean existPic = entity.getExistPic();
        if (existPic != null) {
            stmt.bindLong(19, existPic ? 1L: 0L);
        }
 
        Boolean existAudio = entity.getExistAudio();
        if (existAudio != null) {
            stmt.bindLong(20, existAudio ? 1L: 0L);
        }
 
        Integer flag = entity.getFlag();
        if (flag != null) {
            // The Integer is unboxed and widened to long for binding; it reads back through
            // getInt, so only values in int range round-trip.
            stmt.bindLong(21, flag);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is NULL rather than a misleading 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReceivedHomework readEntity(Cursor cursor, int offset) {
        // Offset lets the entity be read from a cursor row where its columns do not start at 0;
        // with offset 5, id comes from column 5 and flag from column 25. Non-nullable columns are
        // read without an isNull check, and boolean columns become true for any nonzero value, so
        // a stored 2 reads as true.
        ReceivedHomework entity = new ReceivedHomework( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subjectName
            cursor.getString(offset + 3), // recId
            cursor.getString(offset + 4), // homeworkId
            cursor.getLong(offset + 5), // publishTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // senderName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // homeworkText
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // descImg
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // read
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // join
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // hasWord
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // hasPic
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // hasMedia
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // withdrawn
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // hasAunnex
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // aunnexFileId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // suffix
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // existPic
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // existAudio
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20) // flag
        );
        // A new instance is built on every call; this method does not look up an existing object.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReceivedHomework entity, int offset) {
        // Overwrites every field of the given instance, including setting nullable fields back to
        // null when their columns are NULL, so nothing from its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setSubjectName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecId(cursor.getString(offset + 3));
        entity.setHomeworkId(cursor.getString(offset + 4));
        entity.setPublishTime(cursor.getLong(offset + 5));
        entity.setSenderName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHomeworkText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDescImg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRead(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setJoin(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setHasWord(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setHasPic(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setHasMedia(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setWithdrawn(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setHasAunnex(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setAunnexFileId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSuffix(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setExistPic(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setExistAudio(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setFlag(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ReceivedHomework entity, long rowId) {
        // The row id returned by the insert becomes the entity's id and is also returned as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReceivedHomework entity) {
        // A null entity yields a null key instead of a NullPointerException; an entity that was
        // never inserted also yields null, because its id is unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO run update statements for this entity type, not just
        // inserts and deletes.
        return true;
    }
    
}
