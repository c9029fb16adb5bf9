/*
 * Backend stand-in (not part of the app): the server's work-order rules, read from the screens that send and show
 * them. Actions change the order (dispatch -> state 1 with the handler, start_repair -> 2, finish_repair -> 3 with
 * the service sheet, examine -> 100 or back to 2, transfer -> back to 0 with the reason; the order's repair report
 * follows in its own dataState codes), a cooperation answer marks
 * the invite answered, and the counters (state statistics, work survey, team work and its distribution, the
 * statistics work list) are counted from the orders for the project, period and type asked.
 */
package com.calratro.iot.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkOrderRules implements Rule {

    private static final String ORDERS = "/work_order";
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** The states counted per order: waiting to be taken, waiting for repair, in repair, waiting for review, finished. */
    private static final List<String> STATES = Arrays.asList("0", "1", "2", "3", "100");
    /** The repair report's dataState for each order state (STATES order): 待派工, 待维修, 维修中, 待审核, 已完成. */
    private static final int[] REPORT_STATES = {0, 11, 1, 3, 2};
    /** Cooperation answers: 2 refused, 3 agreed. */
    private static final List<String> ANSWERED = Arrays.asList("2", "3");

    @Override
    public Store.Result answer(Store store, String method, String path, Map<String, Object> f, Object body, JSONObject user) {
        switch (path) {
            case ORDERS:
                return "GET".equals(method) ? Store.page(select(store, f, true), f) : null;
            case ORDERS + "/dispatch":
                return act(store, f, "1", "handleUser", "handleOrgId");
            case ORDERS + "/start_repair":
                return act(store, f, "2", "repairTime");
            case ORDERS + "/finish_repair":
                return act(store, f, "3", "repairReason", "solution", "workParticipants", "completionTime");
            case ORDERS + "/examine":
                return act(store, f, "1".equals(str(f.get("reviewResult"))) ? "100" : "2", "reviewResult", "reviewUser", "reviewTime");
            case ORDERS + "/transfer":
                return act(store, f, "0", "transferReason");
            case ORDERS + "/cooperate":
                return cooperate(store, f);
            case "/message_center/cooperate":
                return pendingInvites(store, f);
            case "/users/has_repair":
                return unitPeople(store, f, user);
            case ORDERS + "/state_statistics":
                return stateStatistics(store, f);
            case ORDERS + "/work_survey":
                return survey(store, f);
            case "/statistic/team_work":
                return teamWork(store, f, user);
            case "/statistic/team_work_distribute":
                return distribute(store, f, user);
            case "/statistic/work_list":
                return Store.page(inPeriod(projectOrders(store, select(store, f, true), f, user), f), f);
            default:
                return null;
        }
    }

    // ---- actions ----

    /** Moves the order named by the request's id to the state, with the request's fields (times are now). */
    private static Store.Result act(Store store, Map<String, Object> f, String state, String... fields) {
        JSONObject order = store.record(ORDERS, f.get("id"));
        if (order == null) {
            return Store.Result.notFound();
        }
        order.put("state", Integer.parseInt(state));
        for (String field : fields) {
            if (field.endsWith("Time")) {
                order.put(field, System.currentTimeMillis());
            } else if ("transferReason".equals(field)) {
                order.put(field, f.get("reason"));
                order.remove("handleUser");
                order.remove("handleUserName");
            } else if (f.get(field) != null) {
                order.put(field, f.get(field));
            }
        }
        JSONObject report = store.record("/device_repair", order.get("id"));
        if (report != null) {
            report.put("dataState", reportState(order));
        }
        if (f.get("handleUser") != null) {
            JSONObject handler = store.userById(str(f.get("handleUser")));
            order.put("handleUserName", handler == null ? null : handler.getString("name"));
        }
        return Store.Result.ok(order, 1);
    }

    /** The invite of this user to the order (projectId) gets the answer (status, reason), and so does the order's cooperator. */
    private static Store.Result cooperate(Store store, Map<String, Object> f) {
        String orderId = str(f.get("projectId"));
        String userId = str(f.get("userId"));
        JSONObject answered = null;
        for (Object o : store.records("/message_center/cooperate")) {
            JSONObject invite = (JSONObject) o;
            if (orderId.equals(invite.getString("id")) && userId.equals(invite.getString("userId"))) {
                invite.put("status", f.get("status"));
                invite.put("reason", f.get("reason"));
                answered = invite;
            }
        }
        JSONObject order = store.record(ORDERS, orderId);
        JSONArray coops = order == null ? null : order.getJSONArray("cooperations");
        for (int i = 0; coops != null && i < coops.size(); i++) {
            if (userId.equals(coops.getJSONObject(i).getString("userId"))) {
                coops.getJSONObject(i).put("status", f.get("status"));
            }
        }
        return answered == null && order == null ? Store.Result.notFound() : Store.Result.ok(answered, 1);
    }

    /** The invites of the asking user not answered yet (opened, status 1, is not an answer). */
    private static Store.Result pendingInvites(Store store, Map<String, Object> f) {
        JSONArray pending = new JSONArray();
        for (Object o : store.records("/message_center/cooperate")) {
            JSONObject invite = (JSONObject) o;
            if (!ANSWERED.contains(str(invite.get("status"))) && str(f.get("userId")).equals(invite.getString("userId"))) {
                pending.add(invite);
            }
        }
        return Store.Result.ok(pending, pending.size());
    }

    /** The people of the unit asked (orgId), else of the caller's unit. */
    private static Store.Result unitPeople(Store store, Map<String, Object> f, JSONObject user) {
        String orgId = f.get("orgId") != null ? str(f.get("orgId")) : str(user.get("orgId"));
        JSONArray people = new JSONArray();
        for (Object o : store.records("/users/has_repair")) {
            if (orgId.equals(((JSONObject) o).getString("orgId"))) {
                people.add(o);
            }
        }
        return Store.Result.ok(people, people.size());
    }

    // ---- counts ----

    /** The Console counters: orders of the company (and owner unit) per state, as StateStatisticsVo {dataState, count}. */
    private static Store.Result stateStatistics(Store store, Map<String, Object> f) {
        JSONArray counts = new JSONArray();
        int[] n = count(select(store, f, false), null, null);
        for (int i = 0; i < 4; i++) {
            JSONObject c = new JSONObject(true);
            c.put("dataState", i);
            c.put("count", n[i]);
            counts.add(c);
        }
        return Store.Result.ok(counts, counts.size());
    }

    /** The work survey of a project: all its orders, the overdue ones and the ones per state. */
    private static Store.Result survey(Store store, Map<String, Object> f) {
        List<JSONObject> orders = select(store, f, false);
        int[] n = count(orders, null, null);
        JSONObject survey = new JSONObject(true);
        survey.put("all", orders.size());
        survey.put("overdue", overdue(orders).size());
        for (int i = 0; i < STATES.size(); i++) {
            survey.put(STATES.get(i), n[i]);
        }
        return Store.Result.ok(survey, 1);
    }

    /** A project team's work in the period: the team (one), its orders per state (two), per day (three). */
    private static Store.Result teamWork(Store store, Map<String, Object> f, JSONObject user) {
        JSONObject team = team(store, f, user);
        List<JSONObject> orders = inPeriod(projectOrders(store, store.records(ORDERS), f, user), f);
        int[] n = count(orders, null, null);
        JSONObject two = new JSONObject(true);
        for (int i = 0; i < STATES.size(); i++) {
            two.put(STATES.get(i), String.valueOf(n[i]));
        }
        List<String> days = new ArrayList<>();
        List<Integer> perDay = new ArrayList<>();
        long today = Store.periodStart("day");
        SimpleDateFormat md = new SimpleDateFormat("MM-dd");
        for (long d = today - (days(f) - 1) * DAY; d <= today; d += DAY) {
            int c = 0;
            for (JSONObject o : orders) {
                long t = o.getLongValue("createTime");
                c += t >= d && t < d + DAY ? 1 : 0;
            }
            days.add(md.format(d));
            perDay.add(c);
        }
        JSONObject three = new JSONObject(true);
        three.put("xValue", days);
        three.put("yValue", perDay);
        JSONObject work = new JSONObject(true);
        work.put("one", team);
        work.put("two", two);
        work.put("three", three);
        return Store.Result.ok(work, 1);
    }

    /** The team's orders in the period per state, per member (type user, by handler) or per owner unit (type project). */
    private static Store.Result distribute(Store store, Map<String, Object> f, JSONObject user) {
        JSONObject team = team(store, f, user);
        boolean perProject = "project".equals(str(f.get("type")));
        JSONArray groups = team == null ? new JSONArray() : team.getJSONArray(perProject ? "ownerOrgs" : "memberUsers");
        List<JSONObject> orders = inPeriod(projectOrders(store, store.records(ORDERS), f, user), f);
        List<String> names = new ArrayList<>();
        JSONObject value = new JSONObject(true);
        for (String s : STATES) {
            value.put(s, new ArrayList<Integer>());
        }
        for (int g = 0; groups != null && g < groups.size(); g++) {
            JSONObject group = groups.getJSONObject(g);
            names.add(group.getString("name"));
            int[] n = count(orders, perProject ? "ownerOrgId" : "handleUser", group.getString("id"));
            for (int i = 0; i < STATES.size(); i++) {
                value.getJSONArray(STATES.get(i)).add(n[i]);
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("name", names);
        answer.put("value", value);
        return Store.Result.ok(answer, 1);
    }

    // ---- helpers ----

    /**
     * The orders the generic store finds for the request's fields (orgId, ownerOrgId, workOrderType, created between,
     * ...; a "-1" asks for all), every page, of the handling unit asked (handleOrgId) or with none yet; with states,
     * also its state ("all", "overdue" or a state).
     */
    private static List<JSONObject> select(Store store, Map<String, Object> f, boolean byState) {
        Map<String, Object> asked = new LinkedHashMap<>(f);
        asked.values().removeIf("-1"::equals);
        asked.keySet().removeAll(Arrays.asList("currentPage", "page", "pageNum", "offset", "pageSize", "limit"));
        String handler = str(asked.remove("handleOrgId"));
        boolean overdue = byState && "overdue".equals(asked.get("state"));
        if (!byState || overdue) {
            asked.remove("state");
        }
        List<JSONObject> out = new ArrayList<>();
        for (Object o : (JSONArray) store.get(ORDERS, asked).data) {
            JSONObject order = (JSONObject) o;
            if (handler.isEmpty() || order.get("handleOrgId") == null || handler.equals(order.getString("handleOrgId"))) {
                out.add(order);
            }
        }
        return overdue ? overdue(out) : out;
    }

    /** Orders not finished whose planned repair time has passed. */
    private static List<JSONObject> overdue(List<JSONObject> orders) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders) {
            long plan = time(o.get("planRepairTime"), Long.MAX_VALUE);
            if (o.getIntValue("state") != 100 && plan < System.currentTimeMillis()) {
                out.add(o);
            }
        }
        return out;
    }

    /** Per state (STATES order), the orders whose field equals value (all orders when field is null). */
    static int[] count(List<JSONObject> orders, String field, String value) {
        int[] n = new int[STATES.size()];
        for (JSONObject o : orders) {
            int i = STATES.indexOf(o.getString("state"));
            if (i >= 0 && (field == null || String.valueOf(value).equals(o.getString(field)))) {
                n[i]++;
            }
        }
        return n;
    }

    /** The repair report's dataState for the order's state (REPORT_STATES), -1 for a state not counted. */
    static int reportState(JSONObject order) {
        int i = STATES.indexOf(order.getString("state"));
        return i < 0 ? -1 : REPORT_STATES[i];
    }

    /** The project team asked (projectId), else the first team of the caller's company. */
    private static JSONObject team(Store store, Map<String, Object> f, JSONObject user) {
        JSONObject team = store.record("/project_team", f.get("projectId"));
        for (Object o : store.records("/project_team")) {
            if (team == null && str(user.get("orgId")).equals(((JSONObject) o).getString("orgId"))) {
                team = (JSONObject) o;
            }
        }
        return team;
    }

    /** Those of the orders that belong to the team's owner units. */
    private static List<JSONObject> projectOrders(Store store, List<?> orders, Map<String, Object> f, JSONObject user) {
        JSONObject team = team(store, f, user);
        JSONArray owners = team == null ? null : team.getJSONArray("ownerOrgs");
        List<String> ids = new ArrayList<>();
        for (int i = 0; owners != null && i < owners.size(); i++) {
            ids.add(owners.getJSONObject(i).getString("id"));
        }
        List<JSONObject> out = new ArrayList<>();
        for (Object o : orders) {
            if (ids.contains(((JSONObject) o).getString("ownerOrgId"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** The orders created in the period asked (dateType week: the last 7 days, month: the last 30, to today). */
    private static List<JSONObject> inPeriod(List<JSONObject> orders, Map<String, Object> f) {
        long from = Store.periodStart("day") - (days(f) - 1) * DAY;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders) {
            if (o.getLongValue("createTime") >= from) {
                out.add(o);
            }
        }
        return out;
    }

    private static int days(Map<String, Object> f) {
        return "month".equals(str(f.get("dateType"))) ? 30 : 7;
    }

    /** A time given in milliseconds or as yyyy-MM-dd[ HH:mm:ss]; fallback when absent. */
    private static long time(Object value, long fallback) {
        String s = str(value).trim();
        if (s.isEmpty()) {
            return fallback;
        }
        if (s.matches("\\d+")) {
            return Long.parseLong(s);
        }
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
