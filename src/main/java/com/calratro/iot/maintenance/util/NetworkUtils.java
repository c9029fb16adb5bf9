/*
 * Static helpers for the app's device environment: connectivity, external-storage state, the
 * installed version, and the directories where downloads, photos and cached files go. The
 * directory methods share one rule through filesSubDir and ensureDir: use the app-specific
 * external directory when storage is mounted and Android returns one, otherwise fall back to an
 * internal directory, then create the folder if it is missing. Version lookups share
 * getPackageInfo, which turns a missing package into null so callers can return 0 or an empty
 * string instead of throwing.
 */
package com.calratro.iot.maintenance.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * 网络状态、应用版本与本地目录
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * @return 当前有已连接的网络时返回 true
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all, so it counts as unavailable
        // just like a network that exists but is not connected.
        return info != null && info.isConnected();
    }

    /**
     * @return 外部存储已挂载时返回 true
     */
    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return 应用的 versionCode；取不到时返回 0
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        // From Android P the long version code is read; the int cast keeps its low 32 bits, which
        // is the versionCode part without versionCodeMajor.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    /**
     * @return 应用的 versionName；取不到时返回空串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for the basic PackageInfo only; both version fields are present without
            // extra flags.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 缓存目录（下载的图片等）：外部存储可用时为应用的外部缓存目录，否则为内部缓存目录。
     */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (hasSdCard()) {
            // getExternalCacheDir can still return null while storage reports mounted, which is
            // why the null check below runs whatever hasSdCard returned.
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return ensureDir(dir);
    }

    /**
     * @return 应用外部缓存目录的路径；外部存储不可用时返回 null
     */
    public static String getExternalCachePath(Context context) {
        // Unlike getCacheDirectory, this neither checks hasSdCard nor creates the folder; it only
        // reports whatever Android returns.
        File dir = context.getExternalCacheDir();
        return dir != null ? dir.getAbsolutePath() : null;
    }

    /**
     * @return 文档下载目录的路径（应用外部文件目录下的 Download，不可用时为内部文件目录下的 download）
     */
    public static String getDownloadDir(Context context) {
        return filesSubDir(context, Environment.DIRECTORY_DOWNLOADS, "download").getAbsolutePath();
    }

    /**
     * @return 拍照存放目录的路径（应用外部文件目录下的 Pictures，不可用时为内部文件目录下的 photo）
     */
    public static String getPhotoDir(Context context) {
        return filesSubDir(context, Environment.DIRECTORY_PICTURES, "photo").getAbsolutePath();
    }

    private static File filesSubDir(Context context, String externalType, String internalName) {
        File dir = null;
        if (hasSdCard()) {
            // For example, getDownloadDir passes Environment.DIRECTORY_DOWNLOADS here and gets the
            // "Download" folder under the app's external files directory, or files/download
            // internally when that is unavailable.
            dir = context.getExternalFilesDir(externalType);
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), internalName);
        }
        return ensureDir(dir);
    }

    private static File ensureDir(File dir) {
        // The result of mkdirs is not checked, so the same File is returned whether or not the
        // folder could be created.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
