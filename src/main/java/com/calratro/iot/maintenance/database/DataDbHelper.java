/*
 * Opens the app's SQLite database file and creates its four tables: messages, message versions,
 * processed messages and per-user caches. Each CREATE TABLE runs only when tableExists finds no
 * matching entry in sqlite_master, so onCreate can run again on an existing database without
 * failing on tables already present. onUpgrade reruns onCreate whenever the stored version differs
 * from DB_VERSION.
 */
package com.calratro.iot.maintenance.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.third.database.BaseDBHelper;

public class DataDbHelper extends BaseDBHelper {
    private static final String DB_NAME = "GDC_Data.db";
    private static final int DB_VERSION = 1;


    public DataDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private boolean tableExists(SQLiteDatabase db, String table) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // The table name is bound as a parameter. Any row in sqlite_master of type 'table'
            // with that name means the table exists.
            cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table' and name=?", new String[]{table});
            if (cursor.getCount() != 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);

        //消息
        String sql = "";
        if (!tableExists(db, MessageDao.TABLE)) {
            // The message table's column names come from MessageDao constants, so the DAO's
            // queries and this schema share one spelling; readstate, state, time and type are
            // INTEGER columns.
            sql = new StringBuffer("CREATE TABLE ")
                    .append(MessageDao.TABLE).append("(")
                    .append(MessageDao.COLUMN_ID).append(" INTEGER primary key autoincrement,")
                    .append(MessageDao.COLUMN_MESSAGE_ID).append(" varchar(50),")
                    .append(MessageDao.COLUMN_TITLE).append(" varchar(50),")
                    .append(MessageDao.COLUMN_CONTENT).append(" text,")
                    .append(MessageDao.COLUMN_READ_STATE).append(" INTEGER,")
                    .append(MessageDao.COLUMN_STATE).append(" INTEGER,")
                    .append(MessageDao.COLUMN_TIME).append(" INTEGER,")
                    .append(MessageDao.COLUMN_TYPE).append(" INTEGER,")
                    .append(MessageDao.COLUMN_USER_ID).append(" varchar(25))").toString();
            db.execSQL(sql);
        }


        //消息版本
        if (!tableExists(db, "t_message_version")) {
            // t_message_version has the same id, type and version columns that MessageVersion
            // holds, plus the owning user id.
            sql = new StringBuffer("CREATE TABLE ")
                    .append("t_message_version").append("(")
                    .append("id").append(" INTEGER primary key autoincrement,")
                    .append("type").append(" INTEGER,")
                    .append("version").append(" INTEGER,")
                    .append("userid").append(" varchar(25))").toString();
            db.execSQL(sql);
        }

        //处理后消息
        if (!tableExists(db, "t_message_processed")) {
            // t_message_processed is built from literal names rather than DAO constants. Its
            // columns mirror t_message's, with an extra createtime column and no state column.
            sql = new StringBuffer("CREATE TABLE ")
                    .append("t_message_processed").append("(")
                    .append("id").append(" INTEGER primary key autoincrement,")
                    .append("messageid").append(" varchar(50),")
                    .append("title").append(" varchar(50),")
                    .append("content").append(" text,")
                    .append("time").append(" INTEGER,")
                    .append("readstate").append(" INTEGER,")
                    .append("createtime").append(" INTEGER,")
                    .append("type").append(" INTEGER,")
                    .append("userid").append(" varchar(25))").toString();
            db.execSQL(sql);
        }

        //缓存数据
        if (!tableExists(db, CacheDao.TABLE)) {
            // The type column is INTEGER; CacheDao writes the type code as text, and this affinity
            // stores it as a number.
            sql = new StringBuffer("CREATE TABLE ")
                    .append(CacheDao.TABLE).append("(")
                    .append(CacheDao.COLUMN_ID).append(" INTEGER primary key autoincrement,")
                    .append(CacheDao.COLUMN_TYPE).append(" INTEGER,")
                    .append(CacheDao.COLUMN_CONTENT).append(" text,")
                    .append(CacheDao.COLUMN_USER_ID).append(" varchar(25))").toString();
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Rerunning onCreate adds only the tables that are missing; tables already present keep
        // their old columns.
        if (oldVersion != newVersion) {
            onCreate(db);
        }
    }
}
