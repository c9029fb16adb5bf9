/*
 * Backend stand-in (not part of the app): the server's rules for devices and their patrol cards, read
 * from the screens that send and show them (card reading and binding, device archive, installation
 * position). Part-name searches and a person's plans by period are the store's generic filters.
 */
package com.calratro.iot.backend;

import com.alibaba.fastjson.JSONObject;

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
        return null;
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
