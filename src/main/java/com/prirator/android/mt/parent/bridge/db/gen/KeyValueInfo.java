/*
 * Holds one row of KEY_VALUE_INFO: a string value stored under a key and scoped to a user id.
 * KeyValueInfoDao fills and reads it, and sets the id after an insert.
 */
package com.prirator.android.mt.parent.bridge.db.gen;

/**
 * Entity mapped to table "KEY_VALUE_INFO".
 */
public class KeyValueInfo {

    /**
     * The id stays null until the row is inserted. After that,
     * KeyValueInfoDao.updateKeyAfterInsert copies the SQLite row id into it.
     */
    private Long id;
    /**
     * This field must be non-null when the entity is saved, because the USER_ID column is NOT NULL
     * and the DAO binds it without a null check.
     */
    private String userId;
    private String key;
    private String value;

    public KeyValueInfo() {
    }

    public KeyValueInfo(Long id, String userId, String key, String value) {
        this.id = id;
        this.userId = userId;
        this.key = key;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
