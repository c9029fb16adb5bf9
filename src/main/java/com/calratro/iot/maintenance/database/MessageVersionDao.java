/*
 * Keeps one version number per user and type in a small SQLite table. saveVersion works as an
 * upsert: it calls exists and then updates the row or inserts a new one. The finders map rows to
 * MessageVersion through VersionRowMapper.
 */
package com.calratro.iot.maintenance.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.third.database.sql.AbstractBaseDao;
import com.android.third.database.sql.CursorTransferable;
import com.android.third.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageVersionDao extends AbstractBaseDao {
    
    public final static String TABLE_NAME = "t_message_version";// 表名

    public final static String ID = "id";
    public final static String TYPE = "type";
    public final static String VERSION = "version";
    public final static String USER_ID = "userid";

    /**
     * A null version is inserted as 0 for a new row, but on an existing row it reaches
     * updateVersion, which writes nothing and returns -1. Otherwise the result is the update's row
     * count or the new row id.
     */
    public long saveVersion(String userId, int type, Long version) {
        if (exists(userId, type)) {
            return updateVersion(userId, type, version);
        }
        ContentValues userValues = new ContentValues();
        userValues.put(TYPE, type);
        userValues.put(VERSION, version == null ? 0 : version);
        userValues.put(USER_ID, userId);
        return db.insert(TABLE_NAME, null, userValues);
    }

    /**
     * Returns -1 for a null version without touching the database, else the number of rows
     * changed.
     */
    public int updateVersion(String userId, int type, Long version) {
        if (version == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(VERSION, version);
        return db.update(TABLE_NAME, values, USER_ID + "=? AND " + TYPE + "=?", new String[]{userId, String.valueOf(type)});
    }

    /**
     * Returns the first matching row or null; with no ORDER BY, several rows sharing user and type
     * would yield whichever SQLite returns first.
     */
    public MessageVersion findVersion(String userId, int type) {
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ?",
                TABLE_NAME, USER_ID, TYPE);
        List<MessageVersion> messageVersions = new ArrayList<>();
        query(sql, messageVersions, new VersionRowMapper(), new String[]{userId, String.valueOf(type)});
        return messageVersions.size() > 0 ? messageVersions.get(0) : null;
    }

    /**
     * A fresh cursor is before the first row, so moveToFirst runs and getCount decides; errors are
     * logged and give false.
     */
    public boolean exists(String userId, int type) {
        boolean bl = false;
        Cursor dbCursor = null;
        try {
            dbCursor = db.query(TABLE_NAME, new String[]{ID}, USER_ID + "=? AND " + TYPE + "=?", new String[]{userId, String.valueOf(type)}, null, null, null);
            if (dbCursor != null) {
                if (!dbCursor.isFirst()) {
                    dbCursor.moveToFirst();
                    if (dbCursor.getCount() > 0) {
                        bl = true;
                    }
                }
            }
        } catch (Exception e) {
            DebugUtil.error("checkExits", e.getMessage(), e);
        } finally {
            closeCursor(dbCursor);
        }
        return bl;
    }

    public List<MessageVersion> findAllByUser(String userId) {
        String sql = String.format("SELECT * FROM %s WHERE %s = ?",
                TABLE_NAME, USER_ID);
        List<MessageVersion> messageVersions = new ArrayList<>();
        query(sql, messageVersions, new VersionRowMapper(), new String[]{userId});
        return messageVersions;
    }

    /**
     * findAllByUser has no ORDER BY, so this is the first row SQLite returns, not any particular
     * type.
     */
    public MessageVersion findFirstByUser(String userId) {
        List<MessageVersion> all = findAllByUser(userId);
        if (all.size() < 1) {
            return null;
        }
        return all.get(0);
    }

    /**
     * 将Cursor转换为Java实体对象
     */
    class VersionRowMapper implements CursorTransferable<MessageVersion> {

        /**
         * Only id, type and version are copied; the user id column is not read.
         */
        @Override
        public MessageVersion toObject(Cursor c) {
            MessageVersion vo = new MessageVersion();
            vo.setId(c.getInt(c.getColumnIndexOrThrow(ID)));
            vo.setType(c.getInt(c.getColumnIndexOrThrow(TYPE)));
            vo.setVersion(c.getLong(c.getColumnIndexOrThrow(VERSION)));
            return vo;
        }
    }

}
