/*
 * Backend stand-in (not part of the app): server rules for patrol plans, patrol records, upkeep and detection
 * tasks and fault reports, and a person's work, read from the screens that send and show them (InspectionTaskFragment,
 * PatrolTaskCompleteFragment, PlanTaskActivity, InspectionOrderActivity, BlePatrolInputActivity,
 * DeviceFeedbackUploadActivity, CustomRushPopupView, OrderManagementFragment, RiskCheckWayActivity, PersonnelActivity,
 * ConsoleFragment's 巡检任务 count).
 */
package com.calratro.iot.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PatrolRules implements Rule {

    private static final String PLANS = "/patrol_plan_records";
    private static final String PLAN_DEVICES = "/patrol_plan_records/devices";
    private static final String RECORDS = "/patrol_records";
    private static final String TASKS = "/work_message_reminder";
    private static final String TASK_PEOPLE = "/task_maintain_detection/";

    /** The 维修 part that counts the work orders of each state (WorkOrderRules' order): 待派工, 待维修, 维修中, 待验证, 已完成. */
    private static final List<String> REPAIR_PARTS = Arrays.asList("noAssigned", "repairWait", "dealWith", "testedWait", "completed");
    private static final long HOUR = 3600_000L;

    /** A person's tasks (OrderManagementFragment): the list, the count by state, the count per project. */
    private static final List<String> PERSON_TASKS = Arrays.asList("/user_work_info/userPatrolInfoList",
            "/user_work_info/userPatrol", "/user_work_info/user_patrol_orgInfo");
    /** A person's repairs: the count by state, by the hours taken, the list. */
    private static final List<String> PERSON_REPAIRS = Arrays.asList("/user_work_info/userRepair",
            "/user_work_info/repairUseTime", "/user_work_info/userRepairInfoList");
    /** The repair counts the screen reads (UserRepairVo), each of the repair reports with its dataState in REPAIR_CODES. */
    private static final List<String> REPAIR_COUNTS = Arrays.asList("complete", "processing", "pending", "waitVerification", "waitReviewed");
    /** The repair report's dataState codes (OrderManagementAdapter's): 已完成, 维修中, 待维修, 待验证, 待审核. */
    private static final List<Integer> REPAIR_CODES = Arrays.asList(2, 1, 11, 31, 3);
    /** A person's upkeep tasks, then detection tasks: the count done or not, per project, the list per project. */
    private static final List<String> PERSON_UPKEEP = Arrays.asList("/user_work_info/userMaintenance",
            "/user_work_info/user_maintenance_orgInfo", "/user_work_info/userMaintenanceInfoList",
            "/user_work_info/userDetectionState", "/user_work_info/user_detection_orgInfo", "/user_work_info/userDetectionInfoList");

    /** Plan filters the screens send, each compared with the plan field of the same name. */
    private static final List<String> PLAN_FIELDS = Arrays.asList("orgId", "executeOrgId", "userId", "planId");

    @Override
    public Store.Result answer(Store store, String method, String path, Map<String, Object> fields, Object body, JSONObject user) {
        if ("GET".equals(method)) {
            if (PLANS.equals(path)) {
                return Store.page(plans(store, fields), fields);
            }
            if ((RECORDS + "/overview").equals(path)) {
                List<Object> tasks = new ArrayList<>();
                for (JSONObject plan : plans(store, fields)) {
                    tasks.add(overview(store, plan));
                }
                return Store.page(tasks, fields);
            }
            if ((RECORDS + "/line").equals(path)) {
                return route(store, fields.get("patrolId"));
            }
            if (path.startsWith(TASK_PEOPLE)) {
                return taskPeople(store, path.substring(TASK_PEOPLE.length()));
            }
            if ("/devices".equals(path)) {
                return projectDevices(store, fields);
            }
            if ("/dep_statistics/maintenance_manage".equals(path)) {
                return statistics(store, fields);
            }
            if (PERSON_TASKS.contains(path)) {
                return personTasks(store, PERSON_TASKS.indexOf(path), fields);
            }
            if (PERSON_REPAIRS.contains(path)) {
                return personRepairs(store, PERSON_REPAIRS.indexOf(path), fields);
            }
            if (PERSON_UPKEEP.contains(path)) {
                return personUpkeep(store, PERSON_UPKEEP.indexOf(path), fields);
            }
            if ("/task_statistics/task_count".equals(path)) {
                return taskCount(store, fields);
            }
            return null;
        }
        if ("POST".equals(method) && body instanceof JSONObject) {
            if (RECORDS.equals(path)) {
                return patrolRecord(store, (JSONObject) body, user);
            }
            if ("/device_repair".equals(path)) {
                return faultReport(store, (JSONObject) body, user);
            }
        }
        return null;
    }

    /** Plan records matching the request: states (a plan's state), planPeriodTypes (its period type) and the plain filters. */
    private static List<JSONObject> plans(Store store, Map<String, Object> query) {
        List<String> states = values(query.get("states"));
        List<String> periods = values(query.get("planPeriodTypes"));
        List<JSONObject> found = new ArrayList<>();
        for (Object o : store.records(PLANS)) {
            JSONObject plan = (JSONObject) o;
            boolean match = (states.isEmpty() || states.contains(plan.getString("state")))
                    && (periods.isEmpty() || periods.contains(plan.getString("planPeriodType")));
            for (String field : PLAN_FIELDS) {
                Object want = query.get(field);
                if (want != null && !String.valueOf(want).isEmpty() && !String.valueOf(want).equals(plan.getString(field))) {
                    match = false;
                }
            }
            if (match) {
                found.add(plan);
            }
        }
        return found;
    }

    /** A plan record as a patrol task (DpRiskCheckTaskVO): its devices from the plan's list and from the records of the plan. */
    private static JSONObject overview(Store store, JSONObject plan) {
        JSONObject task = new JSONObject(true);
        task.putAll(plan);
        Map<String, JSONObject> devices = new LinkedHashMap<>();
        for (Object o : store.records(PLAN_DEVICES)) {
            JSONObject row = (JSONObject) o;
            if (plan.getString("planId").equals(row.getString("planId"))) {
                String id = row.containsKey("deviceId") ? row.getString("deviceId") : row.getString("id");
                devices.put(id, result(id, row.getString("name"), "1".equals(row.getString("dataState")) ? 1 : 0));
            }
        }
        for (Object o : store.records(RECORDS)) {
            JSONObject record = (JSONObject) o;
            if (plan.getString("id").equals(record.getString("planRecordId"))) {
                devices.put(record.getString("deviceId"), patrolled(record));
            }
        }
        task.put("deviceResults", new JSONArray(new ArrayList<>(devices.values())));
        return task;
    }

    /** A patrol task's route (PatrolPathVo): the devices of its records (planRecordId) in the order they were patrolled, each with its result and time. */
    private static Store.Result route(Store store, Object patrolId) {
        List<JSONObject> records = new ArrayList<>();
        for (Object o : store.records(RECORDS)) {
            JSONObject record = (JSONObject) o;
            if (String.valueOf(patrolId).equals(record.getString("planRecordId"))) {
                records.add(record);
            }
        }
        records.sort((a, b) -> Long.compare(a.getLongValue("patrolTime"), b.getLongValue("patrolTime")));
        JSONArray stops = new JSONArray();
        for (JSONObject record : records) {
            stops.add(patrolled(record));
        }
        JSONObject route = new JSONObject(true);
        route.put("deviceResults", stops);
        return Store.Result.ok(route, 1);
    }

    /** An upkeep or detection task's people (PersonListVo), each once: the person it is assigned to (assignorId) and who recorded it; an unknown task is left to the store. */
    private static Store.Result taskPeople(Store store, String id) {
        JSONObject task = store.record(TASKS, id);
        if (task == null) {
            return null;
        }
        JSONObject assignee = store.userById(task.getString("assignorId"));
        Set<String> names = new LinkedHashSet<>();
        for (String name : Arrays.asList(assignee == null ? null : assignee.getString("name"), task.getString("maintenanceUserName"))) {
            if (name != null) {
                names.add(name);
            }
        }
        JSONArray users = new JSONArray();
        for (String name : names) {
            JSONObject person = new JSONObject(true);
            person.put("name", name);
            users.add(person);
        }
        JSONObject people = new JSONObject(true);
        people.put("userList", users);
        return Store.Result.ok(people, users.size());
    }

    /** The device a patrol record patrolled, with its result and time. */
    private static JSONObject patrolled(JSONObject record) {
        JSONObject result = result(record.getString("deviceId"), record.getString("deviceName"), 1);
        result.put("patrolResult", record.getString("checkResult"));
        result.put("patrolTime", record.get("patrolTime"));
        return result;
    }

    private static JSONObject result(String deviceId, String deviceName, int patrolState) {
        JSONObject result = new JSONObject(true);
        result.put("deviceId", deviceId);
        result.put("deviceName", deviceName);
        result.put("patrolState", patrolState);
        return result;
    }

    /**
     * A patrol, check, upkeep or detection record (PatrolRecordVO) posted by the input screen: stored with its device
     * and result, its values readable at /patrol_records/values/{id}; it marks the device patrolled in its plan record
     * (progress, state), or completes its upkeep/detection task (listed then among the device's records, carrying the
     * task's id as taskMaintainDetectionId) with a record of the values.
     */
    private static Store.Result patrolRecord(Store store, JSONObject body, JSONObject user) {
        JSONObject record = new JSONObject(true);
        record.putAll(body);
        String deviceId = body.getString("deviceId");
        JSONObject device = store.record("/devices", deviceId);
        if (device == null) {
            device = store.record(PLAN_DEVICES, deviceId);
        }
        if (device != null && !record.containsKey("deviceName")) {
            record.put("deviceName", device.getString("name"));
        }
        record.put("patrolName", user.getString("name"));
        JSONArray values = body.getJSONArray("lstStandardVal");
        values = values == null ? new JSONArray() : values;
        record.put("checkResult", checkResult(values));
        JSONObject stored = store.add(RECORDS, record);
        for (Object o : values) {
            JSONObject standard = (JSONObject) o;
            JSONObject value = new JSONObject(true);
            value.put("recordId", stored.get("id"));
            value.put("standardName", standard.getString("name"));
            value.put("value", standard.getString("value"));
            value.put("result", standard.getString("value"));
            value.put("unit", standard.getString("unit"));
            value.put("quantify", standard.get("quantify"));
            store.add(RECORDS + "/values/" + stored.get("id"), value);
        }
        JSONObject plan = store.record(PLANS, body.get("planRecordId"));
        if (plan != null) {
            for (Object o : store.records(PLAN_DEVICES)) {
                JSONObject row = (JSONObject) o;
                String rowDevice = row.containsKey("deviceId") ? row.getString("deviceId") : row.getString("id");
                if (plan.getString("planId").equals(row.getString("planId")) && rowDevice.equals(deviceId)
                        && "0".equals(row.getString("dataState"))) {
                    row.put("dataState", 1);
                    plan.put("patrolledCount", plan.getIntValue("patrolledCount") + 1);
                    plan.put("patrolledDeviceId", deviceId);
                }
            }
            if (plan.getIntValue("patrolledCount") >= plan.getIntValue("pointCount")) {
                plan.put("state", 1);
            }
        }
        JSONObject task = store.record(TASKS, body.get("recordId"));
        if (task != null) {
            task.put("dataState", 2);
            task.put("maintenanceTime", body.get("patrolTime"));
            task.put("maintenanceUserName", user.getString("name"));
            task.put("maintenanceUserTel", user.getString("phone"));
            task.put("result", stored.getString("checkResult"));
            task.put("taskMaintainDetectionId", task.get("id"));
            JSONObject detail = new JSONObject(true);
            detail.put("id", task.get("id"));
            detail.put("deviceId", deviceId);
            detail.put("deviceName", stored.getString("deviceName"));
            detail.put("createTime", body.get("patrolTime"));
            detail.put("dataState", 2);
            detail.put("remark", body.getString("remark"));
            detail.put("planMarkedUserName", user.getString("name"));
            detail.put("lstStandardVal", values);
            store.add("4".equals(body.getString("patrolType")) ? "/detection_records" : "/maintenance_records", detail);
        }
        return Store.Result.ok(stored, 1);
    }

    /** 异常 when a quantified value lies outside its standard's range "low-high", else 正常. */
    private static String checkResult(JSONArray values) {
        for (Object o : values) {
            JSONObject standard = (JSONObject) o;
            String[] range = String.valueOf(standard.getString("normalCondition")).split("-");
            if (standard.getIntValue("quantify") == 1 && range.length == 2) {
                try {
                    double value = Double.parseDouble(standard.getString("value"));
                    if (value < Double.parseDouble(range[0]) || value > Double.parseDouble(range[1])) {
                        return "异常";
                    }
                } catch (NumberFormatException e) {
                    return "异常";
                }
            }
        }
        return "正常";
    }

    /** A fault report (ConentUrlsDeviceIdParams): stored as a repair report of the user's company, with the user as its reporter, waiting to be dispatched. */
    private static Store.Result faultReport(Store store, JSONObject body, JSONObject user) {
        if (body.containsKey("id") || !body.containsKey("reportContent")) {
            return null;
        }
        JSONObject report = new JSONObject(true);
        report.putAll(body);
        JSONObject device = store.record("/devices", body.getString("deviceId"));
        if (device != null) {
            report.put("deviceName", device.getString("name"));
            report.put("deviceTypeName", device.getString("deviceTypeName"));
            report.put("position", device.getString("installPlace"));
            report.put("ownerOrgId", device.getString("orgId"));
        }
        report.put("rmOrgId", user.get("orgId"));
        report.put("orgName", user.getString("orgName"));
        report.put("initiatorName", user.getString("name"));
        report.put("reportUser", user.getString("name"));
        report.put("reportUserPhone", user.getString("phone"));
        report.put("createTime", System.currentTimeMillis());
        report.put("state", 0);
        report.put("dataState", 0);
        return Store.Result.ok(store.add("/device_repair", report), 1);
    }

    /**
     * Devices for a maintenance company (an orgId that is the rmOrgId of departments): the devices of the company and
     * of its projects, with the request's other filters and paging as the generic store applies them. Any other orgId
     * is left to the generic store.
     */
    private static Store.Result projectDevices(Store store, Map<String, Object> query) {
        Object orgId = query.get("orgId");
        List<String> orgs = new ArrayList<>();
        for (Object o : store.records("/departments")) {
            JSONObject dep = (JSONObject) o;
            if (orgId != null && String.valueOf(orgId).equals(dep.getString("rmOrgId"))) {
                orgs.add(dep.getString("orgId"));
            }
        }
        if (orgs.isEmpty()) {
            return null;
        }
        orgs.add(String.valueOf(orgId));
        Map<String, Object> asked = new LinkedHashMap<>(query);
        asked.put("orgId", orgs);
        return store.get("/devices", asked);
    }

    /**
     * 维保管理 statistics (MaintenanceManageVo) of a company (rmOrgId), or one of its projects (orgId), in the period
     * the request names (type day, week or month, up to now): patrol plans (period types 0, 1) and check plans (2 to 6)
     * counted by state, upkeep and detection tasks (data source 1, 2) by done or not, work orders (orgId, ownerOrgId)
     * created in it by state, and the finished ones by the hours from creation to completion.
     */
    private static Store.Result statistics(Store store, Map<String, Object> query) {
        JSONObject stats = new JSONObject(true);
        long now = System.currentTimeMillis();
        long from = Store.periodStart(String.valueOf(query.get("type")));
        String company = query.get("rmOrgId") == null ? null : String.valueOf(query.get("rmOrgId"));
        String project = query.get("orgId") == null ? null : String.valueOf(query.get("orgId"));
        int[][] plans = new int[2][4];
        for (Object o : store.records(PLANS)) {
            JSONObject plan = (JSONObject) o;
            if (inPeriod(plan, from, now) && (company == null || company.equals(plan.getString("executeOrgId")))
                    && (project == null || project.equals(plan.getString("orgId")))) {
                countState(plans[values("0,1").contains(plan.getString("planPeriodType")) ? 0 : 1], plan);
            }
        }
        stats.put("patrolPlanRecord", taskStat(plans[0]));
        stats.put("inspect", taskStat(plans[1]));
        int[][] tasks = new int[2][2];
        for (Object o : store.records(TASKS)) {
            JSONObject task = (JSONObject) o;
            int source = "2".equals(task.getString("dataSources")) ? 1 : "1".equals(task.getString("dataSources")) ? 0 : -1;
            if (source >= 0 && inPeriod(task, from, now) && (company == null || company.equals(task.getString("rmOrgId")))) {
                countDone(tasks[source], task);
            }
        }
        stats.put("maintenance", doneStat(tasks[0]));
        stats.put("detection", doneStat(tasks[1]));
        Map<String, Object> asked = new LinkedHashMap<>();
        asked.put("orgId", company);
        asked.put("ownerOrgId", project);
        asked.put("createBeginTime", from);
        List<JSONObject> orders = orders(store, asked);
        int[] hours = hours(orders);
        int[] states = WorkOrderRules.count(orders, null, null);
        JSONObject repair = new JSONObject(true);
        for (int i = 0; i < REPAIR_PARTS.size(); i++) {
            repair.put(REPAIR_PARTS.get(i), states[i]);
        }
        repair.put("total", Arrays.stream(states).sum());
        stats.put("repair", repair);
        JSONObject time = new JSONObject(true);
        time.put("lteEight", hours[0]);
        time.put("gteEightLteTwentyFour", hours[1]);
        time.put("gteTwentyFour", hours[2]);
        time.put("total", Arrays.stream(hours).sum());
        stats.put("repairCompletedTime", time);
        return Store.Result.ok(stats, 1);
    }

    /**
     * A person's tasks (userId; planPeriodTypes, else the patrol types 0 and 1) whose span overlaps the period (dateType
     * thisWeek or thisMonth, up to now): listed (UserPatrolInfoVo), counted by state (UserPatrolVo, in a list) or
     * per project (UserPatrolOrgInfoVo).
     */
    private static Store.Result personTasks(Store store, int answer, Map<String, Object> query) {
        Map<String, Object> asked = new LinkedHashMap<>(query);
        asked.putIfAbsent("planPeriodTypes", "0,1");
        long now = System.currentTimeMillis();
        long from = personPeriod(query);
        List<JSONObject> tasks = new ArrayList<>();
        int[] count = new int[4];
        Map<String, Integer> perProject = new LinkedHashMap<>();
        for (JSONObject plan : plans(store, asked)) {
            if (inPeriod(plan, from, now)) {
                tasks.add(plan);
                countState(count, plan);
                perProject.merge(plan.getString("orgName"), 1, Integer::sum);
            }
        }
        if (answer == 0) {
            return Store.page(tasks, query);
        }
        JSONArray out = new JSONArray();
        if (answer == 1) {
            out.add(taskStat(count));
        } else {
            for (Map.Entry<String, Integer> project : perProject.entrySet()) {
                out.add(orgInfo(project.getKey(), project.getValue()));
            }
        }
        return Store.Result.ok(out, out.size());
    }

    /**
     * A person's repairs: the work orders he handles (handleUser = userId) created in the period (dateType): counted
     * by the repair report's dataState (UserRepairVo, in a list), the finished ones by the hours taken (RepairUseTimeVo,
     * in a list), or listed (UserRepairInfoListVo: the order's repair report, else the order, in the report's codes).
     */
    private static Store.Result personRepairs(Store store, int answer, Map<String, Object> query) {
        Map<String, Object> asked = new LinkedHashMap<>();
        asked.put("handleUser", String.valueOf(query.get("userId")));
        asked.put("createBeginTime", personPeriod(query));
        List<JSONObject> orders = orders(store, asked);
        JSONArray out = new JSONArray();
        JSONObject counts = new JSONObject(true);
        if (answer == 0) {
            int[] n = new int[REPAIR_CODES.size()];
            for (JSONObject order : orders) {
                int i = REPAIR_CODES.indexOf(WorkOrderRules.reportState(order));
                if (i >= 0) {
                    n[i]++;
                }
            }
            for (int i = 0; i < n.length; i++) {
                counts.put(REPAIR_COUNTS.get(i), n[i]);
            }
            counts.put("total", orders.size());
        } else if (answer == 1) {
            int[] hours = hours(orders);
            counts.put("notmore", hours[0]);
            counts.put("between", hours[1]);
            counts.put("pass", hours[2]);
        } else {
            for (JSONObject order : orders) {
                JSONObject report = store.record("/device_repair", order.get("id"));
                JSONObject row = new JSONObject(true);
                row.putAll(report != null ? report : order);
                row.put("dataState", WorkOrderRules.reportState(order));
                out.add(row);
            }
            return Store.page(out, query);
        }
        out.add(counts);
        return Store.Result.ok(out, 1);
    }

    /**
     * A person's upkeep (answers 0 to 2, data source 1) or detection (3 to 5, data source 2) tasks, assigned to him
     * (assignorId = userId) and overlapping the period (dateType): done (dataState 2) or not (UserMaintenanceVo, one
     * object), per project (UserPatrolOrgInfoVo), or per project with the done ones and their share (UserMaintenanceInfoVo).
     */
    private static Store.Result personUpkeep(Store store, int answer, Map<String, Object> query) {
        String source = String.valueOf(answer / 3 + 1);
        long now = System.currentTimeMillis();
        long from = personPeriod(query);
        int[] count = new int[2];
        Map<String, int[]> perProject = new LinkedHashMap<>();
        for (Object o : store.records(TASKS)) {
            JSONObject task = (JSONObject) o;
            if (source.equals(task.getString("dataSources")) && String.valueOf(query.get("userId")).equals(task.getString("assignorId"))
                    && inPeriod(task, from, now)) {
                countDone(count, task);
                countDone(perProject.computeIfAbsent(task.getString("orgName"), k -> new int[2]), task);
            }
        }
        if (answer % 3 == 0) {
            JSONObject stat = new JSONObject(true);
            stat.put("complete", count[0]);
            stat.put("unfinished", count[1]);
            stat.put("total", count[0] + count[1]);
            return Store.Result.ok(stat, 1);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, int[]> project : perProject.entrySet()) {
            int[] n = project.getValue();
            if (answer % 3 == 1) {
                out.add(orgInfo(project.getKey(), n[0] + n[1]));
            } else {
                JSONObject org = new JSONObject(true);
                org.put("orgName", project.getKey());
                org.put("total", n[0] + n[1]);
                org.put("complete", n[0]);
                org.put("percent", Math.round(100.0 * n[0] / (n[0] + n[1])) + "%");
                out.add(org);
            }
        }
        return Store.Result.ok(out, out.size());
    }

    /** Start of the person's period (dateType thisWeek or thisMonth). */
    private static long personPeriod(Map<String, Object> query) {
        return Store.periodStart(String.valueOf(query.get("dateType")).replace("this", "").toLowerCase());
    }

    /** The work orders the generic store finds for the fields asked. */
    private static List<JSONObject> orders(Store store, Map<String, Object> asked) {
        List<JSONObject> orders = new ArrayList<>();
        for (Object o : (JSONArray) store.get("/work_order", asked).data) {
            orders.add((JSONObject) o);
        }
        return orders;
    }

    /** The finished orders by the hours from creation to completion: under 8, 8 to 24, over 24. */
    private static int[] hours(List<JSONObject> orders) {
        int[] hours = new int[3];
        for (JSONObject order : orders) {
            if ("100".equals(order.getString("state")) && order.get("completionTime") != null) {
                long took = order.getLongValue("completionTime") - order.getLongValue("createTime");
                hours[took < 8 * HOUR ? 0 : took <= 24 * HOUR ? 1 : 2]++;
            }
        }
        return hours;
    }

    /** A project's count (UserPatrolOrgInfoVo). */
    private static JSONObject orgInfo(String name, int total) {
        JSONObject org = new JSONObject(true);
        org.put("name", name);
        org.put("total", total);
        return org;
    }

    /**
     * The Console's 巡检任务 count (TaskCountVo): the person's plans (userId, executeOrgId) that the 巡检任务 screen lists
     * as unfinished, state 0 of the patrol period types 0 and 1.
     */
    private static Store.Result taskCount(Store store, Map<String, Object> query) {
        Map<String, Object> asked = new LinkedHashMap<>(query);
        asked.put("states", "0");
        asked.put("planPeriodTypes", "0,1");
        JSONObject count = new JSONObject(true);
        count.put("count", plans(store, asked).size());
        return Store.Result.ok(count, 1);
    }

    /** Counts a plan by its state (0 doing, 1 done, 2 and above overdue) and in the total. */
    private static void countState(int[] count, JSONObject plan) {
        count[Math.min(plan.getIntValue("state"), 2)]++;
        count[3]++;
    }

    /** Counts an upkeep or detection task as done (dataState 2) or not. */
    private static void countDone(int[] count, JSONObject task) {
        count["2".equals(task.getString("dataState")) ? 0 : 1]++;
    }

    /** A plan or task whose span (beginTime to endTime) overlaps the period. */
    private static boolean inPeriod(JSONObject record, long from, long to) {
        return record.getLongValue("beginTime") <= to && (record.get("endTime") == null || record.getLongValue("endTime") >= from);
    }

    private static JSONObject taskStat(int[] count) {
        JSONObject stat = new JSONObject(true);
        stat.put("done", count[1]);
        stat.put("doing", count[0]);
        stat.put("overTime", count[2]);
        stat.put("total", count[3]);
        return stat;
    }

    private static JSONObject doneStat(int[] count) {
        JSONObject stat = new JSONObject(true);
        stat.put("done", count[0]);
        stat.put("notDone", count[1]);
        stat.put("total", count[0] + count[1]);
        return stat;
    }

    /** A list field: a JSON list, or a comma-separated text; empty entries dropped. */
    private static List<String> values(Object value) {
        List<String> out = new ArrayList<>();
        if (value instanceof List) {
            for (Object v : (List<?>) value) {
                out.add(String.valueOf(v));
            }
        } else if (value != null) {
            for (String v : String.valueOf(value).split(",")) {
                if (!v.trim().isEmpty()) {
                    out.add(v.trim());
                }
            }
        }
        return out;
    }
}
