/*
 * Caches messages per user and message type in t_message and tracks whether each has been read.
 * insertMessage stores a message as unread, and markAsRead and markAllRead change readstate from 0
 * to 1. countUnread, listUnread and listMessages read rows back newest first through
 * MessageRowMapper. existsMessage reports whether a message id is already stored, and findLatest
 * takes the head of listMessages. Every operation is scoped by user id, and all except
 * deleteByUser are also scoped by type.
 */
package com.calratro.iot.maintenance.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.third.database.sql.AbstractBaseDao;
import com.android.third.database.sql.CursorTransferable;
import com.android.third.util.DebugUtil;
import com.calratro.iot.maintenance.vo.IndexNotifies;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息缓存
 *
 */
public class MessageDao extends AbstractBaseDao {
    /**
     * 数据表名称
     */
    public static final String TABLE = "t_message";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_MESSAGE_ID = "messageid";             //消息ID
    public static final String COLUMN_TITLE = "title";                     //标题
    public static final String COLUMN_CONTENT = "content";                 //消息内容
    public static final String COLUMN_STATE = "state";                     //消息状态
    public static final String COLUMN_READ_STATE = "readstate";            //阅读状态，0未读，1已读
    public static final String COLUMN_TIME = "time";                        //发送时间
    public static final String COLUMN_USER_ID = "userid";                  //所属用户
    public static final String COLUMN_TYPE = "type";                        //消息类型

    /**
     * 插入消息类型
     *
     * @param userId  用户ID
     * @param messageId
     * @param title
     * @param content
     * @param state
     * @param ctime  发送时间
     * @return
     */
    public long insertMessage(String userId, int type, String messageId, String title, String content, int state, long ctime){
        ContentValues values = new ContentValues();
        values.put(COLUMN_MESSAGE_ID, messageId);
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_CONTENT, content);
        values.put(COLUMN_STATE, state);
        values.put(COLUMN_READ_STATE, 0);           //默认未阅读
        values.put(COLUMN_TIME, ctime);
        values.put(COLUMN_TYPE, type);
        values.put(COLUMN_USER_ID, userId);
        // No duplicate check is made here, so the same messageId is stored twice unless the caller
        // checks existsMessage first.
        return db.insert(TABLE, null, values);
    }

    /**
     * 标记消息已读
     *
     * @param messageId 消息ID
     * @return
     */
    public boolean markAsRead(String userId, String messageId, int type){
        ContentValues values = new ContentValues();
        values.put(COLUMN_READ_STATE, 1);
        // Matching only unread rows makes the result false when the message is absent or already
        // read; for example, a second call for the same id returns false.
        int result = db.update(TABLE, values, COLUMN_USER_ID+"=? AND "+COLUMN_MESSAGE_ID+"=? AND "+COLUMN_TYPE+"=? AND "+COLUMN_READ_STATE+"=?",
                new String[] { userId, messageId, String.valueOf(type), "0" });
        return result > 0;
    }

    /**
     * 将所有消息设置为已读
     *
     * @return
     */
    public boolean markAllRead(String userId, int type){
        // Counting first lets a type with no unread messages return true without running an
        // update. Otherwise the result says whether any row changed.
        int unreadCount = countUnread(userId, type);
        if (unreadCount>0){
            ContentValues values = new ContentValues();
            values.put(COLUMN_READ_STATE, 1);
            int result = db.update(TABLE, values, COLUMN_USER_ID+"=? AND "+COLUMN_TYPE+"=? AND "+COLUMN_READ_STATE+"=?",
                    new String[] { userId, String.valueOf(type), "0" });
            return result > 0;
        } else {
            return true;
        }
    }

    /**
     * 查询未读消息个数
     *
     * @return
     */
    public int countUnread(String userId, int type) {
        // Counts by loading and mapping every unread row rather than running a COUNT query, so the
        // cost grows with the number of unread messages.
        List<IndexNotifies> list = this.listUnread(userId, type);
        return list==null ? 0: list.size();
    }

    /**
     * 查询未读消息列表
     *
     * @return
     */
    public List<IndexNotifies> listUnread(String userId, int type) {
        // Rows come back newest first by send time. readstate is matched as the text "0", which
        // SQLite compares numerically against the INTEGER column.
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ? AND %s = ? ORDER BY %s DESC",
                TABLE,
                COLUMN_USER_ID, COLUMN_TYPE, COLUMN_READ_STATE,
                COLUMN_TIME);
        List<IndexNotifies> list = new ArrayList<>();
        this.query(sql, list, new MessageRowMapper(), new String[] { userId, String.valueOf(type), "0" });
        return list;
    }

    /**
     * 查询用户缓存消息
     *
     * @param userId  用户ID
     * @return
     */
    public List<IndexNotifies> listMessages(String userId, int type) {
        // Ordered by time descending, so the first element is the most recent message; rows with
        // equal times come back in no fixed order.
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ? ORDER BY %s DESC",
                TABLE,
                COLUMN_USER_ID, COLUMN_TYPE,
                COLUMN_TIME);
        List<IndexNotifies> list = new ArrayList<>();
        this.query(sql, list, new MessageRowMapper(), new String[] { userId, String.valueOf(type) });
        return list;
    }

    /**
     * 根据消息类型删除所有消息记录
     *
     * @return 有记录被删除返回true
     */
    public boolean deleteByType(String userId, int type){
        int result = db.delete(TABLE, COLUMN_USER_ID+"=? AND "+COLUMN_TYPE+"=?", new String[] { userId, String.valueOf(type) });
        return result > 0;
    }

    /**
     * 根据用户删除所有消息记录
     *
     * @return 有记录被删除返回true
     */
    public boolean deleteByUser(String userId){
        // Clears every message type for the user in one statement.
        int result = db.delete(TABLE, COLUMN_USER_ID+"=?", new String[] { userId });
        return result > 0;
    }

    /**
     * 检查消息是否存在
     *
     * @param userId          用户ID
     * @param messageId
     * @return
     */
    public boolean existsMessage(String userId, String messageId, int type){
        boolean isExists = false;
        Cursor cursor = null;
        try{
            cursor = db.query(TABLE, new String[]{COLUMN_MESSAGE_ID}, COLUMN_USER_ID+"=? AND "+COLUMN_MESSAGE_ID+"=? AND "+COLUMN_TYPE+"=?", new String[]{userId,messageId,String.valueOf(type)}, null, null, null);
            // A new cursor sits before the first row, so isFirst is false and the row count
            // decides the answer. A query error is logged and treated as not found, and the cursor
            // is closed in every case.
            if (cursor!=null && !cursor.isFirst()){
                cursor.moveToFirst();
                if (cursor.getCount()>0){
                    isExists = true;
                }
            }
        }catch (Exception e){
            DebugUtil.error("checkExits", e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }
        return isExists;
    }

    /**
     * 查询用户最新的一条消息
     *
     * @param userId  用户ID
     * @return
     */
    public IndexNotifies findLatest(String userId, int type) {
        List<IndexNotifies> list = listMessages(userId,type);
        // Returns null for a user and type with no messages. It loads the whole list only to take
        // one row.
        if(list.size() < 1){
            return null;
        }
        return list.get(0);
    }

    /**
     * 行映射
     */
    class MessageRowMapper implements CursorTransferable<IndexNotifies> {

        @Override
        public IndexNotifies toObject(Cursor cursor) {
            IndexNotifies notifies = new IndexNotifies();
            // The object's id comes from the messageid column, not from the table's autoincrement
            // id, and the user id is not mapped.
            notifies.setId(cursor.getString(cursor.getColumnIndexOrThrow(MessageDao.COLUMN_MESSAGE_ID)));
            notifies.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MessageDao.COLUMN_TITLE)));
            notifies.setContent(cursor.getString(cursor.getColumnIndexOrThrow(MessageDao.COLUMN_CONTENT)));
            notifies.setCtime(cursor.getLong(cursor.getColumnIndexOrThrow(MessageDao.COLUMN_TIME)));
            notifies.setState(cursor.getInt(cursor.getColumnIndexOrThrow(MessageDao.COLUMN_STATE)));
            notifies.setReadState(cursor.getInt(cursor.getColumnIndexOrThrow(MessageDao.COLUMN_READ_STATE)));
            notifies.setType(cursor.getInt(cursor.getColumnIndexOrThrow(MessageDao.COLUMN_TYPE)));
            return notifies;
        }
    }
}
