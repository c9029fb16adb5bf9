/*
 * Stores per-user text caches in the t_cache table, one row per user and cache type when writes go
 * through saveCache. Each cache type is persisted by its integer code, and every lookup filters on
 * the user id plus that code. saveCache checks existsCache and then updates or inserts. findCache
 * maps the first matching row back through CacheRowMapper, and deleteCache removes the matching
 * rows. The db field, query and closeCursor are inherited from AbstractBaseDao.
 */
package com.calratro.iot.maintenance.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.third.database.sql.AbstractBaseDao;
import com.android.third.database.sql.CursorTransferable;
import com.android.third.util.DebugUtil;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户缓存
 *
 */
public class CacheDao extends AbstractBaseDao {
    /**
     * 数据表名称
     */
    public static final String TABLE = "t_cache";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TYPE = "type";                //缓存持久类型 {@link UserCacheType}
    public static final String COLUMN_CONTENT = "content";         //缓存数据
    public static final String COLUMN_USER_ID = "userid";           //所属用户

    /**
     * 缓存数据
     *
     * @param userId  用户ID
     * @param cacheType   缓存持久类型
     * @param content
     * @return 插入记录的主键
     */
    public long insertCache(String userId, UserCacheType cacheType, String content){
        ContentValues values = new ContentValues();
        // The type code is written as text into an INTEGER column. SQLite's integer affinity
        // stores it as a number and applies the same conversion when the text arguments of the
        // lookups are compared with it.
        values.put(COLUMN_TYPE, String.valueOf(cacheType.getType()));
        values.put(COLUMN_CONTENT, content);
        values.put(COLUMN_USER_ID, userId);
        // Returns the row id from db.insert. No existence check is made here, so calling this
        // directly when a row already exists adds a second row for the same user and type.
        return db.insert(TABLE, null, values);
    }

    /**
     * 保存缓存数据
     *
     * @param userId  用户ID
     * @param cacheType   缓存持久类型
     * @param content
     */
    public long saveCache(String userId, UserCacheType cacheType, String content){
        // The result means different things in each branch: on update it is the number of rows
        // changed (1 for a single row), and on insert it is the new row id (for example 57).
        if (existsCache(userId, cacheType)){
            return updateCache(userId, cacheType, content);
        } else {
            return insertCache(userId, cacheType, content);
        }
    }

    /**
     * 根据缓存类型更新缓存数据
     *
     * @param cacheType   缓存持久类型
     * @param content
     * @return 受影响的记录数
     */
    public int updateCache(String userId, UserCacheType cacheType, String content){
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTENT, content);
        // Every row matching the user and type receives the content, so duplicate rows stay in
        // step. The result is 0 when no row matches.
        int result = db.update(TABLE, values, COLUMN_USER_ID+"=? AND "+COLUMN_TYPE+"=?",
                new String[] { userId, String.valueOf(cacheType.getType()) });
        return result;
    }

    /**
     * 根据缓存类型删除记录
     *
     * @param cacheType   缓存持久类型
     * @return 有记录被删除返回true
     */
    public boolean deleteCache(String userId, UserCacheType cacheType){
        // Removes every row for the user and type, duplicates included.
        int result = db.delete(TABLE, COLUMN_USER_ID+"=? AND "+COLUMN_TYPE+"=?", new String[] { userId, String.valueOf(cacheType.getType()) });
        return result > 0;
    }

    /**
     * 查询缓存
     *
     * @param userId  用户ID
     * @param cacheType   缓存持久类型
     * @return 无结果返回空
     */
    public UserCacheVo findCache(String userId, UserCacheType cacheType) {
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ?",
                TABLE,
                COLUMN_USER_ID, COLUMN_TYPE);
        List<UserCacheVo> list = new ArrayList<>();
        this.query(sql, list, new CacheRowMapper(), new String[] { userId, String.valueOf(cacheType.getType()) });
        // With no ORDER BY, which duplicate comes first is not fixed. The mapped object carries
        // id, type and content but not the user id.
        return list.size()>0 ? list.get(0) : null;
    }

    /**
     * 检查缓存类型是否存在
     *
     * @param userId          用户ID
     * @param cacheType   缓存持久类型
     * @return 若存在返回true
     */
    public boolean existsCache(String userId, UserCacheType cacheType){
        boolean isExists = false;
        Cursor cursor = null;
        try{
            cursor = db.query(TABLE, new String[]{COLUMN_ID}, COLUMN_USER_ID+"=? AND "+COLUMN_TYPE+"=?", new String[]{userId,String.valueOf(cacheType.getType())}, null, null, null);
            // A freshly returned cursor sits before the first row, so isFirst is false and the row
            // count decides the answer. A query error is logged and reported as not existing.
            if (cursor!=null && !cursor.isFirst()){
                cursor.moveToFirst();
                if (cursor.getCount()>0){
                    isExists = true;
                }
            }
        }catch (Exception e){
            DebugUtil.error("checkExits", e.getMessage(), e);
        } finally {
            // Closing in finally releases the cursor on both the success path and the error path.
            closeCursor(cursor);
        }
        return isExists;
    }

    /**
     * 行映射
     */
    class CacheRowMapper implements CursorTransferable<UserCacheVo> {

        @Override
        public UserCacheVo toObject(Cursor cursor) {
            UserCacheVo vo = new UserCacheVo();
            // getColumnIndexOrThrow throws if a column is missing, but SELECT * on t_cache
            // supplies all four columns.
            vo.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)));
            vo.setCacheType(UserCacheType.getType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TYPE))));
            vo.setValue(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT)));
            return vo;
        }
    }
}
