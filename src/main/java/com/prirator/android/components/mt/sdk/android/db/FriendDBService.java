/*
 * Reads a user's friend data from the SDK database: groups, group-to-friend relations, friend rows
 * and per-friend extension values. Every query goes through one helper that binds a first
 * parameter. When given a list, the helper also appends a placeholder list for a trailing IN
 * clause, so callers pass SQL ending in "IN". Each method drains and closes its cursor and returns
 * plain lists or maps of the row holder types.
 */
package com.prirator.android.components.mt.sdk.android.db;

import android.database.Cursor;

import com.prirator.android.components.mt.sdk.android.db.gen.Friend;
import com.prirator.android.components.mt.sdk.android.db.gen.FriendExt;
import com.prirator.android.components.mt.sdk.android.db.gen.FriendGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友分组、分组关系、好友、好友扩展信息.
 */
public class FriendDBService {

    private final SdkDatabase db;

    public FriendDBService(SdkDatabase db) {
        this.db = db;
    }

    public List<FriendGroup> getAll(String userId) {
        List<FriendGroup> result = new ArrayList<FriendGroup>();
        Cursor c = query("SELECT FRIEND_GROUP_ID, USER_ID, NAME FROM FRIEND_GROUP WHERE USER_ID = ?", userId, null);
        while (c.moveToNext()) {
            result.add(new FriendGroup(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return result;
    }

    /** 分组ID -> 好友ID列表 */
    public Map<String, List<String>> getFriendRelations(String userId, List<String> groupIds) {
        // Every requested group id gets a list up front, so a group with no relations maps to an
        // empty list rather than being absent.
        Map<String, List<String>> result = new HashMap<String, List<String>>();
        for (String id : groupIds) {
            result.put(id, new ArrayList<String>());
        }
        Cursor c = query("SELECT FRIEND_GROUP_ID, FRIEND_ID FROM FRIEND_RELATION WHERE USER_ID = ? AND FRIEND_GROUP_ID IN", userId, groupIds);
        while (c.moveToNext()) {
            // The IN clause limits rows to the requested groups, so get always finds a prepared
            // list here.
            result.get(c.getString(0)).add(c.getString(1));
        }
        c.close();
        return result;
    }

    public List<Friend> getFriends(String userId, List<String> ids) {
        List<Friend> result = new ArrayList<Friend>();
        Cursor c = query("SELECT USER_ID, FRIEND_ID, USER_NAME, NICK_NAME, SIGNATURE, HEAD_ID FROM FRIEND WHERE USER_ID = ? AND FRIEND_ID IN", userId, ids);
        while (c.moveToNext()) {
            // Constructor arguments follow the SELECT column order.
            result.add(new Friend(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
        }
        c.close();
        return result;
    }

    /** 好友ID -> 扩展信息 */
    public Map<String, List<FriendExt>> getFriendExts(List<String> ids) {
        Map<String, List<FriendExt>> result = new HashMap<String, List<FriendExt>>();
        // The constant condition fills the first parameter slot that query always binds, since
        // extension rows are keyed by friend alone.
        Cursor c = query("SELECT FRIEND_ID, NAME, VALUE FROM FRIEND_EXT WHERE 1 = ? AND FRIEND_ID IN", "1", ids);
        while (c.moveToNext()) {
            // Groups rows by friend id; a friend with no extension rows does not appear in the
            // map.
            if (!result.containsKey(c.getString(0))) {
                result.put(c.getString(0), new ArrayList<FriendExt>());
            }
            result.get(c.getString(0)).add(new FriendExt(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return result;
    }

    /** first 为第一个参数；in 不为空时在语句后接 "(?,?...)" */
    private Cursor query(String sql, String first, List<String> in) {
        List<String> args = new ArrayList<String>();
        args.add(first);
        if (in != null) {
            // Example with three ids: new char[3] is three NUL chars, and each becomes ",?",
            // giving ",?,?,?". Dropping the first comma leaves "?,?,?", so the SQL ends in "IN
            // (?,?,?)".
            sql += " (" + new String(new char[in.size()]).replace("\0", ",?").replaceFirst(",", "") + ")";
            args.addAll(in);
        }
        // The bound values are first, then the list values in order, matching the placeholders one
        // for one.
        return db.getReadableDatabase().rawQuery(sql, args.toArray(new String[0]));
    }
}
