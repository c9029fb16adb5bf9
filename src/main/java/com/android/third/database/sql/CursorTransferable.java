/*
 * Maps the cursor's current row to one object of type T.
 */
package com.android.third.database.sql;

import android.database.Cursor;

/**
 * 把游标的当前行转成对象。
 */
public interface CursorTransferable<T> {

    T toObject(Cursor cursor);
}
