/*
 * Backend stand-in for the app's server, used by the tests and the start command: the in-memory
 * data behind it. Seeded from seed.json, changed by the requests, never written back.
 *
 * One resource, one collection: the app names a resource under several hosts and prefixes (/api, /app, /rmaw,
 * /service, /maintenance); key() drops those prefixes, so a record written under one form is read under every other.
 *
 * resources: path -> a JSON array (a collection of records, each with an "id") or a JSON object
 * (a single document, e.g. a statistics answer). users: the accounts that can sign requests.
 * version: the current app version record (AppVersionVO fields).
 */
package com.calratro.iot.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

    /** Request fields that carry the signature or paging, never a filter. */
    private static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList(
            "loginName", "appCode", "randVal", "pwdHash", "params", "commitData", "sid",
            "currentPage", "page", "pageNum", "offset", "pageSize", "limit", "pageStart"));

    /** Path prefixes that name the same resources (the app's hosts and modules). */
    private static final Set<String> PREFIXES = new HashSet<>(Arrays.asList("api", "app", "rmaw", "service", "maintenance"));

    /** A request field that bounds a time: createBeginTime, beginTime, startTime, endTime, ... (prefix, bound). */
    private static final Pattern TIME_BOUND = Pattern.compile("(.*?)(begin|Begin|start|Start|end|End)Time");

    private final String seedJson;
    private final Map<String, Object> resources = new HashMap<>();
    private final List<JSONObject> users = new ArrayList<>();
    private JSONObject version = new JSONObject();
    private long nextId = 1;

    public Store(String seedJson) {
        this.seedJson = seedJson;
        load();
    }

    /** Back to the seed: every resource, user and version as the seed text has them (each test starts here). */
    public synchronized void reset() {
        resources.clear();
        users.clear();
        version = new JSONObject();
        nextId = 1;
        load();
    }

    private void load() {
        JSONObject seed = JSON.parseObject(seedJson, Feature.OrderedField);
        JSONObject res = seed.getJSONObject("resources");
        if (res != null) {
            for (String path : res.keySet()) {
                Object value = res.get(path);
                if (value instanceof JSONArray) {
                    for (Object o : (JSONArray) value) {
                        noteId(((JSONObject) o).get("id"));
                    }
                    JSONArray records = collectionOrNew(key(path));
                    for (Object o : (JSONArray) value) {
                        upsert(records, (JSONObject) o, null);
                    }
                } else {
                    resources.put(key(path), value);
                }
            }
        }
        JSONArray us = seed.getJSONArray("users");
        if (us != null) {
            for (Object o : us) {
                users.add((JSONObject) o);
            }
        }
        if (seed.getJSONObject("version") != null) {
            version = seed.getJSONObject("version");
        }
    }

    // ---- users and version ----

    public synchronized JSONObject user(String loginName) {
        for (JSONObject u : users) {
            if (loginName != null && loginName.equals(u.getString("loginName"))) {
                return u;
            }
        }
        return null;
    }

    public synchronized JSONObject userById(String id) {
        for (JSONObject u : users) {
            if (String.valueOf(u.get("id")).equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** The user as the app sees it (UserVO fields): the record without its password. */
    public synchronized String userJson(JSONObject user) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(user);
        copy.remove("password");
        return copy.toJSONString();
    }

    public synchronized JSONObject version() {
        return version;
    }

    // ---- generic resources ----

    /** Result of a store call: code 201 with data and count, or an error code and message. */
    public static class Result {
        public final int code;
        public final String message;
        public final Object data;
        public final int totalCount;

        Result(int code, String message, Object data, int totalCount) {
            this.code = code;
            this.message = message;
            this.data = data;
            this.totalCount = totalCount;
        }

        public static Result ok(Object data, int totalCount) {
            return new Result(201, "成功", data, totalCount);
        }

        public static Result error(int code, String message) {
            return new Result(code, message, null, 0);
        }

        public static Result notFound() {
            return new Result(404, "记录不存在！", null, 0);
        }
    }

    /**
     * GET: a collection answers its records filtered by the request fields and paged; a document
     * answers itself; path/{id} answers that record of the collection at path (a sub-path such as
     * .../overview that holds something answers what it holds). A path nothing holds answers an error.
     */
    public synchronized Result get(String path, Map<String, Object> query) {
        path = key(path);
        Object value = resources.get(path);
        if (value instanceof JSONObject) {
            return Result.ok(value, 1);
        }
        if (value instanceof JSONArray) {
            return list((JSONArray) value, query);
        }
        JSONArray parent = collection(parentOf(path));
        if (parent != null) {
            JSONObject record = find(parent, lastSegment(path));
            return record == null ? Result.notFound() : Result.ok(record, 1);
        }
        return Result.error(404, "资源不存在：" + path);
    }

    /** POST: stores the body (an object or an array of objects) as new records of path. */
    public synchronized Result post(String path, Object body) {
        path = key(path);
        if (body == null) {
            return Result.ok(null, 0);
        }
        JSONArray records = collectionOrNew(path);
        if (records == null) {
            return merge((JSONObject) resources.get(path), body);
        }
        if (body instanceof JSONArray) {
            for (Object o : (JSONArray) body) {
                upsert(records, (JSONObject) o, null);
            }
            return Result.ok(body, ((JSONArray) body).size());
        }
        return Result.ok(upsert(records, (JSONObject) body, null), 1);
    }

    /**
     * PUT and PATCH: merges the body into a document, into path/{id} of a collection, or into the
     * record of path whose id the body names; a record not found is stored as a new one.
     */
    public synchronized Result update(String path, Object body) {
        path = key(path);
        if (resources.get(path) instanceof JSONObject) {
            return merge((JSONObject) resources.get(path), body);
        }
        JSONArray parent = collection(parentOf(path));
        if (resources.get(path) == null && parent != null && find(parent, lastSegment(path)) != null) {
            JSONObject fields = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
            return Result.ok(upsert(parent, fields, lastSegment(path)), 1);
        }
        if (!(body instanceof JSONObject)) {
            return Result.ok(null, 0);
        }
        return Result.ok(upsert(collectionOrNew(path), (JSONObject) body, null), 1);
    }

    /** DELETE: removes path/{id}, or the record of path whose id the body names. */
    public synchronized Result delete(String path, Object body) {
        path = key(path);
        JSONArray records = collection(path);
        String id = body instanceof JSONObject ? ((JSONObject) body).getString("id") : null;
        if (records == null) {
            records = collection(parentOf(path));
            id = lastSegment(path);
        }
        JSONObject record = records == null ? null : find(records, id);
        if (record == null) {
            return Result.notFound();
        }
        records.remove(record);
        return Result.ok(record, 1);
    }

    /** The resource's key: the path without the app's host and module prefixes (/rmaw/work_order -> /work_order). */
    public static String key(String path) {
        String[] parts = path.split("/");
        int i = 1;
        while (i < parts.length - 1 && PREFIXES.contains(parts[i])) {
            i++;
        }
        return "/" + String.join("/", Arrays.asList(parts).subList(Math.min(i, parts.length), parts.length));
    }

    /** The collection under path (any prefix form), made empty when nothing is there; null when it is a document. For rules. */
    public synchronized JSONArray records(String path) {
        return collectionOrNew(key(path));
    }

    /** The record of the collection under path with that id, or null. For rules. */
    public synchronized JSONObject record(String path, Object id) {
        JSONArray records = collection(key(path));
        return records == null || id == null ? null : find(records, String.valueOf(id));
    }

    /** Adds a record to the collection under path (a new id unless it names one), for rules. */
    public synchronized JSONObject add(String path, JSONObject fields) {
        return upsert(records(path), fields, null);
    }

    // ---- helpers ----

    private Result list(JSONArray records, Map<String, Object> query) {
        Set<String> fields = new HashSet<>();
        for (Object o : records) {
            fields.addAll(((JSONObject) o).keySet());
        }
        List<Object> matched = new ArrayList<>();
        for (Object o : records) {
            if (matches((JSONObject) o, query, fields)) {
                matched.add(o);
            }
        }
        return page(matched, query);
    }

    /** Start of today, of this week (Monday) or of this month; 0 for any other type. For rules. */
    public static long periodStart(String type) {
        LocalDate today = LocalDate.now();
        LocalDate start = "day".equals(type) ? today : "week".equals(type) ? today.with(DayOfWeek.MONDAY)
                : "month".equals(type) ? today.withDayOfMonth(1) : null;
        return start == null ? 0 : start.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The page of the matched records the request names (currentPage, pageSize and their aliases), with the count of all. For rules too. */
    public static Result page(List<?> matched, Map<String, Object> query) {
        int page = Math.max(1, intParam(query, 1, "currentPage", "page", "pageNum", "offset"));
        int size = intParam(query, 0, "pageSize", "limit");
        List<?> slice = matched;
        if (size > 0) {
            int from = Math.min(matched.size(), (page - 1) * size);
            slice = matched.subList(from, Math.min(matched.size(), from + size));
        }
        return Result.ok(new JSONArray(new ArrayList<>(slice)), matched.size());
    }

    /**
     * A record matches when each request field that names a field of the collection agrees with it (see field()):
     * a time bound (createBeginTime, beginTime, endTime, ...) holds for the record's time, a name (name, deviceName,
     * ...) is contained in the record's, any other value (or one of a list or comma list) equals it. A blank value,
     * an empty list or "all" asks for everything; a field that names none of the collection filters nothing.
     */
    private static boolean matches(JSONObject record, Map<String, Object> query, Set<String> fields) {
        Map<String, Object> asked = new LinkedHashMap<>();
        flatten("", query, asked);
        for (Map.Entry<String, Object> e : asked.entrySet()) {
            String name = e.getKey();
            Object want = e.getValue();
            if (NOT_FILTERS.contains(name) || want == null || String.valueOf(want).trim().isEmpty()
                    || want instanceof List && ((List<?>) want).isEmpty() || "all".equalsIgnoreCase(String.valueOf(want))) {
                continue;
            }
            Matcher bound = TIME_BOUND.matcher(name);
            if (bound.matches()) {
                if (!withinBound(record, fields, bound.group(1), !bound.group(2).equalsIgnoreCase("end"), time(want))) {
                    return false;
                }
                continue;
            }
            String field = field(name, fields);
            if (field == null) {
                continue;
            }
            String have = String.valueOf(value(record, field));
            if (name.toLowerCase().endsWith("name")) {
                if (value(record, field) == null || !have.toLowerCase().contains(String.valueOf(want).trim().toLowerCase())) {
                    return false;
                }
                continue;
            }
            List<String> allowed = new ArrayList<>();
            if (want instanceof List) {
                for (Object w : (List<?>) want) {
                    allowed.add(String.valueOf(w));
                }
            } else {
                allowed.addAll(Arrays.asList(String.valueOf(want).split(",")));
                allowed.add(String.valueOf(want));
            }
            if (!allowed.contains(have)) {
                return false;
            }
        }
        return true;
    }

    /** Request fields with nested objects spelled out by dotted names (aggDetails: {deviceId} -> aggDetails.deviceId). */
    private static void flatten(String prefix, Map<?, ?> from, Map<String, Object> to) {
        for (Map.Entry<?, ?> e : from.entrySet()) {
            String name = prefix + e.getKey();
            if (e.getValue() instanceof Map) {
                flatten(name + ".", (Map<?, ?>) e.getValue(), to);
            } else {
                to.put(name, e.getValue());
            }
        }
    }

    /**
     * The field of the collection a request field names: the same name, its singular (states -> state,
     * deviceTypeSids -> deviceTypeSid), for a dotted name the nested field, else the field its last part names.
     * Null when it names none.
     */
    private static String field(String name, Set<String> fields) {
        if (fields.contains(name)) {
            return name;
        }
        if (name.endsWith("s") && fields.contains(name.substring(0, name.length() - 1))) {
            return name.substring(0, name.length() - 1);
        }
        int dot = name.indexOf('.');
        if (dot < 0) {
            return null;
        }
        return fields.contains(name.substring(0, dot)) ? name : field(name.substring(name.lastIndexOf('.') + 1), fields);
    }

    /** The record's value of a field, following a dotted name into nested objects. */
    private static Object value(JSONObject record, String field) {
        Object v = record;
        for (String part : field.split("\\.")) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(part) : null;
        }
        return v;
    }

    /**
     * Whether the record's time lies on the asked side of a bound: a lower bound against the end of the record's span
     * (prefixEndTime) or its one time (prefixTime; createTime or ctime without a prefix), an upper bound against the
     * start of its span (prefixBeginTime/prefixStartTime) or its one time. A bound that is not a time, or a collection
     * with no such time, filters nothing.
     */
    private static boolean withinBound(JSONObject record, Set<String> fields, String prefix, boolean lower, Long bound) {
        List<String> spanStart = Arrays.asList((prefix.isEmpty() ? "b" : prefix + "B") + "eginTime",
                (prefix.isEmpty() ? "s" : prefix + "S") + "tartTime");
        String spanEnd = (prefix.isEmpty() ? "e" : prefix + "E") + "ndTime";
        List<String> candidates = new ArrayList<>(lower ? Collections.singletonList(spanEnd) : spanStart);
        candidates.addAll(prefix.isEmpty() ? Arrays.asList("createTime", "ctime") : Collections.singletonList(prefix + "Time"));
        candidates.addAll(lower ? spanStart : Collections.singletonList(spanEnd));
        for (String field : candidates) {
            if (bound != null && fields.contains(field)) {
                Long have = time(record.get(field));
                return have != null && (lower ? have >= bound : have <= bound);
            }
        }
        return true;
    }

    /** A time as the app sends and stores it: epoch milliseconds, or a day, minute or second in the local zone; else null. */
    private static Long time(Object value) {
        String text = String.valueOf(value).trim();
        if (text.matches("\\d{11,}")) {
            return Long.parseLong(text);
        }
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            ParsePosition at = new ParsePosition(0);
            Date date = format.parse(text, at);
            if (date != null && at.getIndex() == text.length()) {
                return date.getTime();
            }
        }
        return null;
    }

    private static int intParam(Map<String, Object> query, int fallback, String... names) {
        for (String name : names) {
            Object v = query.get(name);
            if (v != null && !String.valueOf(v).trim().isEmpty()) {
                try {
                    return Integer.parseInt(String.valueOf(v).trim());
                } catch (NumberFormatException ignored) {
                    // a non-numeric value counts as absent
                }
            }
        }
        return fallback;
    }

    /** Merges fields into the record with that id (id from fields when null), or adds a new one. */
    private JSONObject upsert(JSONArray records, JSONObject fields, String id) {
        if (id == null && fields.get("id") != null) {
            id = String.valueOf(fields.get("id"));
        }
        JSONObject record = find(records, id);
        if (record != null) {
            Object keptId = record.get("id");
            record.putAll(fields);
            record.put("id", keptId);
            return record;
        }
        record = new JSONObject(true);
        record.putAll(fields);
        if (id != null) {
            record.put("id", id);
            noteId(id);
        } else {
            record.put("id", nextId++);
        }
        records.add(record);
        return record;
    }

    private static Result merge(JSONObject document, Object body) {
        if (body instanceof JSONObject) {
            document.putAll((JSONObject) body);
        }
        return Result.ok(document, 1);
    }

    private static JSONObject find(JSONArray records, String id) {
        if (id == null) {
            return null;
        }
        for (Object o : records) {
            if (id.equals(String.valueOf(((JSONObject) o).get("id")))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONArray collection(String path) {
        Object value = path == null ? null : resources.get(path);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /** The collection at path, made empty when nothing is there; null when path is a document. */
    private JSONArray collectionOrNew(String path) {
        Object value = resources.get(path);
        if (value == null) {
            value = new JSONArray();
            resources.put(path, value);
        }
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    /** Keeps assigned ids above every numeric id seen. */
    private void noteId(Object id) {
        try {
            nextId = Math.max(nextId, Long.parseLong(String.valueOf(id)) + 1);
        } catch (NumberFormatException ignored) {
            // non-numeric ids do not take part in numbering
        }
    }

    private static String parentOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash > 0 ? path.substring(0, slash) : null;
    }

    private static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
