/*
 * Resolves a system ringtone Uri from a ringtone type and a position in that type's list, falling
 * back to the type's current default. One process-wide instance keeps the application context, so
 * holding it does not keep an Activity alive. Each lookup builds a fresh RingtoneManager, so
 * nothing is cached between calls.
 */
package com.calratro.iot.maintenance.util;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 系统铃声列表
 */
public class RingtoneHelper {

    private static RingtoneHelper instance;

    private final Context context;

    private RingtoneHelper(Context context) {
        // Only the first caller's context is ever stored, and it is reduced to the application
        // context when one exists; contexts passed to later getInstance calls are ignored.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized RingtoneHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RingtoneHelper(context);
        }
        return instance;
    }

    /**
     * 按列表位置取铃声
     *
     * @param type     RingtoneManager.TYPE_NOTIFICATION 等
     * @param position 在该类型铃声列表中的位置
     * @return 对应铃声的 Uri；位置超出列表时返回该类型的默认铃声
     */
    public Uri getRingtoneUri(int type, int position) {
        try {
            RingtoneManager manager = new RingtoneManager(context);
            manager.setType(type);
            Cursor cursor = manager.getCursor();
            // The bounds check is made against the cursor's row count; for example, position 5
            // with only 3 ringtones of that type skips to the default below, as does any negative
            // position.
            if (cursor != null && position >= 0 && position < cursor.getCount()) {
                return manager.getRingtoneUri(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while querying the list also ends here, so callers get the default
        // ringtone Uri instead of an error.
        return RingtoneManager.getActualDefaultRingtoneUri(context, type);
    }
}
