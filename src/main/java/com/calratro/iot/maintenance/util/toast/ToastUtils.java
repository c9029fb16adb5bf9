/*
 * The custom window is used only below Android 8.0 and only when none of the Flyme, MIUI and EMUI
 * checks match; otherwise Toast.makeText shows the text with LENGTH_SHORT. MIUI and EMUI are
 * detected from keys in build.prop under Environment.getRootDirectory(). Flyme is detected from
 * the ro.build.display.id property, read by running getprop. Each detector returns false when its
 * source cannot be read.
 */
package com.calratro.iot.maintenance.util.toast;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Chooses between the platform Toast and the window-based DefaultToast by Android version and
 * vendor ROM. From Android 8.0 an app may not add a TYPE_TOAST window, so there the platform Toast
 * shows.
 */
public class ToastUtils {

    private static final String MIUI_VERSION_CODE   = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME   = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE        = "ro.miui.internal.storage";

    private static final String EMUI_API_LEVEL      = "ro.build.hw_emui_api_level";
    private static final String EMUI_VERSION        = "ro.build.version.emui";
    private static final String HW_SYSTEM_VERSION   = "ro.confg.hw_systemversion";

    public static void showToast(Context context, String text) {
        // The version test comes first, so on Android 8.0 and later the vendor checks, which read
        // a file or start a process, are skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !isFlyme() && !isMiui() && !isEmui()) {
            // 自定义的Toast窗口
            DefaultToast.makeText(context, text, ToastApi.SHORT_DURATION).show();
        } else {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    // 华为检测
    public static boolean isEmui() {
        try {
            final Properties properties = new Properties();
            properties.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));

            // The presence of any one of the three keys counts; their values are not read. Any
            // exception while loading the file gives false.
            return (properties.getProperty(EMUI_API_LEVEL, null) != null
                    || properties.getProperty(EMUI_VERSION, null) != null
                    || properties.getProperty(HW_SYSTEM_VERSION, null) != null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 小米检测
    public static boolean isMiui() {
        try {
            final Properties properties = new Properties();
            properties.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            // Same approach as isEmui, using the three MIUI keys.
            return (properties.getProperty(MIUI_VERSION_CODE, null) != null
                    || properties.getProperty(MIUI_VERSION_NAME, null) != null
                    || properties.getProperty(MIUI_STORAGE, null) != null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop in a child process and reads only the first line of its output; an
            // IOException returns null.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        // Null when the output had no line at all, since readLine returns null at end of stream.
        return line;
    }

    // 魅族检测
    public static boolean isFlyme() {
        String version = getSystemProperty("ro.build.display.id");
        // Null or empty output means no match.
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        // Matches "flyme" in any letter case, e.g. "X_FLYME_1" gives true. The first test is
        // covered by the lowercase one.
        return version.contains("flyme") || version.toLowerCase().contains("flyme");
    }
}
