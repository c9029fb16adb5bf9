/*
 * Scales a bitmap to the exact pixel size requested when it differs, then writes it as a JPEG to a
 * path given as UTF-8 bytes, creating missing parent directories first. The result is the string
 * "1" when the encoder reports success, and "0" for a rejected argument, a directory that cannot
 * be created, an encoder failure or any exception.
 */
package com.calratro.iot.maintenance.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 图片压缩
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * 把图片缩放到指定尺寸后按 JPEG 压缩写入文件
     *
     * @param bitmap   原图
     * @param width    目标宽度（px）
     * @param height   目标高度（px）
     * @param quality  JPEG 质量 0-100
     * @param fileName 目标文件路径（UTF-8 字节）
     * @param optimize 是否尽量减小文件；平台的 JPEG 编码器没有可调的优化选项，所以此参数不起作用
     * @return 成功返回 "1"，失败返回 "0"
     */
    public static String compressBitmap(Bitmap bitmap, int width, int height, int quality,
                                        byte[] fileName, boolean optimize) {
        if (bitmap == null || fileName == null || width <= 0 || height <= 0) {
            return "0";
        }
        File file = new File(new String(fileName, StandardCharsets.UTF_8));
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return "0";
        }
        // The caller's bitmap is replaced only when its size differs, so the finally block
        // recycles only the scaled copy and the caller's bitmap stays usable.
        Bitmap scaled = bitmap;
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            // Quality is clamped into 0–100 first, so 150 reaches the encoder as 100 and -5 as 0.
            boolean ok = scaled.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
            out.flush();
            return ok ? "1" : "0";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            if (scaled != bitmap) {
                scaled.recycle();
            }
        }
    }
}
