/*
 * Backend stand-in (not part of the app): the server's rules for positions, cameras and on-duty checks, read from
 * the screens that send and show them (PositionLoader, MainActivity's position upload and camera token, the video
 * play screens and InspectRecordFragment).
 */
package com.calratro.iot.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PositionRules implements Rule {

    /** How long an issued camera-cloud access token lasts. */
    private static final long TOKEN_LIFE_MS = 7L * 24 * 60 * 60 * 1000;

    @Override
    public Store.Result answer(Store store, String method, String path, Map<String, Object> fields, Object body, JSONObject user) {
        if (path.equals("/users/login") && body instanceof JSONObject && ((JSONObject) body).get("position") != null) {
            uploadPosition(store, user, ((JSONObject) body).getString("position"));
            return null;
        }
        if (path.equals("/message_center/position") && "GET".equals(method)) {
            // one device position, chosen by the device (an alarm) or the patrol card (a patrol) the request names
            for (Object o : store.records("/devices/position")) {
                JSONObject position = (JSONObject) o;
                if (named(fields, "deviceId", position) || named(fields, "cardId", position)) {
                    return Store.Result.ok(position, 1);
                }
            }
            return Store.Result.error(-7, "无位置信息！");
        }
        if (path.equals("/inspect_records") && "POST".equals(method) && body instanceof JSONObject) {
            return Store.Result.ok(store.add(path, inspectRecord((JSONObject) body, user)), 1);
        }
        if ((path.equals("/inspect_records/check") || path.equals("/inspect_records/checked")) && "GET".equals(method)) {
            // the checks the user's organisation made (orgId) or was subject to (checkedOrgId), newest first
            store.records("/inspect_records").sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("endTime"),
                    ((JSONObject) a).getLongValue("endTime")));
            return store.get("/inspect_records", fields);
        }
        if (path.equals("/cameras/monitor") && "GET".equals(method)) {
            return cameras(store, fields);
        }
        if (path.equals("/cameras/getAccessToken") && "GET".equals(method)) {
            JSONObject token = (JSONObject) store.get(path, fields).data;
            if (token.getLongValue("expireTime") <= System.currentTimeMillis()) {
                token.put("accessToken", "at." + UUID.randomUUID().toString().replace("-", ""));
                token.put("expireTime", String.valueOf(System.currentTimeMillis() + TOKEN_LIFE_MS));
            }
            return Store.Result.ok(token, 1);
        }
        return null;
    }

    /**
     * The cameras an organisation sees: a project's own (orgId) or those of the projects its company maintains
     * (rmOrgId), paged.
     */
    private static Store.Result cameras(Store store, Map<String, Object> fields) {
        Map<String, Object> query = new LinkedHashMap<>(fields);
        String org = query.get("orgId") == null ? null : String.valueOf(query.remove("orgId"));
        Map<String, Object> paging = new HashMap<>();
        paging.put("currentPage", query.remove("currentPage"));
        paging.put("pageSize", query.remove("pageSize"));
        JSONArray seen = new JSONArray();
        for (Object o : (JSONArray) store.get("/cameras/monitor", query).data) {
            JSONObject camera = (JSONObject) o;
            if (org == null || org.isEmpty() || org.equals(camera.getString("orgId")) || org.equals(camera.getString("rmOrgId"))) {
                seen.add(camera);
            }
        }
        return Store.page(seen, paging);
    }

    /** Whether the request names a value under that field and the record holds the same. */
    private static boolean named(Map<String, Object> fields, String field, JSONObject record) {
        Object asked = fields.get(field);
        return asked != null && !String.valueOf(asked).isEmpty() && String.valueOf(asked).equals(record.getString(field));
    }

    /** The phone's position sent with a login becomes the user's record of /users/repair/position. */
    private static void uploadPosition(Store store, JSONObject user, String position) {
        for (Object o : store.records("/users/repair/position")) {
            JSONObject record = (JSONObject) o;
            if (String.valueOf(user.get("id")).equals(record.getString("userId"))) {
                record.put("position", position);
                return;
            }
        }
        JSONObject record = new JSONObject(true);
        record.put("userId", user.get("id"));
        record.put("orgId", user.get("orgId"));
        record.put("name", user.get("name"));
        record.put("phone", user.get("phone"));
        record.put("position", position);
        store.add("/users/repair/position", record);
    }

    /**
     * A posted on-duty check as the lists read it: the play screens name the camera and the checked organisation
     * under two forms each (code/cameraCode, checkedOrgId/checkedDepId); the checker is the signed-in user.
     */
    private static JSONObject inspectRecord(JSONObject posted, JSONObject user) {
        JSONObject record = new JSONObject(true);
        record.putAll(posted);
        alias(record, "code", "cameraCode");
        alias(record, "checkedOrgId", "checkedDepId");
        record.putIfAbsent("orgId", user.get("orgId"));
        record.putIfAbsent("userId", user.get("id"));
        record.put("userName", user.get("name"));
        record.put("orgName", user.get("orgName"));
        return record;
    }

    /** Each of the two names gets the value the other one has, where it has none. */
    private static void alias(JSONObject record, String one, String other) {
        if (record.get(one) == null && record.get(other) != null) {
            record.put(one, record.get(other));
        }
        if (record.get(other) == null && record.get(one) != null) {
            record.put(other, record.get(one));
        }
    }
}
