/* Stand-in for the JPush client SDK (cn.jpush.android.api, not served by any registry): only the members this app calls. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 推送客户端入口。没有推送通道，不联网：它只保存交给它的状态
 * （是否已初始化、是否停止推送、别名与标签）。
 */
public class JPushInterface {
    /** 自定义消息广播的 action */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** 自定义消息的内容 */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** 自定义消息的附加字段（JSON） */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debugMode;
    private static boolean initialized;
    private static boolean pushStopped;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Only sets flags and reconnects nothing; the real SDK registers the device with the push
     * service here.
     */
    public static synchronized void init(Context context) {
        initialized = true;
        pushStopped = false;
    }

    public static synchronized void stopPush(Context context) {
        pushStopped = true;
    }

    public static synchronized void resumePush(Context context) {
        pushStopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * 保存别名与标签（null 表示清除），并把保存后的值交给回调。
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        String savedAlias;
        Set<String> savedTags;
        synchronized (JPushInterface.class) {
            JPushInterface.alias = alias;
            JPushInterface.tags = tags == null ? Collections.<String>emptySet()
                    : Collections.unmodifiableSet(new LinkedHashSet<>(tags));
            savedAlias = JPushInterface.alias;
            savedTags = JPushInterface.tags;
        }
        if (callback != null) {
            // Called at once, on the caller's thread, always with code 0; the real SDK reports the
            // server's answer later.
            callback.gotResult(0, savedAlias, savedTags);
        }
    }
}
