/*
 * Shows one AMap bus plan received as a parcelable BusPath in the "bus_path" extra. The title and
 * summary come from BusPathTextUtil, then segments builds the list of leg descriptions. Each
 * BusStep can yield up to four lines, always in the order walk, bus or subway, railway, taxi. A
 * step that walks to a stop and then rides therefore gives two lines.
 */
package com.calratro.iot.maintenance.activity.home.device;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.Window;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.TaxiItem;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.util.map.BusPathTextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德公交方案详情：方案标题、概要与各段（步行、公交/地铁、火车、打车）说明（extra bus_path 为 BusPath）
 */
public class BusRouteDetailActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bus_route_detail);
        initToolbar(true);
        setTitle("公交路线详情");
        BusPath path = getIntent().getParcelableExtra("bus_path");
        // A missing path closes the screen before any view is filled.
        if (path == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(BusPathTextUtil.getBusPathTitle(path));
        ((TextView) findViewById(R.id.tvDescription)).setText(BusPathTextUtil.getBusPathDescription(path));
        ListView segmentList = findViewById(R.id.lvSegments);
        segmentList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, segments(path)));
    }

    /**
     * A null step list gives an empty list, and null steps are skipped rather than ending the
     * loop.
     */
    private static List<String> segments(BusPath path) {
        List<String> segments = new ArrayList<>();
        if (path.getSteps() == null) {
            return segments;
        }
        for (BusStep step : path.getSteps()) {
            if (step == null) {
                continue;
            }
            RouteBusWalkItem walk = step.getWalk();
            // Zero-length walks are left out, and the distance is cast to int before formatting.
            if (walk != null && walk.getDistance() > 0) {
                segments.add("步行" + BusPathTextUtil.formatDistance((int) walk.getDistance()));
            }
            List<RouteBusLineItem> lines = step.getBusLines();
            // Only the first bus line of a step is described, even when the step lists several.
            if (lines != null && !lines.isEmpty() && lines.get(0) != null) {
                RouteBusLineItem line = lines.get(0);
                StringBuilder sb = new StringBuilder("乘坐").append(line.getBusLineName());
                // The boarding and alighting stations are added only when both are present, while
                // the pass-station count is always appended.
                if (line.getDepartureBusStation() != null && line.getArrivalBusStation() != null) {
                    sb.append("，").append(line.getDepartureBusStation().getBusStationName())
                            .append("上车，").append(line.getArrivalBusStation().getBusStationName()).append("下车");
                }
                sb.append("，途经").append(line.getPassStationNum()).append("站");
                segments.add(sb.toString());
            }
            RouteRailwayItem railway = step.getRailway();
            if (railway != null) {
                // The train trip is preferred over the railway name whenever it is present.
                StringBuilder sb = new StringBuilder("乘坐").append(railway.getTrip() != null ? railway.getTrip() : railway.getName());
                if (railway.getDeparturestop() != null && railway.getArrivalstop() != null) {
                    sb.append("，").append(railway.getDeparturestop().getName())
                            .append("上车，").append(railway.getArrivalstop().getName()).append("下车");
                }
                segments.add(sb.toString());
            }
            TaxiItem taxi = step.getTaxi();
            // Taxi legs, like walks, appear only with a positive distance.
            if (taxi != null && taxi.getDistance() > 0) {
                segments.add("打车" + BusPathTextUtil.formatDistance((int) taxi.getDistance()));
            }
        }
        return segments;
    }
}
