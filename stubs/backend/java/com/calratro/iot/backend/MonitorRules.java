/*
 * Backend stand-in (not part of the app): the server's rules for the monitoring screens, read from the screens that
 * send and show them. Air-switch settings per switch, timed-task counts, switch commands on measure points, air
 * switches and circuits, a device's status, real-time values and curves, and a point's
 * curve as today's and the day before's records. Every other monitoring path is the generic store.
 */
package com.calratro.iot.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class MonitorRules implements Rule {

    /** The air switches' settings, one record per switch (id = the switch's partSid). */
    static final String CONFIGS = "/control/config/parts";
    /** A point's recorded values (pointId, timeLong, time, value), as the single-series curve lists them. */
    static final String RECORDS = "/graph/single_graph";
    /** Each circuit's switch points: its breakers' states (kg) and its control points (kz), as the circuit screens read them. */
    private static final String CIRCUIT_CONTROLS = "/network_monitor/controlValue";
    /** The collections that hold measure points and air switches, whose values a switch command changes. */
    private static final String[] SWITCHABLE = {"/measure_points", "/control/real_time_data_second",
            "/real_time_monitor/real_time_data_second/21", "/control/real_time_data_first", "/control/device_part/switch"};

    @Override
    public Store.Result answer(Store store, String method, String path, Map<String, Object> fields, Object body, JSONObject user) {
        switch (path) {
            case "/control/config":
                return config(store, method, fields);
            case "/control/device_part/switch":
                return "GET".equals(method) ? switches(store, path, fields) : null;
            case "/measure_points/switch_control":
            case "/control/switch_control":
            case "/network_monitor/switch_control":
                return switchControl(store, fields, user);
            case "/graph/double_graph":
                return twoDays(store, fields);
            case "/circuit/status_information":
            case "/circuit/realTime_data":
            case "/transformers/data_curve":
            case "/circuit/graph":
                return "GET".equals(method) ? ofDevice(store, path, fields) : null;
            default:
                return null;
        }
    }

    /** GET: the settings of the switch partSid names; PUT: sets its setting type to value. */
    private static Store.Result config(Store store, String method, Map<String, Object> fields) {
        String sid = text(fields.get("partSid"));
        JSONObject config = store.record(CONFIGS, sid);
        if (config == null) {
            return Store.Result.error(404, "该空开没有配置！");
        }
        if ("PUT".equals(method) || "POST".equals(method)) {
            String type = text(fields.get("type"));
            if (type.isEmpty() || "partSid".equals(type) || "id".equals(type)) {
                return Store.Result.error(400, "参数类型错误！");
            }
            config.put(type, text(fields.get("value")));
        }
        return Store.Result.ok(config, 1);
    }

    /** The air switches, each with its count of timed tasks counted from the tasks. */
    private static Store.Result switches(Store store, String path, Map<String, Object> fields) {
        Store.Result result = store.get(path, fields);
        if (result.data instanceof JSONArray) {
            for (Object o : (JSONArray) result.data) {
                JSONObject device = (JSONObject) o;
                int count = 0;
                for (Object t : store.records("/control/time_switch")) {
                    count += String.valueOf(device.get("id")).equals(text(((JSONObject) t).get("pointId"))) ? 1 : 0;
                }
                device.put("taskCount", count);
            }
        }
        return result;
    }

    /**
     * A command to a point or switch: "3" silence, "4" reset, "9" self-test are taken as they are; a switch ("5", or no
     * type) needs the signed-in user's password and sets the point's value to the one sent.
     */
    private static Store.Result switchControl(Store store, Map<String, Object> fields, JSONObject user) {
        String type = text(fields.get("type"));
        String pointId = text(fields.get("pointId"));
        List<JSONObject> targets = new ArrayList<>();
        for (String collection : SWITCHABLE) {
            JSONObject record = store.record(collection, pointId);
            if (record != null) {
                targets.add(record);
            }
        }
        for (Object o : store.records(CIRCUIT_CONTROLS)) {
            JSONObject circuit = (JSONObject) o;
            for (Object control : circuit.containsKey("kz") ? circuit.getJSONArray("kz") : new JSONArray()) {
                if (pointId.equals(text(((JSONObject) control).get("id")))) {
                    // a circuit's control point switches the circuit: its breakers' states (kg) are what its screens show
                    targets.add((JSONObject) control);
                    for (Object breaker : circuit.containsKey("kg") ? circuit.getJSONArray("kg") : new JSONArray()) {
                        targets.add((JSONObject) breaker);
                    }
                }
            }
        }
        if (targets.isEmpty()) {
            return Store.Result.error(404, "测点不存在！");
        }
        if (type.equals("3") || type.equals("4") || type.equals("9")) {
            long now = System.currentTimeMillis();
            for (JSONObject target : targets) {
                target.put("lastCommand", type);
                target.put("lastCommandTime", now);
            }
            return Store.Result.ok(targets.get(0), 1);
        }
        if (!text(user.get("password")).equals(text(fields.get("passWord")))) {
            return Store.Result.error(10002, "控制密码错误！");
        }
        String value = text(fields.get("pointValue"));
        for (JSONObject target : targets) {
            target.put("pointValue", value);
        }
        return Store.Result.ok(targets.get(0), 1);
    }

    /** The point's records of its latest recorded day and of the day before, as two series. */
    private static Store.Result twoDays(Store store, Map<String, Object> fields) {
        String pointId = text(fields.get("pointId"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        TreeMap<String, JSONArray> byDay = new TreeMap<>();
        for (Object o : store.records(RECORDS)) {
            JSONObject rec = (JSONObject) o;
            if (pointId.equals(text(rec.get("pointId"))) && rec.getLong("timeLong") != null) {
                byDay.computeIfAbsent(day.format(new Date(rec.getLong("timeLong"))), d -> new JSONArray()).add(rec);
            }
        }
        JSONArray series = new JSONArray();
        series.add(byDay.isEmpty() ? new JSONArray() : byDay.lastEntry().getValue());
        series.add(byDay.size() < 2 ? new JSONArray() : byDay.lowerEntry(byDay.lastKey()).getValue());
        return Store.Result.ok(series, 2);
    }

    /** The one record (status, real-time values, a kind of curve) of the device deviceId names, of the type asked for where records have one. */
    private static Store.Result ofDevice(Store store, String path, Map<String, Object> fields) {
        for (Object o : store.records(path)) {
            JSONObject rec = (JSONObject) o;
            if (text(fields.get("deviceId")).equals(text(rec.get("deviceId")))
                    && (!rec.containsKey("type") || text(fields.get("type")).equals(text(rec.get("type"))))) {
                return Store.Result.ok(o, 1);
            }
        }
        return Store.Result.notFound();
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value).trim();
    }
}
