/*
 * Shows one Baidu mass-transit plan that arrives as a BmapBusRouteVo in the "extra_data" extra.
 * The screen has a title, a one-line summary of duration, distance and fare, and a list with one
 * line per leg. onCreate walks the route line's step groups and calls vehicleName to find each
 * leg's vehicle and describe to turn the leg into text. It also collects the vehicle names, so a
 * title can be built when the plan has no description. Both helpers are static and read only the
 * step they are given.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.Window;

import com.android.third.util.StringUtils;
import com.baidu.mapapi.search.core.TransitBaseInfo;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.util.map.BusPathTextUtil;
import com.calratro.iot.maintenance.vo.BmapBusRouteVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 百度公交方案详情：方案名称、距离、耗时、票价与各段乘车说明（extra_data 为 BmapBusRouteVo）
 */
public class BaiduBusRouteActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_baidu_bus_route);
        initToolbar(true);
        setTitle("公交方案详情");
        Object extra = getIntent().getSerializableExtra("extra_data");
        // A missing extra or one of any other type closes the screen at once, so nothing below
        // runs with a null route.
        if (!(extra instanceof BmapBusRouteVo)) {
            finish();
            return;
        }
        BmapBusRouteVo route = (BmapBusRouteVo) extra;
        MassTransitRouteLine line = route.getRouteLine();
        List<String> steps = new ArrayList<>();
        List<String> vehicles = new ArrayList<>();
        // With no route line or no steps, both lists stay empty: the list shows nothing and the
        // title falls back to "公交方案".
        if (line != null && line.getNewSteps() != null) {
            for (List<MassTransitRouteLine.TransitStep> group : line.getNewSteps()) {
                // 同一组内是可互相替代的方案，取第一个
                if (group == null || group.isEmpty() || group.get(0) == null) {
                    continue;
                }
                MassTransitRouteLine.TransitStep step = group.get(0);
                String vehicle = vehicleName(step);
                if (vehicle != null) {
                    vehicles.add(vehicle);
                }
                steps.add(describe(step, vehicle));
            }
        }
        // When the description is blank, the title joins the collected vehicle names, e.g. "1路"
        // and "地铁2号线" give "1路 > 地铁2号线". Walking and driving legs add no name.
        String name = route.getDescription();
        if (StringUtils.isBlank(name)) {
            name = vehicles.isEmpty() ? "公交方案" : TextUtils.join(" > ", vehicles);
        }
        ((TextView) findViewById(R.id.tvRouteName)).setText(name);
        StringBuilder info = new StringBuilder();
        info.append(BusPathTextUtil.formatDuration(route.getDuration()));
        info.append(" | ").append(BusPathTextUtil.formatDistance(route.getDistance()));
        // The fare part appears only for a positive price, and 3.5 becomes "3.5元" with one
        // decimal. A zero or negative price leaves only duration and distance.
        if (route.getPrice() > 0) {
            info.append(" | ").append(String.format(Locale.CHINA, "%.1f元", route.getPrice()));
        }
        ((TextView) findViewById(R.id.tvRouteInfo)).setText(info.toString());
        ListView stepList = findViewById(R.id.lvSteps);
        stepList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, steps));
    }

    /**
     * 乘坐的交通工具名称；步行、驾车时为 null
     */
    private static String vehicleName(MassTransitRouteLine.TransitStep step) {
        TransitBaseInfo info = null;
        // Only bus, train, plane and coach carry a named vehicle. Every other type, walking and
        // driving included, leaves info null and so yields null.
        MassTransitRouteLine.TransitStep.StepVehicleInfoType type = step.getVehileType();
        if (type == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_BUS) {
            info = step.getBusInfo();
        } else if (type == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_TRAIN) {
            info = step.getTrainInfo();
        } else if (type == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_PLANE) {
            info = step.getPlaneInfo();
        } else if (type == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_COACH) {
            info = step.getCoachInfo();
        }
        return info != null ? info.getName() : null;
    }

    /**
     * Walking and driving legs read "步行" or "驾车" followed by the distance. Every other type reads
     * "乘坐", the vehicle name, "，" and the distance, so a null name gives "乘坐，" straight before the
     * distance.
     */
    private static String describe(MassTransitRouteLine.TransitStep step, String vehicle) {
        String distance = BusPathTextUtil.formatDistance(step.getDistance());
        MassTransitRouteLine.TransitStep.StepVehicleInfoType type = step.getVehileType();
        if (type == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_WALK) {
            return "步行" + distance;
        }
        if (type == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_DRIVING) {
            return "驾车" + distance;
        }
        return "乘坐" + (vehicle != null ? vehicle : "") + "，" + distance;
    }
}
