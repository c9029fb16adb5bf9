package com.calratro.iot.maintenance.widget.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择器用到的日期字符串与毫秒时间戳的互转。
 * withTime 为 false 时格式是 yyyy-MM-dd，为 true 时是 yyyy-MM-dd HH:mm。
 */
public final class DatePickerUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    private DatePickerUtils() {
    }

    /**
     * 把日期字符串解析成毫秒时间戳（本地时区）。
     *
     * @param date     例如 "2009-05-01"，withTime 时例如 "2009-05-01 08:30"
     * @param withTime 字符串是否带时分
     * @return 时间戳；字符串为空或格式不对时返回 -1
     */
    public static long parseToMillis(String date, boolean withTime) {
        if (date == null || date.trim().isEmpty()) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat(withTime ? DATE_TIME_PATTERN : DATE_PATTERN, Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(date.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * 把毫秒时间戳格式化成日期字符串（本地时区）。
     *
     * @param millis   时间戳
     * @param withTime 是否带时分
     */
    public static String formatMillis(long millis, boolean withTime) {
        SimpleDateFormat format = new SimpleDateFormat(withTime ? DATE_TIME_PATTERN : DATE_PATTERN, Locale.CHINA);
        return format.format(new Date(millis));
    }
}
