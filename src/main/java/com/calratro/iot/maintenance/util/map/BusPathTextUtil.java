/*
 * Builds the Chinese display text for AMap bus route results: distances, durations, a title
 * listing the lines ridden, and a one-line summary. getBusPathDescription joins formatDuration and
 * formatDistance with " | ", and getBusPathTitle walks each BusStep and collects one bus line name
 * and/or one railway name per step. All methods tolerate null paths and steps rather than
 * throwing.
 */
package com.calratro.iot.maintenance.util.map;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 公交/路线的文字说明
 */
public class BusPathTextUtil {

    private BusPathTextUtil() {
    }

    /**
     * @param meters 距离（米）
     * @return 不足 1 公里时如 "850米"，否则如 "1.2公里"
     */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        // Rounded half-up to one decimal: 1250 becomes 1.3; stripTrailingZeros turns 2000 into
        // "2", and toPlainString keeps 20000 as "20" instead of exponent form.
        BigDecimal km = new BigDecimal(meters).divide(new BigDecimal(1000), 1, RoundingMode.HALF_UP);
        return km.stripTrailingZeros().toPlainString() + "公里";
    }

    /**
     * @param seconds 时长（秒）
     * @return 如 "1小时20分钟"、"35分钟"、"40秒"
     */
    public static String formatDuration(int seconds) {
        if (seconds >= 3600) {
            int hours = seconds / 3600;
            // Leftover seconds are dropped: 4830 gives 1 hour and 1230 / 60 = 20 minutes, so
            // "1小时20分钟"; 3600 gives just "1小时".
            int minutes = (seconds % 3600) / 60;
            return minutes > 0 ? hours + "小时" + minutes + "分钟" : hours + "小时";
        }
        if (seconds >= 60) {
            return (seconds / 60) + "分钟";
        }
        return seconds + "秒";
    }

    /**
     * @return 依次乘坐的线路名，如 "地铁2号线 > 46路"；全程步行时为 "步行"
     */
    public static String getBusPathTitle(BusPath busPath) {
        List<String> names = new ArrayList<>();
        List<BusStep> steps = busPath != null ? busPath.getSteps() : null;
        if (steps != null) {
            for (BusStep step : steps) {
                if (step == null) {
                    continue;
                }
                List<RouteBusLineItem> lines = step.getBusLines();
                // Only the first of a step's bus lines is named, so alternative lines offered for
                // the same step do not appear in the title.
                if (lines != null && !lines.isEmpty() && lines.get(0) != null) {
                    names.add(simpleLineName(lines.get(0).getBusLineName()));
                }
                RouteRailwayItem railway = step.getRailway();
                if (railway != null && railway.getName() != null) {
                    // A railway's trip is preferred as its label, with the name as fallback; a
                    // railway with a null name is skipped entirely.
                    names.add(railway.getTrip() != null ? railway.getTrip() : railway.getName());
                }
            }
        }
        if (names.isEmpty()) {
            return "步行";
        }
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append(" > ");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    /**
     * @return 如 "45分钟 | 12.3公里 | 步行800米 | 4元"；没有票价时不写票价
     */
    public static String getBusPathDescription(BusPath busPath) {
        if (busPath == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The float values are cast to int, so fractional seconds and metres are dropped before
        // formatting.
        sb.append(formatDuration((int) busPath.getDuration()));
        sb.append(" | ").append(formatDistance((int) busPath.getDistance()));
        sb.append(" | 步行").append(formatDistance((int) busPath.getWalkDistance()));
        if (busPath.getCost() > 0) {
            // The cost is rounded half-up to one decimal and trailing zeros are stripped, so 4.0
            // shows as "4" and 2.5 stays "2.5".
            BigDecimal cost = new BigDecimal(busPath.getCost()).setScale(1, RoundingMode.HALF_UP);
            sb.append(" | ").append(cost.stripTrailingZeros().toPlainString()).append("元");
        }
        return sb.toString();
    }

    /**
     * 去掉线路名后面括号里的起止站，如 "46路(火车站--动物园)" 得到 "46路"
     */
    private static String simpleLineName(String name) {
        if (name == null) {
            return "";
        }
        int index = name.indexOf('(');
        if (index < 0) {
            index = name.indexOf('（');
        }
        // The ASCII bracket is looked for first, then the full-width one; index > 0 keeps a name
        // that starts with a bracket whole instead of returning an empty string.
        return index > 0 ? name.substring(0, index) : name;
    }
}
