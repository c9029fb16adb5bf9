/*
 * An open helper that adds no tables itself. Both callbacks are empty, so a subclass can call
 * super and then create or upgrade its own schema.
 */
package com.android.third.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper 基类。本身不建表：子类在 onCreate / onUpgrade 里建自己的表，
 * 并可以先调用 super。
 */
public class BaseDBHelper extends SQLiteOpenHelper {

    public BaseDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Empty, so a subclass gets no tables unless it creates them here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
