/*
 * Clears the app cache directory, the Glide disk cache and an external cache directory on an
 * AsyncTask worker thread, then reports completion on the main thread. doInBackground runs
 * clearCacheDirs before clearGlideCache. Each deletion step catches its own exceptions, so one
 * failing step does not stop the later ones. When clearAccountMessages is set, the first step also
 * deletes the message rows of the account stored under "accName". The listener is called from
 * onPostExecute, which AsyncTask does not run for a cancelled task.
 */
package com.calratro.iot.maintenance.util.async;

import android.content.Context;
import android.os.AsyncTask;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.PreferUtil;
import com.artifex.util.StorageUtils;
import com.bumptech.glide.Glide;
import com.calratro.iot.maintenance.database.MessageDao;
import com.calratro.iot.maintenance.util.NetworkUtils;

import java.io.File;

/**
 * 缓存清理
 */
public class CacheCleaner extends AsyncTask<Integer, Integer, Integer> {
    public interface Listener {
        void onFinished();
    }

    private Context context;
    /**
     * Chooses whether clearCacheDirs also deletes the current account's message rows.
     */
    private boolean clearAccountMessages;
    private Listener listener;

    /**
     * Defaults clearAccountMessages to true, so account messages are removed unless the
     * three-argument constructor passes false.
     */
    public CacheCleaner(Context context, Listener listener) {
        this.context = context;
        this.clearAccountMessages = true;
        this.listener = listener;
    }

    public CacheCleaner(Context context, boolean clearAccountMessages, Listener listener) {
        this.context = context;
        this.clearAccountMessages = clearAccountMessages;
        this.listener = listener;
    }

    private void clearCacheDirs(Context context) {
        try {
            File dir = StorageUtils.getCacheDirectory(context);
            if (dir != null) {
                // This only schedules deletion for when the JVM exits; the next block does the
                // immediate removal.
                dir.deleteOnExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File dir = StorageUtils.getCacheDirectory(context);
            if (dir != null) {
                if (dir.isDirectory()) {
                    deleteRecursively(dir);
                } else {
                    dir.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 是否处理当前账户的数据
        if (clearAccountMessages) {
            deleteAccountMessages();
        }

    }

    private void clearGlideCache(Context context) {
        try {
            // Glide requires clearDiskCache to run off the main thread, which holds because this
            // is reached only from doInBackground.
            Glide.get(context).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File dir = new File(NetworkUtils.getExternalCachePath(context));
            if (dir.isDirectory()) {
                deleteRecursively(dir);
            } else {
                dir.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes every plain file beneath the given directory and recurses into subdirectories. A
     * directory itself is deleted only when listFiles returned no entries for it.
     */
    private static void deleteRecursively(File fileOrDirectory) throws Exception {
        File[] files = fileOrDirectory.listFiles();
        if (files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        } else {
            fileOrDirectory.delete();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The listener is optional; null skips the callback.
        if (listener != null) {
            listener.onFinished();
        }
    }

    /**
     * 删除消息表中当前登录用户的信息
     */
    private void deleteAccountMessages() {
        try {
            MessageDao messageDao = BFactoryHelper.getBFactory().getBean(MessageDao.class);
            PreferUtil prefs = BFactoryHelper.getBFactory().getBean(PreferUtil.class);
            // If no "accName" preference is stored, the default empty string is passed to
            // deleteByUser.
            boolean result = messageDao.deleteByUser(prefs.getString("accName", ""));
            System.out.println(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        //  清除软件Cache目录下文件
        clearCacheDirs(context);

        // 清除glide文件缓存
        clearGlideCache(context);
        // The result is a constant 0, and onPostExecute only hands it to super.
        return 0;
    }
}
