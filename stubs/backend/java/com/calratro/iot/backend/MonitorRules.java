/*
 * Backend stand-in (not part of the app): the server's rules for the monitoring screens, read from the screens that
 * send and show them. Air-switch settings per switch, timed-task counts, switch commands on measure points, air
 * switches and circuits, a device's status, real-time values and curves, a point's
 * curve as today's and the day before's records, a switch room's status banners from its sensors, and a
 * temperature/humidity sensor's latest values and its readings of a day. Every other monitoring path is the generic store.
 */
package com.calratro.iot.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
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
    /** The switch rooms' status sensors (impPartId: the room, name: the sensor's kind, partName: where it is, state). */
    static final String ROOM_SENSORS = "/runtime/monitor_new";
    /** The sensors' kinds, in the order of the room screen's banners (water, smoke, door, infrared). */
    private static final String[] SENSOR_KINDS = {"水浸", "烟雾", "门磁", "红外"};
    /** The temperature/humidity sensors' readings (partId, day: days from today, at: HH:mm of that day, temp, hum). */
    static final String READINGS = "/runtime/record";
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
            case "/runtime/monitor_new":
                return "GET".equals(method) ? roomSensors(store, fields) : null;
            case "/runtime/real":
                return "GET".equals(method) ? latestReading(store, fields) : null;
            case "/runtime/record":
                return "GET".equals(method) ? readingsOfDay(store, fields) : null;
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

    /** The status sensors of the room impPartId names, by kind in the banners' order; a kind it has none of is one blank entry. */
    private static Store.Result roomSensors(Store store, Map<String, Object> fields) {
        JSONArray kinds = new JSONArray();
        for (String kind : SENSOR_KINDS) {
            JSONArray sensors = new JSONArray();
            for (Object o : store.records(ROOM_SENSORS)) {
                JSONObject sensor = (JSONObject) o;
                if (text(fields.get("impPartId")).equals(text(sensor.get("impPartId"))) && kind.equals(sensor.getString("name"))) {
                    sensors.add(sensor);
                }
            }
            if (sensors.isEmpty()) {
                sensors.add(new JSONObject()); // the screen shows each kind's first entry
            }
            kinds.add(new JSONObject(true).fluentPut("name", kind).fluentPut("data", sensors));
        }
        return Store.Result.ok(kinds, kinds.size());
    }

    /** The latest temperature and humidity of the sensor partId names; nothing before its first reading. */
    private static Store.Result latestReading(Store store, Map<String, Object> fields) {
        List<JSONObject> readings = readings(store, fields);
        JSONObject real = new JSONObject(true);
        if (!readings.isEmpty()) {
            JSONObject last = readings.get(readings.size() - 1);
            real.put("tem", value(last, "temp", "℃"));
            real.put("hum", value(last, "hum", "%"));
        }
        return Store.Result.ok(real, 1);
    }

    /** The temperature and humidity readings of the sensor partId names on the day date (yyyy-MM-dd) names, as two series. */
    private static Store.Result readingsOfDay(Store store, Map<String, Object> fields) {
        JSONArray temp = new JSONArray();
        JSONArray hum = new JSONArray();
        for (JSONObject reading : readings(store, fields)) {
            if (day(reading).toString().equals(text(fields.get("date")))) {
                temp.add(value(reading, "temp", "℃").fluentPut("time", time(reading)));
                hum.add(value(reading, "hum", "%").fluentPut("time", time(reading)));
            }
        }
        return Store.Result.ok(new JSONObject(true).fluentPut("temp", temp).fluentPut("hum", hum), 1);
    }

    /** The readings of the sensor partId names, oldest first. */
    private static List<JSONObject> readings(Store store, Map<String, Object> fields) {
        List<JSONObject> readings = new ArrayList<>();
        for (Object o : store.records(READINGS)) {
            if (text(fields.get("partId")).equals(text(((JSONObject) o).get("partId")))) {
                readings.add((JSONObject) o);
            }
        }
        readings.sort(Comparator.comparingLong(MonitorRules::time));
        return readings;
    }

    private static JSONObject value(JSONObject reading, String field, String unit) {
        return new JSONObject(true).fluentPut("value", reading.getString(field)).fluentPut("unit", unit);
    }

    /** The day of a reading: its day counted from today. */
    private static LocalDate day(JSONObject reading) {
        return LocalDate.now().plusDays(reading.getIntValue("day"));
    }

    /** The time of a reading (epoch milliseconds, local time): its hour of its day. */
    private static long time(JSONObject reading) {
        return day(reading).atTime(LocalTime.parse(reading.getString("at"))).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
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
