/*
 * Stores processed messages per user and message type in one SQLite table and keeps that table
 * bounded. Each insert first runs cleanExpired, which chooses count-based or age-based deletion
 * from the cached message settings; listGroups also runs it for every type before reading. Reads
 * sort by createtime descending, so the first row is the newest, and findLatest and both count
 * methods build on those lists.
 */
package com.calratro.iot.maintenance.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.database.sql.AbstractBaseDao;
import com.android.third.database.sql.CursorTransferable;
import com.android.third.util.DebugUtil;
import com.calratro.iot.maintenance.database.vo.MessageProcessedGroupVo;
import com.calratro.iot.maintenance.database.vo.MessageProcessedVo;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.vo.MessageSettingCacheVo;
import com.calratro.iot.maintenance.vo.enums.MessageType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageProcessedDao extends AbstractBaseDao {
    
    public final static String TABLE_NAME = "t_message_processed";// 表名

    /**
     * Column names of t_message_processed; every query here is built from these constants, so a
     * rename must match the table schema.
     */
    public final static String ID = "id";
    public final static String MESSAGE_ID = "messageid";
    public final static String TITLE = "title";
    public final static String CONTENT = "content";
    public final static String TIME = "time";
    public final static String USER_ID = "userid";
    public final static String TYPE = "type";
    public final static String READ_STATE = "readstate";
    public final static String CREATE_TIME = "createtime";

    /**
     * Cleanup for this user and type runs before the row is added, so stored rows are trimmed on
     * every insert. New rows start unread, with createtime set to the current epoch milliseconds,
     * which ordering and both cleanup modes use. Returns the SQLiteDatabase.insert row id, which
     * is -1 on failure.
     */
    public long insert(String userId, MessageType messageType, String messageId, String title, String content, String time) {
        //先清理一次
        cleanExpired(userId, messageType);
        ContentValues userValues = new ContentValues();
        userValues.put(MESSAGE_ID, messageId);
        userValues.put(USER_ID, userId);
        userValues.put(TYPE, messageType.getType());
        userValues.put(TITLE, title);
        userValues.put(CONTENT, content);
        userValues.put(TIME, time);
        userValues.put(READ_STATE, MessageProcessedVo.STATUS_UNREAD);
        userValues.put(CREATE_TIME, System.currentTimeMillis());
        return db.insert(TABLE_NAME, null, userValues);
    }

    /**
     * Deletes this user's rows of the type whose createtime is older than the endDay cutoff, but
     * only when some row is older than the startDay cutoff; both cutoffs come from
     * DateUtil.millisDaysAgo. With startDay 30 and endDay 7, nothing goes until a row passes the
     * cutoff for 30, then every row past the cutoff for 7 goes at once. Returns false only when
     * SQLException is thrown.
     */
    public boolean deleteByTimeRange(String userId, int startDay, int endDay, MessageType messageType) {
        String sql = String.format("delete from %s where %s=? and %s=? and (select count(%s) from %s where %s=? and %s=? and %s < ?)> 0 and %s < ?",
                TABLE_NAME, USER_ID, TYPE, MESSAGE_ID, TABLE_NAME, USER_ID, TYPE, CREATE_TIME, CREATE_TIME);
        try {
            db.execSQL(sql, new Object[]{userId, String.valueOf(messageType.getType()), userId, String.valueOf(messageType.getType()), DateUtil.millisDaysAgo(startDay), DateUtil.millisDaysAgo(endDay),});
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The first element is the newest because findByUserAndType sorts by createtime descending;
     * null when the user has no rows of this type.
     */
    public MessageProcessedVo findLatest(String userId, MessageType messageType) {
        List<MessageProcessedVo> messageProcessedVos = findByUserAndType(userId, messageType);
        if (messageProcessedVos.size() < 1) {
            return null;
        }
        return messageProcessedVos.get(0);
    }

    /**
     * 计算总条数
     */
    public int countByType(String userId, MessageType messageType) {
        List<MessageProcessedVo> list = findByUserAndType(userId, messageType);
        return list == null ? 0 : list.size();
    }

    /**
     * 查找某种类型的所有消息
     */
    public List<MessageProcessedVo> findByUserAndType(String userId, MessageType messageType) {
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ? ORDER BY %s DESC",
                TABLE_NAME, USER_ID, TYPE, CREATE_TIME);
        List<MessageProcessedVo> result = new ArrayList<>();
        // The type is bound as its numeric code in string form; result starts empty, so it stays
        // empty when nothing matches.
        query(sql, result, new ProcessedRowMapper(), new String[]{userId, String.valueOf(messageType.getType())});
        return result;
    }


    /**
     * 计算总条数
     */
    public int countUnread(String userId, MessageType messageType) {
        List<MessageProcessedVo> list = findUnread(userId, messageType);
        return list == null ? 0 : list.size();
    }

    /**
     * 查找某种类型的未读消息
     */
    public List<MessageProcessedVo> findUnread(String userId, MessageType messageType) {
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ? AND %s = ? ORDER BY %s DESC",
                TABLE_NAME, USER_ID, TYPE, READ_STATE, CREATE_TIME);
        List<MessageProcessedVo> result = new ArrayList<>();
        query(sql, result, new ProcessedRowMapper(), new String[]{userId, String.valueOf(messageType.getType()), String.valueOf(MessageProcessedVo.STATUS_UNREAD)});
        return result;
    }

    /**
     * With nothing unread, returns true without writing. Otherwise every unread row of the user
     * and type is set to STATUS_READ, and the result is false only if the update changed no rows.
     */
    public boolean markRead(String userId, MessageType messageType) {
        boolean flag = true;
        final int unreadCount = countUnread(userId, messageType);
        if (unreadCount > 0) {
            ContentValues values = new ContentValues();
            values.put(READ_STATE, MessageProcessedVo.STATUS_READ);
            int result = db.update(TABLE_NAME, values, USER_ID + "=? AND " + TYPE + "=? AND " + READ_STATE + "=?", new String[]{userId, String.valueOf(messageType.getType()), String.valueOf(MessageProcessedVo.STATUS_UNREAD)});
            if (result <= 0) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Cleaning type 0 trims by count, with branches as the trigger and branchesMin as the quota.
     * Type 1 deletes by age using days and daysMin. Any other value deletes nothing and returns
     * false.
     */
    public boolean cleanExpired(String userId, final MessageType messageType) {
        MessageSettingCacheVo cacheVo = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getMessageSetting();
        // 0: clean by count, 1: clean by days
        if (cacheVo.getCleaningType() == 0) {
            return trimByCount(userId, cacheVo.getBranches(), cacheVo.getBranchesMin(), messageType);
        } else if (cacheVo.getCleaningType() == 1) {
            return deleteByTimeRange(userId, cacheVo.getDays(), cacheVo.getDaysMin(), messageType);
        }
        return false;
    }

    /**
     * True only when at least one row was deleted, so false also covers an empty match.
     */
    public boolean deleteByUserAndType(String userId, MessageType messageType) {
        int result = db.delete(TABLE_NAME, USER_ID + "=? AND " + TYPE + "=?", new String[]{userId, String.valueOf(messageType.getType())});
        return result > 0;
    }

    public boolean deleteByUser(String userId) {
        int result = db.delete(TABLE_NAME, USER_ID + "=?", new String[]{userId});
        return result > 0;
    }

    /**
     * Once the user's rows of the type number more than totalCount, this deletes rows whose
     * messageid is listed after the first quota rows in ascending createtime order; the LIMIT is
     * the full count, so the rest of the list is taken. With totalCount 100, quota 80 and 101
     * rows, 21 rows are removed, leaving 80. Matching is by messageid, so rows sharing a selected
     * id go too.
     */
    public boolean trimByCount(String userId, int totalCount, int quota, MessageType messageType) {
        String sql = String.format("delete from %s where %s=? and %s=? and (select count(%s) from %s where %s=? and %s=?)> ? " +
                        "and %s in (select %s from %s where %s=? and %s=? order by %s asc limit (select count(%s) from %s where %s=? and %s=?) offset ?)",
                TABLE_NAME, USER_ID, TYPE, MESSAGE_ID, TABLE_NAME, USER_ID, TYPE, MESSAGE_ID, MESSAGE_ID, TABLE_NAME, USER_ID, TYPE, CREATE_TIME, MESSAGE_ID, TABLE_NAME, USER_ID, TYPE);
        try {
            // Arguments in placeholder order: the outer filter, the count test with totalCount,
            // the id list, the LIMIT count, and quota as the OFFSET.
            db.execSQL(sql, new Object[]{userId, String.valueOf(messageType.getType()), userId, String.valueOf(messageType.getType()), totalCount, userId, String.valueOf(messageType.getType()), userId, String.valueOf(messageType.getType()), quota});
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts with groups for ALARM, WARNING, FAILURE and NOTICE in that order, cleans each type,
     * drops groups left empty, and fills the rest from the newest message and the unread count;
     * the result may be empty.
     */
    public List<MessageProcessedGroupVo> listGroups(String userId) {
        List<MessageProcessedGroupVo> result = new ArrayList<>();
        result.add(new MessageProcessedGroupVo(MessageType.ALARM));
        result.add(new MessageProcessedGroupVo(MessageType.WARNING));
        result.add(new MessageProcessedGroupVo(MessageType.FAILURE));
        result.add(new MessageProcessedGroupVo(MessageType.NOTICE));
        // The explicit Iterator lets empty groups be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<MessageProcessedGroupVo> iterator = result.iterator();
        while (iterator.hasNext()) {
            MessageProcessedGroupVo messageProcessedGroupVo = iterator.next();
            cleanExpired(userId, messageProcessedGroupVo.getType());
            MessageProcessedVo vo = findLatest(userId, messageProcessedGroupVo.getType());
            if (vo == null) {
                iterator.remove();
                continue;
            }
            messageProcessedGroupVo.setCreateTime(vo.getCreateTime());
            messageProcessedGroupVo.setTime(vo.getTime());
            messageProcessedGroupVo.setTitle(vo.getTitle());
            messageProcessedGroupVo.setContent(vo.getContent());
            messageProcessedGroupVo.setMessageid(vo.getMessageId());
            messageProcessedGroupVo.setNewCount(countUnread(userId, messageProcessedGroupVo.getType()));
        }
        return result;
    }

    /**
     * Any exception is logged and yields false, and the cursor is closed in every case.
     */
    public boolean exists(String userId, String messageId, MessageType type) {
        boolean bl = false;
        Cursor dbCursor = null;
        try {
            dbCursor = db.query(TABLE_NAME, new String[]{MESSAGE_ID}, USER_ID + "=? AND " + MESSAGE_ID + "=? AND " + TYPE + "=?", new String[]{userId, messageId, String.valueOf(type.getType())}, null, null, null);
            if (dbCursor != null) {
                // A fresh cursor sits before the first row, so isFirst is false and moveToFirst
                // runs; getCount then decides the answer.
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

    /**
     * 将Cursor转换为Java实体对象
     */
    class ProcessedRowMapper implements CursorTransferable<MessageProcessedVo> {

        /**
         * Columns are read by name with getColumnIndexOrThrow, so a missing column throws
         * IllegalArgumentException; the stored type code goes back through MessageType.getType.
         */
        @Override
        public MessageProcessedVo toObject(Cursor c) {
            MessageProcessedVo vo = new MessageProcessedVo();
            vo.setId(c.getInt(c.getColumnIndexOrThrow(ID)));
            vo.setMessageId(c.getInt(c.getColumnIndexOrThrow(MESSAGE_ID)));
            vo.setTitle(c.getString(c.getColumnIndexOrThrow(TITLE)));
            vo.setContent(c.getString(c.getColumnIndexOrThrow(CONTENT)));
            vo.setTime(c.getString(c.getColumnIndexOrThrow(TIME)));
            vo.setReadState(c.getInt(c.getColumnIndexOrThrow(READ_STATE)));
            vo.setCreateTime(c.getLong(c.getColumnIndexOrThrow(CREATE_TIME)));
            vo.setType(MessageType.getType(c.getInt(c.getColumnIndexOrThrow(TYPE))));
            return vo;
        }
    }
}
