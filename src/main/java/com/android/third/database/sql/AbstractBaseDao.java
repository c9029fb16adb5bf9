/*
 * A DAO base class. All DAOs share one open helper, set once through the static init. Each
 * constructor takes the writable database from that helper. query reads rows into a
 * caller-supplied list through a row mapper and always closes the cursor.
 */
package com.android.third.database.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.third.util.DebugUtil;

import java.util.List;

/**
 * DAO 基类。子类用无参构造函数创建（BFactory 的 bean），所以数据库由
 * {@link #init(SQLiteOpenHelper)} 统一提供：Application.onCreate 里调用一次，
 * 之后创建的 DAO 在构造时取得可写数据库 {@link #db}。
 */
public abstract class AbstractBaseDao<T> {
    /**
     * Static, so every DAO created after init uses the same helper.
     */
    private static SQLiteOpenHelper dbHelper;

    protected SQLiteDatabase db;

    /**
     * 设置所有 DAO 共用的数据库，只需调用一次。
     */
    public static void init(SQLiteOpenHelper helper) {
        dbHelper = helper;
    }

    public AbstractBaseDao() {
        if (dbHelper == null) {
            throw new IllegalStateException("AbstractBaseDao.init(SQLiteOpenHelper) has not been called");
        }
        // Opening the writable database can run the helper's onCreate or onUpgrade, so the first
        // DAO built may take that cost.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 执行查询，把每一行用 mapper 转换后加到 out。查询出错时记录日志，out 里保留已读到的行。
     */
    protected void query(String sql, List<T> out, CursorTransferable<T> mapper, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // selectionArgs fill the ? placeholders in sql; null is allowed when there are none.
            cursor = db.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                // Rows are appended to whatever out already holds, and nothing is cleared first.
                out.add(mapper.toObject(cursor));
            }
        } catch (Exception e) {
            DebugUtil.error("AbstractBaseDao", "query failed: " + sql, e);
        } finally {
            // Runs on success and on failure. It is also reached when rawQuery itself throws and
            // cursor is still null.
            closeCursor(cursor);
        }
    }

    /**
     * 关闭游标；null 或已关闭时不做任何事。
     */
    protected void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
