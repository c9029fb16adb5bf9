/*
 * Holds two groups of helpers: size helpers that sum file lengths recursively and turn them into
 * unit values or short text, and path helpers that turn a Uri into a readable local path. getPath
 * picks a route by scheme: document Uris are decoded in getDocumentPath, and other content Uris go
 * to getDataColumn, which reads the _data column. When neither gives a readable path, copyToCache
 * copies the content into the app cache. copyToCache also uses getFileName to strip directory
 * parts from the copy's name.
 */
package com.calratro.iot.maintenance.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 文件大小与媒体文件路径
 */
public class MediaUtils {

    /** 大小单位：B */
    private static final int SIZETYPE_B = 1;
    /** 大小单位：KB */
    private static final int SIZETYPE_KB = 2;
    /** 大小单位：MB */
    private static final int SIZETYPE_MB = 3;
    /** 大小单位：GB */
    private static final int SIZETYPE_GB = 4;

    private MediaUtils() {
    }

    /**
     * 计算文件或目录（含子目录）的大小
     *
     * @param filePath 文件或目录路径
     * @param sizeType 单位：1 B、2 KB、3 MB、4 GB
     * @return 按单位换算后的大小；路径不存在时返回 0
     */
    public static double calculateSize(String filePath, int sizeType) {
        // A missing path gives 0 in every unit, and any sizeType other than 2, 3 or 4 returns raw
        // bytes; for example 1,572,864 bytes with sizeType 3 gives 1.5.
        long bytes = sizeOf(new File(filePath));
        switch (sizeType) {
            case SIZETYPE_KB:
                return bytes / 1024d;
            case SIZETYPE_MB:
                return bytes / (1024d * 1024d);
            case SIZETYPE_GB:
                return bytes / (1024d * 1024d * 1024d);
            default:
                return bytes;
        }
    }

    /**
     * Anything that exists but is not a regular file is walked as a directory; when listFiles
     * returns null it adds 0.
     */
    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * 格式化文件大小，如 512B、1.5KB、23.47MB、1.02GB
     */
    public static String formatFileSize(long size) {
        // Each step divides by 1024 and stops at the first unit below 1024: 1536 gives "1.5KB",
        // and 1023 stays "1023B" with no decimals. Sizes of 1024 GB and above all fall through to
        // TB.
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024d;
        if (kb < 1024) {
            return round(kb) + "KB";
        }
        double mb = kb / 1024d;
        if (mb < 1024) {
            return round(mb) + "MB";
        }
        double gb = mb / 1024d;
        if (gb < 1024) {
            return round(gb) + "GB";
        }
        return round(gb / 1024d) + "TB";
    }

    private static String round(double value) {
        // The value is rounded HALF_UP to two decimals and trailing zeros are removed, so 1.5
        // prints "1.5" and 100.0 prints "100"; toPlainString stops the stripped 100 from printing
        // as "1E+2".
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * @return 路径中最后一个 '/' 之后的文件名；null 时返回 null
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // Without a '/' the whole string comes back unchanged ("a.jpg" stays "a.jpg"), and a path
        // ending in '/' gives "".
        int index = path.lastIndexOf('/');
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /**
     * 取得 Uri 对应的本地文件路径。file:// 直接取路径；媒体库和文档 Uri 先查 _data 列；
     * 查不到路径的 content:// Uri（如其它应用的 FileProvider）把内容复制到应用缓存目录，返回副本的路径。
     *
     * @return 文件路径；无法取得时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated like a file Uri, and its path is returned with no
        // readability check.
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            return null;
        }
        String path = null;
        // Document Uris need provider-specific id decoding; any other content Uri is queried
        // directly for its _data column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            path = getDocumentPath(context, uri);
        } else {
            path = getDataColumn(context, uri, null, null);
        }
        // The _data value may be null or name a file this app cannot read, so it is returned only
        // after canRead succeeds; otherwise the content is copied.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String authority = uri.getAuthority();
        String docId = DocumentsContract.getDocumentId(uri);
        // External-storage document ids look like "primary:DCIM/x.jpg"; only the primary volume
        // maps to a path, and other volumes end at null and then at the copy.
        if ("com.android.externalstorage.documents".equals(authority)) {
            String[] split = docId.split(":");
            if (split.length >= 2 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // A downloads id is either "raw:" followed by a full path, or a numeric id looked up
            // in public downloads; a non-numeric id gives null.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            try {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // Media document ids are "type:id", so "image:42" queries the images table with
            // _id=42; an unknown type gives null.
            String[] split = docId.split(":");
            if (split.length < 2) {
                return null;
            }
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                return null;
            }
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return null;
    }

    /**
     * Returns the first row's _data value or null. Query errors are logged and turned into null,
     * and a non-null cursor is closed in finally.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The copy is named after the Uri's last segment, with ':' replaced and any directory part
        // removed ("image:42" becomes "image_42"). An empty segment falls back to the current time
        // in milliseconds, and a later copy with the same name overwrites the earlier one.
        String name = uri.getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = String.valueOf(System.currentTimeMillis());
        }
        name = getFileName(name.replace(':', '_'));
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The path is returned only after the stream has been read to its end; on any failure
            // the partial file is deleted and null is returned.
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
