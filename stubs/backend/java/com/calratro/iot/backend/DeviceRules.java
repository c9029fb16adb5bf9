/*
 * Backend stand-in (not part of the app): the server's rules for devices, their patrol cards and
 * their parts, read from the screens that send and show them (device ledger, card binding, device
 * archive, installation position, parts and important parts lists).
 */
package com.calratro.iot.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceRules implements Rule {

    @Override
    public Store.Result answer(Store store, String method, String path, Map<String, Object> fields, Object body, JSONObject user) {
        String[] seg = path.split("/");
        // PUT patrol_cards/bind/{device}/{card}: the card now names that device, and no other
        if (seg.length == 5 && "patrol_cards".equals(seg[1]) && "bind".equals(seg[2])) {
            JSONObject device = device(store, seg[3]);
            if (device == null) {
                return Store.Result.error(404, "设备不存在！");
            }
            String card = seg[4].toUpperCase(Locale.ROOT);
            for (Object o : store.records("/patrol_cards")) {
                if (card.equals(((JSONObject) o).getString("cardNum"))) {
                    ((JSONObject) o).remove("cardNum");
                }
            }
            JSONObject bound = new JSONObject(true);
            bound.putAll(device);
            bound.put("cardNum", card);
            return Store.Result.ok(store.add("/patrol_cards", bound), 1);
        }
        // GET patrol_cards/{card}/device_info: the device the card is bound to; -7 when none is
        if (seg.length == 4 && "patrol_cards".equals(seg[1]) && "device_info".equals(seg[3])) {
            for (Object o : store.records("/patrol_cards")) {
                if (seg[2].equalsIgnoreCase(((JSONObject) o).getString("cardNum"))) {
                    JSONObject device = device(store, ((JSONObject) o).getString("id"));
                    return Store.Result.ok(device != null ? device : o, 1);
                }
            }
            return Store.Result.error(-7, "该卡未绑定设备！");
        }
        if (seg.length == 4 && "devices".equals(seg[1]) && "GET".equals(method)) {
            JSONObject device = device(store, seg[3]);
            // devices/position/{id}: the device with its position record (/devices/position: place name, custodian), when
            // either gives a position ("longitude,latitude")
            if ("position".equals(seg[2])) {
                JSONObject placed = new JSONObject(true);
                placed.putAll(device != null ? device : new JSONObject());
                placed.putAll(store.record("/devices/position", seg[3]) != null ? store.record("/devices/position", seg[3]) : new JSONObject());
                String position = placed.getString("position");
                return position == null || position.isEmpty() ? Store.Result.error(-7, "无位置信息！") : Store.Result.ok(placed, 1);
            }
            // devices/safety_index/{id}: 100, less 10 for each of the device's alarms not yet handled (state 1)
            if ("safety_index".equals(seg[2])) {
                if (device == null) {
                    return Store.Result.notFound();
                }
                int open = 0;
                for (String alarms : new String[] {"/events", "/alarm_manage/alarm"}) {
                    for (Object o : store.records(alarms)) {
                        JSONObject alarm = (JSONObject) o;
                        if (seg[3].equals(alarm.getString("deviceId")) && "1".equals(alarm.getString("state"))) {
                            open++;
                        }
                    }
                }
                return Store.Result.ok(String.valueOf(Math.max(0, 100 - 10 * open)), 1);
            }
        }
        // parts and important parts: a name search finds the names that contain the text, among the records the other fields pick
        Object name = fields.get("name");
        if (seg.length == 2 && ("device_parts".equals(seg[1]) || "important_parts".equals(seg[1]))
                && "GET".equals(method) && name != null && !String.valueOf(name).trim().isEmpty()) {
            Map<String, Object> others = new HashMap<>(fields);
            others.keySet().removeAll(Arrays.asList("name", "currentPage", "page", "pageNum", "offset", "pageSize", "limit"));
            JSONArray found = new JSONArray();
            for (Object o : (JSONArray) store.get(path, others).data) {
                String have = ((JSONObject) o).getString("name");
                if (have != null && have.contains(String.valueOf(name).trim())) {
                    found.add(o);
                }
            }
            int page = Math.max(1, number(fields, 1, "currentPage", "page", "pageNum", "offset"));
            int size = number(fields, found.size(), "pageSize", "limit");
            int from = Math.min(found.size(), (page - 1) * size);
            return Store.Result.ok(new JSONArray(found.subList(from, Math.min(found.size(), from + size))), found.size());
        }
        // a person's patrol plans (user_work_info/...): the plan records of the periods asked (planPeriodTypes)
        Object periods = fields.get("planPeriodTypes");
        if (path.startsWith("/user_work_info/") && "GET".equals(method) && periods != null && !String.valueOf(periods).trim().isEmpty()) {
            Map<String, Object> others = new HashMap<>(fields);
            others.remove("planPeriodTypes");
            Store.Result all = store.get(path, others);
            if (!(all.data instanceof JSONArray)) {
                return all;
            }
            List<String> wanted = Arrays.asList(String.valueOf(periods).split(","));
            JSONArray found = new JSONArray();
            boolean periodic = false;
            for (Object o : (JSONArray) all.data) {
                periodic |= ((JSONObject) o).containsKey("planPeriodType");
                if (wanted.contains(((JSONObject) o).getString("planPeriodType"))) {
                    found.add(o);
                }
            }
            return periodic ? Store.Result.ok(found, found.size()) : all;
        }
        return null;
    }

    private static int number(Map<String, Object> fields, int fallback, String... names) {
        for (String n : names) {
            try {
                return Integer.parseInt(String.valueOf(fields.get(n)).trim());
            } catch (NumberFormatException e) {
                // absent or not a number: the next name
            }
        }
        return fallback;
    }

    /** The device with that id, or else that sid. */
    private static JSONObject device(Store store, String idOrSid) {
        JSONObject device = store.record("/devices", idOrSid);
        if (device == null) {
            for (Object o : store.records("/devices")) {
                if (idOrSid.equals(((JSONObject) o).getString("sid"))) {
                    return (JSONObject) o;
                }
            }
        }
        return device;
    }
}
