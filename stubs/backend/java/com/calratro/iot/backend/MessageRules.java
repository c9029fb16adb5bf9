/*
 * Backend stand-in (not part of the app): the server's rules for messages and the Mine tab's settings.
 * Acting on a message (know, handle, alarm_confirm, no_push, a work-order evaluation) moves it from the untreated
 * list to its group's record list; counts are counted from the untreated list; record lists and alarm details are
 * filtered by time range and device (details also by measure point); a 119 call is recorded on the alarm reading it
 * names; a generated work order joins the work orders, with its repair report; renewPsw changes the signing
 * password; push_silence merges into push_config.
 */
package com.calratro.iot.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageRules implements Rule {

    private static final String UNTREATED = "/message_center/untreated";

    /** The record list of each message type (msgType as the untreated list names it). */
    private static final Map<String, String> RECORDS = new HashMap<>();

    static {
        RECORDS.put("flamingFire", "/message_center/fire_record");
        RECORDS.put("fire", "/message_center/fire_record");
        RECORDS.put("violation", "/message_center/fire_record");
        RECORDS.put("warn", "/message_center/event_record");
        RECORDS.put("fault", "/message_center/fault_record");
        RECORDS.put("offLine", "/message_center/offline_record");
        RECORDS.put("remindMessage", "/message_center/remind_record");
        RECORDS.put("systemNotice", "/message_center/system_notice_record");
        RECORDS.put("hiddenHazard", "/hidden_hazard");
    }

    @Override
    public Store.Result answer(Store store, String method, String path, Map<String, Object> fields, Object body, JSONObject user) {
        switch (path) {
            case "/message_center/message_display":
                return display(store);
            case "/message_center/details":
                return "GET".equals(method) ? details(store, fields) : null;
            case "/business_data/alarm_phone":
                return "GET".equals(method) ? alarmPhone(store, fields) : null;
            case "/message_center/know":
                return know(store, fields);
            case "/message_center/handle":
            case "/popup_window/alarm_confirm":
            case "/message_center/no_push":
                return handle(store, path, fields);
            case "/work_oder_evaluate":
                return evaluate(store, fields);
            case "/work_order/generate":
                return generate(store, fields, user);
            case "/push_config/push_silence":
                return pushSilence(store, body);
            default:
                break;
        }
        if (path.startsWith("/users/renewPsw/")) {
            return renewPassword(path, user);
        }
        if ("GET".equals(method) && RECORDS.containsValue(path) && fields.get("beginTime") != null) {
            return inTimeRange(store, path, fields);
        }
        return null;
    }

    /** Counts per group, counted from the untreated messages (the "event" group holds msgType "warn"). */
    private static Store.Result display(Store store) {
        JSONObject counts = new JSONObject(true);
        for (String name : Arrays.asList("flamingFire", "fire", "event", "violation", "remindMessage", "hiddenHazard",
                "offLine", "fault", "systemNotice")) {
            counts.put(name, 0);
        }
        for (Object o : store.records(UNTREATED)) {
            String type = ((JSONObject) o).getString("msgType");
            String group = "warn".equals(type) ? "event" : type;
            if (counts.containsKey(group)) {
                counts.put(group, counts.getIntValue(group) + 1);
            }
        }
        return Store.Result.ok(counts, 1);
    }

    /** The readings of one event: of the message type asked, of the aggregated device and of the measure point (pointId) when named. */
    private static Store.Result details(Store store, Map<String, Object> fields) {
        String deviceId = aggDeviceId(fields.get("aggDetails"));
        List<Object> found = new ArrayList<>();
        for (Object o : store.records("/message_center/details")) {
            JSONObject r = (JSONObject) o;
            if (same(fields.get("msgType"), r.get("msgType")) && (deviceId == null || deviceId.equals(r.getString("deviceId")))
                    && same(fields.get("pointId"), r.get("pointId"))) {
                found.add(r);
            }
        }
        return Store.page(found, fields);
    }

    /** 拨打119: the call is recorded (its time) on the alarm reading named by id, as its details list gave it. */
    private static Store.Result alarmPhone(Store store, Map<String, Object> fields) {
        JSONObject alarm = store.record("/message_center/details", fields.get("id"));
        if (alarm == null) {
            return Store.Result.error(404, "报警不存在！");
        }
        alarm.put("alarmPhoneTime", System.currentTimeMillis());
        return Store.Result.ok(null, 1);
    }

    /** 我知道了: an untreated message moves to its records; a reminder of the older message screen is marked read. */
    private static Store.Result know(Store store, Map<String, Object> fields) {
        Object id = fields.get("messageId");
        if (store.record(UNTREATED, id) != null) {
            move(store, store.record(UNTREATED, id), "1");
            return Store.Result.ok(null, 1);
        }
        JSONObject remind = store.record("/message_center/remind_record", id);
        if (remind == null) {
            return Store.Result.notFound();
        }
        remind.put("readFlag", "1");
        return Store.Result.ok(remind, 1);
    }

    /**
     * Handles the untreated messages named by ids (or id), or else those of the aggregated device (aggDetails or deviceId; and msgType, when sent):
     * each moves to its group's records with the state sent (handleState or state; no_push and alarm_confirm: 1 and 2).
     */
    private static Store.Result handle(Store store, String path, Map<String, Object> fields) {
        String state = path.endsWith("no_push") ? "1" : path.endsWith("alarm_confirm") ? "2"
                : String.valueOf(fields.get("handleState") != null ? fields.get("handleState") : fields.get("state"));
        Object ids = fields.get("ids") != null ? fields.get("ids") : fields.get("id");
        String deviceId = aggDeviceId(fields.get("aggDetails")) != null ? aggDeviceId(fields.get("aggDetails"))
                : fields.get("deviceId") != null ? String.valueOf(fields.get("deviceId")) : null;
        Object type = fields.get("msgType");
        List<JSONObject> chosen = new ArrayList<>();
        for (Object o : store.records(UNTREATED)) {
            JSONObject m = (JSONObject) o;
            boolean named = ids != null && Arrays.asList(String.valueOf(ids).split(",")).contains(m.getString("id"));
            boolean ofDevice = ids == null && deviceId != null && deviceId.equals(aggDeviceId(m.get("aggDetails")))
                    && (type == null || same(type, m.get("msgType")));
            if (named || ofDevice) {
                chosen.add(m);
            }
        }
        if (chosen.isEmpty()) {
            return Store.Result.error(404, "消息不存在或已处理！");
        }
        for (JSONObject m : chosen) {
            JSONObject record = move(store, m, state);
            for (String f : Arrays.asList("blockFlag", "blockType", "blockWay", "endTime", "repairReason", "planRepairTime")) {
                if (fields.get(f) != null) {
                    record.put(f, fields.get(f));
                }
            }
        }
        return Store.Result.ok(null, chosen.size());
    }

    /** 评价: the evaluation is stored on the work order and the reminder is done. */
    private static Store.Result evaluate(Store store, Map<String, Object> fields) {
        JSONObject order = store.record("/work_order", fields.get("dataId"));
        if (order == null) {
            return Store.Result.error(404, "工单不存在！");
        }
        for (String f : Arrays.asList("recordContent", "serviceQuality", "evaluateReason", "evaluateFiles")) {
            if (fields.get(f) != null) {
                order.put(f, fields.get(f));
            }
        }
        order.put("evaluator", fields.get("operatorId"));
        order.put("evaluateTime", System.currentTimeMillis());
        JSONObject reminder = store.record(UNTREATED, fields.get("workMessageReminderId"));
        if (reminder != null) {
            move(store, reminder, "1");
        }
        return Store.Result.ok(order, 1);
    }

    /** 生成工单: a new work order of the fields sent, with its device's name and project (ownerOrgId); the reminder it came from refers to it. */
    private static Store.Result generate(Store store, Map<String, Object> fields, JSONObject user) {
        JSONObject order = new JSONObject(true);
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (!Arrays.asList("loginName", "appCode", "randVal", "pwdHash", "params", "commitData").contains(e.getKey())) {
                order.put(e.getKey(), e.getValue());
            }
        }
        JSONObject device = store.record("/devices", fields.get("deviceId"));
        JSONObject reminder = store.record(UNTREATED, fields.get("workMessageReminderId"));
        if (device != null) {
            order.put("deviceName", device.getString("name"));
            order.put("ownerOrgId", device.get("orgId"));
        } else if (reminder != null) {
            order.put("deviceName", reminder.getString("deviceName"));
        }
        order.put("createTime", System.currentTimeMillis());
        // an order given a handler waits for repair (as a dispatched one), else it waits to be taken
        order.put("state", order.get("handleUser") == null ? 0 : 1);
        order = store.add("/work_order", order);
        // its repair report, under the order's id as the details screen asks for it (dataState 0 待派工, 11 待维修)
        JSONObject report = new JSONObject(true);
        report.put("id", order.get("id"));
        report.put("orgId", order.get("orgId"));
        report.put("rmOrgId", user.get("orgId"));
        report.put("deviceId", order.get("deviceId"));
        report.put("deviceName", order.get("deviceName"));
        if (device != null) {
            report.put("ownerOrgId", device.get("orgId"));
            report.put("orgName", device.get("orgName"));
        }
        report.put("reportContent", order.get("workContent"));
        report.put("reportUser", user.get("name"));
        report.put("reportUserPhone", order.get("initiatorPhone"));
        report.put("createTime", order.get("createTime"));
        report.put("dataState", order.getIntValue("state") == 0 ? 0 : 11);
        report.put("state", order.get("state"));
        store.add("/device_repair", report);
        if (reminder != null) {
            reminder.put("workOrderId", order.getString("id"));
        }
        return Store.Result.ok(order, 1);
    }

    /** users/renewPsw/{sha256(old)}/{sha256(new)}: the next request is signed with the new password. */
    private static Store.Result renewPassword(String path, JSONObject user) {
        String[] parts = path.split("/");
        if (parts.length != 5 || !parts[3].equals(Backend.passwordDigest(user))) {
            return Store.Result.error(400, "原密码错误！");
        }
        user.put("passwordSha256", parts[4]);
        return Store.Result.ok(null, 0);
    }

    /** 免打扰: merged into the push_config document that the settings screen reads. */
    private static Store.Result pushSilence(Store store, Object body) {
        Store.Result config = store.get("/push_config", new HashMap<>());
        if (!(config.data instanceof JSONObject) || !(body instanceof JSONObject)) {
            return Store.Result.error(400, "参数错误！");
        }
        ((JSONObject) config.data).putAll((JSONObject) body);
        return Store.Result.ok(config.data, 1);
    }

    /** A record list within beginTime..endTime (handling time, else message time), with the store's other filters. */
    private static Store.Result inTimeRange(Store store, String path, Map<String, Object> fields) {
        Map<String, Object> rest = new LinkedHashMap<>(fields);
        for (String f : Arrays.asList("beginTime", "endTime", "currentPage", "page", "pageNum", "offset", "pageSize", "limit")) {
            rest.remove(f);
        }
        long begin = Long.parseLong(String.valueOf(fields.get("beginTime")));
        long end = fields.get("endTime") == null ? Long.MAX_VALUE : Long.parseLong(String.valueOf(fields.get("endTime")));
        List<Object> found = new ArrayList<>();
        for (Object o : (JSONArray) store.get(path, rest).data) {
            JSONObject r = (JSONObject) o;
            long time = r.containsKey("htime") ? r.getLongValue("htime") : r.getLongValue("ctime");
            if (begin <= time && time < end) {
                found.add(r);
            }
        }
        return Store.page(found, fields);
    }

    /** Moves a message from the untreated list to its group's records, handled now with that state. */
    private static JSONObject move(Store store, JSONObject message, String state) {
        store.records(UNTREATED).remove(message);
        JSONObject record = new JSONObject(true);
        record.putAll(message);
        record.put("type", message.get("msgType"));
        record.put("state", state);
        record.put("readFlag", "1");
        record.put("htime", System.currentTimeMillis());
        String list = RECORDS.get(message.getString("msgType"));
        return store.add(list != null ? list : "/message_center/fire_record", record);
    }

    private static String aggDeviceId(Object aggDetails) {
        return aggDetails instanceof Map && ((Map<?, ?>) aggDetails).get("deviceId") != null
                ? String.valueOf(((Map<?, ?>) aggDetails).get("deviceId")) : null;
    }

    private static boolean same(Object asked, Object have) {
        return asked == null || String.valueOf(asked).isEmpty() || String.valueOf(asked).equals(String.valueOf(have));
    }
}
