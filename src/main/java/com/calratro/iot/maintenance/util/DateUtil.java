/*
 * Static date helpers that turn Date and millisecond values into strings and back, using public
 * shared SimpleDateFormat fields with Locale.CHINA and the device's default time zone. The
 * calendar methods compute month ranges, Monday-based week starts, and day or month offsets, where
 * a positive offset moves into the past. Parse failures are caught. Depending on the method, the
 * result is then 0, false, an empty string, or the current date. Because the format fields are
 * public mutable objects, changing one, for example its time zone, changes every method that uses
 * it.
 */
package com.calratro.iot.maintenance.util;

import android.annotation.SuppressLint;

import com.android.third.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateUtil {

    /**
     * A single "M" parses both "2024-3" and "2024-03"; getYearMonth uses this.
     */
    public static SimpleDateFormat yearMonthShortFormat = new SimpleDateFormat("yyyy-M", Locale.CHINA);
    public static SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
    public static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static SimpleDateFormat dayHourFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA);
    public static SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * The single-letter fields print without padding, so 5 March 09:07:02 becomes "3-5 9:7:2".
     */
    public static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("M-d H:m:s", Locale.CHINA);
    public static SimpleDateFormat monthDayMinuteFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    public static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    public static SimpleDateFormat dayHourDotFormat = new SimpleDateFormat("d.H", Locale.CHINA);
    public static SimpleDateFormat hourMinuteDotFormat = new SimpleDateFormat("H.m", Locale.CHINA);
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /**
     * 获取月份的第一天和最后一天
     * @param date
     * @return 返回的map里first表示第一天，last表示最后一天
     */
    public static Map<String, String> getMonthRange(Date date ){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Date monthDate = calendar.getTime();
        calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        calendar.setTime(monthDate);
        // Setting day 1 gives the first of the month, e.g. 2024-02-15 → "2024-02-01".
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String first = dayFormat.format(calendar.getTime());

        // Moving to the first of the next month and then back one day yields the true last day:
        // 2024-03-01 minus one day is "2024-02-29", so leap years and month lengths need no table.
        calendar.add(Calendar.MONTH,1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String last = dayFormat.format(calendar.getTime());
        Map<String, String> hashMap = new HashMap<>(2);
        hashMap.put("first",first);
        hashMap.put("last",last);

        return hashMap;
    }

    /**
     * Both strings are parsed at hour precision, and the difference is truncated toward zero; it
     * is positive when dateStr2 is later. "2024-01-01 08" to "2024-01-02 10" gives 26. A parse
     * failure returns 0, the same as equal hours.
     */
    public static long hoursBetween(String dateStr1, String dateStr2) {
        long hours = 0L;
        try {
            Date date1 = dayHourFormat.parse(dateStr1);
            Date date2 = dayHourFormat.parse(dateStr2);
            long ms = date2.getTime() - date1.getTime();
            hours = ms / (1000 * 60 * 60);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hours;
    }

    /**
     * Second-precision difference, dateStr2 minus dateStr1; 0 on a parse failure.
     */
    public static long millisBetween(String dateStr1, String dateStr2) {
        try {
            Date date1 = dateTimeFormat.parse(dateStr1);
            Date date2 = dateTimeFormat.parse(dateStr2);
            return date2.getTime() - date1.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @SuppressLint("SimpleDateFormat")
    public static int currentHour(){
        // "HH" yields 0–23, which parses directly to the hour.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
        return Integer.parseInt(dateFormat.format(new Date(System.currentTimeMillis())));
    }

    public static int currentYear() {
        Calendar cal=Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        return cal.get(Calendar.YEAR);
    }

    public static String lastMonthEnd(){
        Calendar cal_1=Calendar.getInstance();//获取当前日期
        cal_1.add(Calendar.MONTH, -1);
        // After the month step, the day is set to that month's actual maximum. Run on 2024-03-31,
        // the calendar goes to 2024-02-29, whose maximum is 29, so the result is "2024-02-29". The
        // 23:59:59 time is not printed.
        cal_1.set(cal_1.get(Calendar.YEAR), cal_1.get(Calendar.MONTH), cal_1.getActualMaximum(Calendar.DAY_OF_MONTH),23,59,59);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return dateFormat.format(cal_1.getTime());
    }

    /**
     * 获取上周一的日期
     *
     * @return 格式yyyy-MM-dd的日期字符串
     */
    public static String lastWeekMonday(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        Calendar cal_1=Calendar.getInstance();//获取当前日期
        // On a Sunday this walks back six days to the Monday of the week that ends on that Sunday.
        while(cal_1.get(Calendar.DAY_OF_WEEK)!=Calendar.MONDAY){
            cal_1.add(Calendar.DAY_OF_MONTH,-1);
        }
        // After the loop the day is always MONDAY (2), so day is 1 and the shift is 1-1-7 = -7. On
        // Wednesday 2024-05-15 the loop stops at 2024-05-13 and the result is "2024-05-06".
        int day=(cal_1.get(Calendar.DAY_OF_WEEK)-1);
        cal_1.add(Calendar.DAY_OF_MONTH,1-day-7);//减去上周
        return dateFormat.format(cal_1.getTime());
    }

    /**
     * Subtracts calendar days rather than fixed 24-hour blocks; a negative argument moves into the
     * future.
     */
    public static long millisDaysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.DAY_OF_MONTH, -days);
        return cal.getTimeInMillis();
    }

    /**
     * A null times fails when unboxed inside the try, so it returns "" instead of throwing.
     */
    public static String formatDate(Long times) {
        try {
            return dayFormat.format(new Date(times));
        } catch (Exception e) {
            return "";
        }
    }

    public static String currentDateTimeCompact() {
        return compactDateTimeFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String currentDateHour() {
        return dayHourFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * A positive offset counts months back: in January 2024, offset 1 gives "2023-12".
     */
    public static String yearMonthOffset(int offset) {
        Calendar cal=Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        if (offset != 0) {
            cal.add(Calendar.MONTH, -offset);
        }
        return yearMonthFormat.format(cal.getTime());
    }

    /**
     * A null check stands in for formatDate's catch, so null returns "".
     */
    public static String formatDateTime(Long times) {
        if (times == null) {
            return "";
        }
        return dateTimeFormat.format(new Date(times));
    }

    /**
     * Both bounds parse to midnight at the start of their day, so the end date itself is covered
     * only at 00:00. With the range 2024-05-01 to 2024-05-10, 2024-05-10 09:00 returns false. A
     * blank or unparseable bound also gives false.
     */
    public static boolean isDateInRange(String startDate, String endDate) {
        if (StringUtils.isBlank(startDate) || StringUtils.isBlank(endDate)) {
            return false;
        }
        try {
            Date start = dayFormat.parse(startDate);
            Date end = dayFormat.parse(endDate);
            long now = System.currentTimeMillis();
            if (now >= start.getTime() && now <= end.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns {year, zero-based month}: "2024-1" with offset 1 gives {2023, 11}. If parsing fails,
     * the calendar keeps the current time before the offset is applied.
     */
    public static int[] getYearMonth(String dateStr, int monthOffset) {
        Calendar cal = Calendar.getInstance();
        try {
            Date date = yearMonthShortFormat.parse(dateStr);
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (monthOffset != 0) {
            cal.add(Calendar.MONTH, -monthOffset);
        }
        return new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)};
    }

    public static String monthToChinese(int monthOffset) {
        String text = "";
        // monthOfOffset is zero-based, so +1 gives 1–12 and exactly one branch below always
        // matches.
        int mm = monthOfOffset(monthOffset) + 1;
        if (mm == 1) {
            text = "一";
        } else if (mm == 2) {
            text = "二";
        } else if (mm == 3) {
            text = "三";
        } else if (mm == 4) {
            text = "四";
        } else if (mm == 5) {
            text = "五";
        } else if (mm == 6) {
            text = "六";
        } else if (mm == 7) {
            text = "七";
        } else if (mm == 8) {
            text = "八";
        } else if (mm == 9) {
            text = "九";
        } else if (mm == 10) {
            text = "十";
        } else if (mm == 11) {
            text = "十一";
        } else if (mm == 12) {
            text = "十二";
        }
        return text;
    }

    /**
     * Midnight-to-midnight difference, truncated to whole days; 0 when either string fails to
     * parse.
     */
    public static long daysBetween(String startDate, String endDate) {
        long days = 0L;
        try {
            Date date1 = dayFormat.parse(startDate);
            Date date2 = dayFormat.parse(endDate);
            long ms = date2.getTime() - date1.getTime();
            days = ms / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    public static String formatDay(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 周日我们默认他为每周最后一天
     *
     * @param date 日期
     * @return 所在周周一的日期，格式yyyy-MM-dd
     */
    public static String weekStartOf(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(date);
        //1=周日
        int day = aCalendar.get(Calendar.DAY_OF_WEEK);
        // Moving Sunday back to Saturday makes it count as the last day of a Monday-based week.
        if (Calendar.SUNDAY == day) {
            aCalendar.add(Calendar.DATE, -1);//如果当天是星期天，则按前一天计算所在周
        }
        aCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        day = aCalendar.get(Calendar.DAY_OF_WEEK);
        //根据设定星期分割点，得到所在周
        aCalendar.add(Calendar.DATE, aCalendar.getFirstDayOfWeek() - day);
        return dateFormat.format(aCalendar.getTime());
    }

    public static String currentDate() {
        return dayFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Whole days elapsed since times, truncated; a null times fails when unboxed and is caught,
     * returning 0.
     */
    public static long daysSince(Long times) {
        try {
            Date date1 = new Date(times);
            Date date2 = new Date(System.currentTimeMillis());
            long ms = date2.getTime() - date1.getTime();
            return ms / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * 获得偏移后的日期字符串
     * @param dateStr 日期，格式yyyy-MM-dd
     * @param dateOffset  向前移动的天数
     * @return 格式yyyy-MM-dd的日期字符串
     */
    public static String shiftDate(String dateStr, int dateOffset) {
        Calendar cal = Calendar.getInstance();
        try {
            Date date = dayFormat.parse(dateStr);
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dateOffset != 0) {
            cal.add(Calendar.DATE, -dateOffset);
        }
        return dayFormat.format(cal.getTime());
    }

    /**
     * Zero-based month (0–11) of the current date moved offset months back.
     */
    public static int monthOfOffset(int monthOffset) {
        Calendar cal=Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        if (monthOffset != 0) {
            cal.add(Calendar.MONTH, -monthOffset);
        }
        return cal.get(Calendar.MONTH);
    }

    /**
     * Midnight in the default time zone; a parse failure returns 0, the same value as the epoch.
     */
    public static long parseDateToMillis(String dateStr) {
        long time = 0L;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date date = formatter.parse(dateStr);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String formatTime(long millis) {
        return timeFormat.format(new Date(millis));
    }
}
