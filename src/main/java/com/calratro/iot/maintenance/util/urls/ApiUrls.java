/*
 * Holds the app's server addresses, plus a few shared time and text constants, as public static
 * final fields, so request code reads an address here instead of spelling it out. Nearly every
 * address is BASE_URL followed by a resource path, and because both parts are literals, each
 * result is a compile-time constant string. Some addresses hold placeholders in one of two styles:
 * {0}/{1} for java.text.MessageFormat, or %1$s/%2$s/%s for String.format. The caller must fill
 * them with the matching formatter. The time constants are boxed Long second counts, each built
 * from the one declared above it: 1, 60, 3600, 86400 and 604800.
 */
package com.calratro.iot.maintenance.util.urls;

/**
 * API接口地址URL
 */
public class ApiUrls {

    // HTTPS:
    private static final String HTTPS_PREFIX = "https://";
    // HTTP前缀
    private static final String HTTP_PREFIX = "http://";
    // API主机名
    public static final String APPWEB_HOST = "web.maintenance.example";

    /**
     * Written out whole with the http scheme rather than joined from HTTP_PREFIX and APPWEB_HOST,
     * so no code links it to APPWEB_HOST, and a host change must be made in both places. Unlike
     * BASE_URL it has no trailing slash, so any path appended to it must bring its own leading
     * slash.
     */
    public static final String APPWEB_BASE_URL = "http://web.maintenance.example";

    // API根地址
    private static final String BASE_URL = "https://api.maintenance.example/api/";

    // 斜杠
    private static final String SLASH = "/";
    // APP标识
    public static final String APP_KEY = "ipsRepairMaintainApp";

    /*统计接口*/
    // 接单量统计接口
    public static final String WORK_LIST_STATISTIC_URL = BASE_URL + "statistic/work_list";
    // 运维团队工发工完统计接口
    public static final String TEAM_WORK_STATISTIC_URL = BASE_URL + "statistic/team_work";
    // 运维团队工发工完分布统计接口
    public static final String TEAM_WORK_DISTRIBUTE_URL = BASE_URL + "statistic/team_work_distribute";

    /*工作管理接口*/
    // 工作管理-工单接口
    public static final String WORK_ORDER_ROOT_URL = BASE_URL + "work_order";
    // 工作管理-工单生成接口
    public static final String WORK_ORDER_GENERATE_URL = BASE_URL + "work_order/generate";
    // 工作管理-工单指派接口
    public static final String WORK_ORDER_DISPATCH_URL = BASE_URL + "work_order/dispatch";
    // 工作管理-开始维修接口
    public static final String WORK_ORDER_START_REPAIR_URL = BASE_URL + "work_order/start_repair";
    // 工作管理-完成维修接口
    public static final String WORK_ORDER_FINISH_REPAIR_URL = BASE_URL + "work_order/finish_repair";
    // 工作管理-维修工单审核接口
    public static final String WORK_ORDER_EXAMINE_URL = BASE_URL + "work_order/examine";
    // 工作管理-维修工单转单接口
    public static final String WORK_ORDER_TRANSFER_URL = BASE_URL + "work_order/transfer";
    // 工作管理-维修前勘察反馈接口
    public static final String WORK_ORDER_SURVEY_URL = BASE_URL + "work_order/work_survey";
    // 工作管理-协同接口
    public static final String WORK_ORDER_COOPERATE_URL = BASE_URL + "work_order/cooperate";
    // 工作管理-获取单据状态统计接口
    public static final String WORK_ORDER_STATE_STATISTICS_URL = BASE_URL + "work_order/state_statistics";
    // 指定工单信息接口
    public static final String WORK_ORDER_BY_ID_URL = BASE_URL + "work_order/{0}";
    // 维修记录接口
    public static final String REPAIR_RECORDS_URL = BASE_URL + "repair_records";
    // 派工获取用户列表接口
    public static final String USERS_REPAIR_URL = BASE_URL + "users/repair";
    /**
     * Resolves to exactly the same string as USERS_REPAIR_URL. Both are compile-time constants, so
     * they are interned and even compare equal with ==. Editing one literal leaves the other
     * unchanged, so a path change on the server side means updating both.
     */
    public static final String USERS_REPAIR_ALT_URL = BASE_URL + "users/repair";
    // 委派完成，协同接单后完成接口
    public static final String REPAIR_RECORD_URL = BASE_URL + "repair_records/repair";
    // 获取用户是否可以维修接口
    public static final String HAS_REPAIR_URL = BASE_URL + "users/has_repair";
    /**
     * Same text as HAS_REPAIR_URL, character for character. Callers may use either name. Nothing
     * ties the two together beyond matching literals, so they only stay in step if both lines are
     * edited together.
     */
    public static final String HAS_REPAIR_ALT_URL = BASE_URL + "users/has_repair";
    // 公共维修记录接口
    public static final String PUBLIC_REPAIRS_URL = BASE_URL + "repair_records/public_repairs";
    // 工单评价接口
    public static final String WORK_ORDER_EVALUATE_URL = BASE_URL + "work_oder_evaluate";
    // 消息中心位置接口
    public static final String POSITION_MESSAGE_URL = BASE_URL + "message_center/position";
    // 绘图接口
    public static final String GRAPH_MESSAGE_URL = BASE_URL + "message_center/graph";
    // 消息模块处理接口
    public static final String HANDLE_MESSAGE_URL = BASE_URL + "message_center/handle";
    // 消息不推送接口
    public static final String NO_PUSH_MESSAGE_URL = BASE_URL + "message_center/no_push";
    // 订阅管理接口
    public static final String SUBSCRIBE_MESSAGE_URL = BASE_URL + "message_center/subscribe";
    // 告知接口
    public static final String KNOW_MESSAGE_URL = BASE_URL + "message_center/know";
    // 协同消息接口
    public static final String MESSAGE_COOPERATE_URL = BASE_URL + "message_center/cooperate";
    // 消息中心单个消息详情接口
    public static final String MESSAGE_DETAILS_URL = BASE_URL + "message_center/details";
    // 消息展示接口
    public static final String MESSAGE_DISPLAY_ALT_URL = BASE_URL + "message_center/message_display";
    // 获取所有待处理消息数量接口地址
    public static final String UNTREATED_MESSAGES_URL = BASE_URL + "message_center/untreated";
    // 事件记录
    public static final String EVENT_RECORD_URL = BASE_URL + "message_center/event_record";
    // 催办
    public static final String REMIND_RECORD_URL = BASE_URL + "message_center/remind_record";
    // 离线记录
    public static final String OFFLINE_RECORD_URL = BASE_URL + "message_center/offline_record";
    // 系统通知
    public static final String SYSTEM_NOTICE_RECORD_URL = BASE_URL + "message_center/system_notice_record";
    // 关联运维设备接口
    public static final String MESSAGE_DEVICES_URL = BASE_URL + "message_center/devices";
    // 报警弹窗显示
    public static final String ALARM_WINDOW_URL = BASE_URL + "popup_window/alarm_window";
    // 报警弹窗确认接口
    public static final String ALARM_CONFIRM_URL = BASE_URL + "popup_window/alarm_confirm";
    // 推送配置接口
    public static final String PUSH_CONFIG_URL = BASE_URL + "push_config";
    // 获取手机告警电话接口
    public static final String ALARM_PHONE_URL = BASE_URL + "business_data/alarm_phone";
    // 消息展示接口
    public static final String MESSAGE_DISPLAY_URL = BASE_URL + "message_center/message_display";
    // 推送静默接口
    public static final String PUSH_SILENCE_URL = BASE_URL + "push_config/push_silence";
    // 获取报警推送策略
    public static final String PUSH_STRATEGY_URL = BASE_URL + "push_strategy";
    // 消防记录
    public static final String FIRE_RECORD_URL = BASE_URL + "message_center/fire_record";
    // 故障记录
    public static final String FAULT_RECORD_URL = BASE_URL + "message_center/fault_record";

    // 指定机构接口地址
    public static final String DEPARTMENT_BY_ID_URL = BASE_URL + "departments/{0}";
    // 获取机构树接口地址
    public static final String DEPARTMENTS_URL = BASE_URL + "departments";

    
    // 登录接口
    public static final String LOGIN_URL = BASE_URL + "users/login";
    // 密码更新接口
    public static final String RENEW_PASSWORD_URL = BASE_URL + "users/renewPsw/%1$s/%2$s";
    // 用户信息接口
    public static final String USER_INFO_URL = BASE_URL + "users/userInfo";
    // 用户信息接口
    public static final String LOGIN_USER_INFO_URL = BASE_URL + "users/login_user_info";
    // 查看用户所属组织机构树的接口地址
    public static final String MAIN_ORG_URL = BASE_URL + "departments/main_org";

    // 首页统计柱状图接口
    public static final String INDEX_STATISTICS_HISTOGRAM_URL = BASE_URL + "home/index_statistics/histogram";
    // 设备的维保状态接口
    public static final String DEVICE_MAINTENANCE_STATUS_URL = BASE_URL + "home/index_statistics/device_maintenance_status";
    // 首页统计信息
    public static final String INDEX_STATISTICS_INFO_URL = BASE_URL + "home/index_statistics/info";
    // 首页事件统计
    public static final String INDEX_STATISTICS_EVENT_URL = BASE_URL + "home/index_statistics/event";
    // 查询图片banner1接口
    public static final String IMAGE_BANNER_ONE_URL = BASE_URL + "home_page/image_banner/1";
    // 查询图片banner2接口
    public static final String IMAGE_BANNER_TWO_URL = BASE_URL + "home_page/image_banner/2";


    /*运维设备相关*/
    // 当前用户的设备列表接口地址
    public static final String DEVICES_ROOT_URL = BASE_URL + "devices";
    // 获取设备系统信息接口地址
    public static final String DEVICE_SYSTEM_BY_ID_URL = BASE_URL + "devices/system/{0}";
    // 获取设备经纬度接口地址
    public static final String DEVICE_POSITION_URL = BASE_URL + "devices/position/%1$s";
    // 获取指定设备信息接口地址
    public static final String DEVICE_BY_ID_URL = BASE_URL + "devices/{0}";
    // 设备安全指数接口
    public static final String DEVICE_SAFETY_INDEX_URL = BASE_URL + "devices/safety_index/%1$s";

    // 巡检计划记录接口
    public static final String PATROL_PLAN_RECORDS_URL = BASE_URL + "patrol_plan_records";
    // 指定巡检计划的运维设备接口
    public static final String PATROL_PLAN_DEVICES_URL = BASE_URL + "patrol_plan_records/devices";
    // 当前人未完成巡检计划接口地址
    public static final String PATROL_PLAN_CURRENT_TASK_URL = BASE_URL + "patrol_plan_records/current_task";

    // 巡检情况概览接口地址
    public static final String PATROL_RECORDS_OVERVIEW_URL = BASE_URL + "patrol_records/overview";
    // 巡检折线图接口地址
    public static final String PATROL_RECORDS_LINE_URL = BASE_URL + "patrol_records/line";
    // 指定巡检记录的巡检值接口
    public static final String PATROL_RECORDS_VALUES_URL = BASE_URL + "patrol_records/values/%1$s";
    // 巡检记录接口地址
    public static final String PATROL_RECORDS_ROOT_URL = BASE_URL + "patrol_records";
    // 指定巡检记录接口地址
    public static final String PATROL_RECORD_BY_ID_URL = BASE_URL + "patrol_records/{0}";

    // 获取巡检标准接口地址
    public static final String DEVICE_PATROL_STANDARD_URL = BASE_URL + "device_patrol_standards/standards/%1$s";

    // 设备零部件根接口
    public static final String DEVICE_PARTS_ROOT_URL = BASE_URL + "device_parts";
    /**
     * Same address as DEVICE_PARTS_ROOT_URL and DEVICE_PARTS_ALT2_URL. The neighbouring variants
     * use different placeholder styles. DEVICE_PARTS_BY_ID_URL takes {0} for MessageFormat.
     * DEVICE_PARTS_BY_KEYS_URL takes %1$s and %2$s, so String.format(DEVICE_PARTS_BY_KEYS_URL,
     * "a", "b") ends in device_parts/a/b. Passing the wrong formatter leaves the placeholder in
     * the sent address.
     */
    public static final String DEVICE_PARTS_ALT_URL = BASE_URL + "device_parts";
    // 指定设备零部件接口
    public static final String DEVICE_PARTS_BY_ID_URL = BASE_URL + "device_parts/{0}";
    // 按两个参数过滤零件接口
    public static final String DEVICE_PARTS_BY_KEYS_URL = BASE_URL + "device_parts/%1$s/%2$s";
    // 获取维修类型接口地址
    public static final String DEVICE_REPAIR_ROOT_URL = BASE_URL + "device_repair";
    /**
     * Same address as DEVICE_REPAIR_ROOT_URL. The two variants below use MessageFormat slots.
     * MessageFormat.format(DEVICE_REPAIR_BY_ID_AND_SUB_URL, "5", "7") ends in device_repair/5/7.
     * If ids are passed as numbers instead, MessageFormat applies locale grouping, so 1234 becomes
     * "1,234" inside the path.
     */
    public static final String DEVICE_REPAIR_ALT_URL = BASE_URL + "device_repair";
    // 获取指定维修类型接口地址
    public static final String DEVICE_REPAIR_BY_ID_URL = BASE_URL + "device_repair/{0}";
    // 根据关键字参数过滤维修类型接口
    public static final String DEVICE_REPAIR_BY_ID_AND_SUB_URL = BASE_URL + "device_repair/{0}/{1}";
    // 设备文档接口地址
    public static final String DEVICE_DOCS_URL = BASE_URL + "device_docs";
    // 报修地址列表
    public static final String OUTLETS_URL = BASE_URL + "outlets";
    // 获取用户负责下所有报修机构id集合
    public static final String USERS_REPAIR_POSITION_URL = BASE_URL + "users/repair/position";
    // 获取指定设备类型关联设备零部件列表数据接口
    public static final String DEVICE_PARTS_ALT2_URL = BASE_URL + "device_parts";
    // 获取指定巡检计划的运维设备接口
    public static final String PATROL_PLAN_DEVICES_ALT_URL = BASE_URL + "patrol_plan_records/devices";
    // 获取巡检记录值接口地址
    public static final String PATROL_RECORDS_VALUES_ALT_URL = BASE_URL + "patrol_records/values/%1$s";

    /*用户工作信息相关*/
    // 获取巡检记录详情接口
    public static final String USER_PATROL_INFO_LIST_URL = BASE_URL + "user_work_info/userPatrolInfoList";
    // 获取运维记录详情接口
    public static final String USER_MAINTENANCE_INFO_LIST_URL = BASE_URL + "user_work_info/userMaintenanceInfoList";
    // 获取维修记录详情接口
    public static final String USER_REPAIR_INFO_LIST_URL = BASE_URL + "user_work_info/userRepairInfoList";
    // 获取检测记录详情接口
    public static final String USER_DETECTION_INFO_LIST_URL = BASE_URL + "user_work_info/userDetectionInfoList";

    /**
     * Differs from USER_PATROL_INFO_LIST_URL only in the last segment, userPatrol against
     * userPatrolInfoList. A slip in that segment still compiles and simply targets another path.
     */
    public static final String USER_PATROL_URL = BASE_URL + "user_work_info/userPatrol";
    /**
     * Maintenance counterpart of the line above. It ends in userMaintenance, where
     * USER_MAINTENANCE_INFO_LIST_URL ends in userMaintenanceInfoList. The segment is sent exactly
     * as the literal spells it, camel case included.
     */
    public static final String USER_MAINTENANCE_URL = BASE_URL + "user_work_info/userMaintenance";
    /**
     * The path is user_work_info/userRepair. It is not the users/repair address held by
     * USERS_REPAIR_URL and USERS_REPAIR_ALT_URL, despite the similar names.
     */
    public static final String USER_WORK_REPAIR_URL = BASE_URL + "user_work_info/userRepair";
    /**
     * Unlike its patrol, maintenance and repair neighbours, this segment ends in State rather than
     * matching USER_DETECTION_INFO_LIST_URL minus its InfoList suffix. Read the literal rather
     * than inferring it from the pattern.
     */
    public static final String USER_DETECTION_STATE_URL = BASE_URL + "user_work_info/userDetectionState";
    /**
     * The final segment mixes underscores and camel case, user_patrol_orgInfo. It has to be copied
     * exactly, since no code normalises the path before it is used.
     */
    public static final String USER_PATROL_ORG_INFO_URL = BASE_URL + "user_work_info/user_patrol_orgInfo";
    /**
     * Maintenance twin of the patrol organisation address above. It follows the same mixed
     * user_..._orgInfo spelling, so a change to that naming scheme means editing each of these
     * three lines separately.
     */
    public static final String USER_MAINTENANCE_ORG_INFO_URL = BASE_URL + "user_work_info/user_maintenance_orgInfo";
    /**
     * Detection member of the orgInfo trio. It is built the same way as the two above, with no
     * placeholder, so any filter values have to travel outside the path.
     */
    public static final String USER_DETECTION_ORG_INFO_URL = BASE_URL + "user_work_info/user_detection_orgInfo";

    /**
     * A fixed path with no placeholder under user_work_info, like the lines above. Nothing is
     * substituted into it, so the string is used as is.
     */
    public static final String REPAIR_USE_TIME_URL = BASE_URL + "user_work_info/repairUseTime";


    /*报修人相关*/
    // 项目组接口
    public static final String PROJECT_TEAM_URL = BASE_URL + "project_team";
    // 任务分工接口
    public static final String TASK_DIVISIONS_URL = BASE_URL + "task_divisions";

    /*摄像头接口*/
    // 摄像头接口
    public static final String CAMERAS_URL = BASE_URL + "cameras";
    // 获取指定编码摄像头信息接口
    public static final String CAMERA_CODE_URL = BASE_URL + "cameras/code/%1$s";
    // 获取摄像头访问令牌接口
    public static final String CAMERAS_ACCESS_TOKEN_URL = BASE_URL + "cameras/getAccessToken";
    // 摄像头监控接口
    public static final String CAMERAS_MONITOR_URL = BASE_URL + "cameras/monitor";

    /*巡检数据提交*/
    // 巡检反馈提交
    public static final String PATROL_RECORD_URL = PATROL_RECORDS_ROOT_URL;

    /*巡检卡*/
    // 获取巡检卡在设备中的明细
    public static final String PATROL_CARD_DEVICE_INFO_URL = BASE_URL + "patrol_cards/%1$s/device_info";
    // 根据巡检标签id和设备id给设备绑定标签
    public static final String PATROL_CARD_BIND_URL = BASE_URL + "patrol_cards/bind/%1$s/%2$s";

    // 巡检卡接口
    public static final String PATROL_CARDS_URL = BASE_URL + "patrol_cards";

    // 检查记录接口
    public static final String INSPECT_RECORDS_URL = BASE_URL + "inspect_records";

    // 新监控接口
    public static final String RUNTIME_MONITOR_NEW_URL = BASE_URL + "runtime/monitor_new";
    // 实时运行数据接口
    public static final String RUNTIME_REAL_URL = BASE_URL + "runtime/real";
    // 运行设备接口
    public static final String RUNTIME_DEVICE_URL = BASE_URL + "runtime/device";
    // 运行记录接口
    public static final String RUNTIME_RECORD_URL = BASE_URL + "runtime/record";


    /*事件管理*/
    public static final String ILLEGAL_EVENT_URL = BASE_URL + "event_manager/illegal";
    /**
     * Root address for rectification notices. The by-id form on the next line adds one path
     * segment, so both must keep the same rectification_notices prefix.
     */
    public static final String RECTIFICATION_NOTICES_URL = BASE_URL + "rectification_notices";
    /**
     * Uses the String.format style. String.format(RECTIFICATION_NOTICE_BY_ID_URL, "42") ends in
     * rectification_notices/42. MessageFormat would leave %1$s untouched in the result.
     */
    public static final String RECTIFICATION_NOTICE_BY_ID_URL = BASE_URL + "rectification_notices/%1$s";
    /**
     * A single positional slot after reduction_schemes/notice/. The value goes straight into the
     * path, so it must already be a valid path segment. A value containing a slash would add
     * another level to the path.
     */
    public static final String REDUCTION_NOTICE_URL = BASE_URL + "reduction_schemes/notice/%1$s";
    /**
     * One of the few camel-case resource segments among mostly snake_case paths. The literal is
     * sent exactly as written.
     */
    public static final String FIRE_COCK_URL = BASE_URL + "fireCock";// 消防栓
    // 水源
    public static final String WATER_SOURCE_URL = BASE_URL + "water_source";
    // 喷淋
    public static final String SPRAY_URL = BASE_URL + "spray";
    // 建筑
    public static final String BUILDINGS_URL = BASE_URL + "buildings";
    // 污染源
    public static final String POLLUTION_SOURCE_URL = BASE_URL + "pollution_source";
    // 标准法规文档
    public static final String STANDARD_LAW_DOCS_URL = BASE_URL + "standard_law_docs";
    // 标准文档
    public static final String STANDARD_DOCS_URL = BASE_URL + "standard_docs";
    // 常识
    public static final String COMMON_SENSES_URL = BASE_URL + "common_senses";
    // 业务数据值
    public static final String BUSINESS_DATA_VALUES_URL = BASE_URL + "business_data/values/%1$s";
    // 光纤测点记录
    public static final String FIBRE_OPTICAL_POINT_RECORD_URL = BASE_URL + "fibre_optical/point_record";
    /**
     * Fixed path with no placeholder. It differs from REAL_TIME_FIRST_BY_ID_URL, which lives under
     * real_time_monitor and takes a {0} id, so the two cannot be swapped by changing only the
     * formatter.
     */
    public static final String CONTROL_REAL_TIME_FIRST_URL = BASE_URL + "control/real_time_data_first";
    /**
     * Second-stage twin of the line above. It also carries no placeholder, so formatting it with
     * String.format or MessageFormat returns it unchanged.
     */
    public static final String CONTROL_REAL_TIME_SECOND_URL = BASE_URL + "control/real_time_data_second";

    // 看板--各种图表统计
    // 页面报表接口地址
    public static final String PAGE_REPORT_URL = BASE_URL + "page/report";
    /**
     * Sibling of PAGE_REPORT_URL under page/. It shares the same prefix but has its own final
     * segment, month_report.
     */
    public static final String PAGE_MONTH_REPORT_URL = BASE_URL + "page/month_report";
    /**
     * The third page/ address. Like the two above it has no slot, so formatting leaves it as is.
     */
    public static final String REPORT_DATA_URL = BASE_URL + "page/report_data";


    // 风险上报
    public static final String RISK_REPORT_URL = BASE_URL + "risk_report";

    // 报警流程------------------------------------------
    // 报警管理接口
    public static final String FIRE_ALARM_ALARM_URL = BASE_URL + "fire_alarm/alarm";
    // 消防故障接口
    public static final String FIRE_ALARM_MALFUNCTION_URL = BASE_URL + "fire_alarm/malfunction";
    // 静音
    public static final String FIRE_ALARM_SHIELD_URL = BASE_URL + "fire_alarm/shield";
    // 消防报警状态接口
    public static final String FIRE_ALARM_STATE_URL = BASE_URL + "fire_alarm/state";


    // 预警管理接口
    public static final String ALARM_MANAGE_WARN_URL = ApiUrls.BASE_URL + "alarm_manage/warn";

    // 报警管理接口
    public static final String ALARM_MANAGE_ALARM_URL = ApiUrls.BASE_URL + "alarm_manage/alarm";

    // 隐患管理接口
    public static final String ALARM_MANAGE_HIDDEN_HAZARD_URL = ApiUrls.BASE_URL + "alarm_manage/hidden_hazard";

    // 故障管理接口
    public static final String ALARM_MANAGE_FAULT_URL = ApiUrls.BASE_URL + "alarm_manage/fault";

    // 运营看板安全管理数据列表
    public static final String SAFETY_MONITOR_STATICS_URL = ApiUrls.BASE_URL + "alarm_stats/safety_monitor_statics";

    // 查询一般信息处理数据
    public static final String GENERAL_INFORMATION_PROCESSED_URL = ApiUrls.BASE_URL + "alarm_stats/general_information_processed";




    // 版本升级
    public static final String VERSION_CHECK_URL = BASE_URL + "version/check";
    // 获取最新版本
    public static final String APP_UPGRADE_LATEST_VERSION_URL = "https://upgrade.maintenance.example/base/app_upgrade/latest_version";

    // 事件接口地址
    public static final String EVENTS_URL = BASE_URL + "events";

    // 任务统计数量接口
    public static final String TASK_COUNT_URL = BASE_URL + "task_statistics/task_count";

    // 指定维护检测任务接口
    public static final String TASK_MAINTAIN_DETECTION_BY_ID_URL = BASE_URL + "task_maintain_detection/{0}";

    // 重点设备，可以取消订阅的接口地址
    public static final String IMPORTANT_PARTS_ROOT_URL = BASE_URL + "important_parts";
    /**
     * Same address as IMPORTANT_PARTS_ROOT_URL and IMPORTANT_PARTS_ALT_URL. Three names share one
     * literal, and only IMPORTANT_PARTS_BY_ID_URL adds a {0} segment after it.
     */
    public static final String IMPORTANT_PARTS_LIST_URL = BASE_URL + "important_parts";
    // 取消订阅指定重点设备接口地址
    public static final String IMPORTANT_PARTS_BY_ID_URL = BASE_URL + "important_parts/{0}";
    // 获取订阅的设备信息接口地址
    public static final String IMPORTANT_PARTS_ALT_URL = BASE_URL + "important_parts";

    // 重点摄像头接口
    public static final String IMPORT_CAMERAS_URL = BASE_URL + "cameras/imp_cameras";
    // 用户协议接口地址
    public static final String AGREEMENT_URL = BASE_URL + "users/agreement/{0}/{1}";

    //---------------- 控制 --------------------//
    // 时控管理查询信息接口地址
    public static final String CONTROL_TIME_SWITCH_URL = BASE_URL + "control/time_switch";
    // 控制配置接口地址
    public static final String CONTROL_CONFIG_URL = BASE_URL + "control/config";
    // 指定时控接口地址
    public static final String CONTROL_TIME_SWITCH_FORMAT_URL = BASE_URL + "control/time_switch/%s";
    // 网关详情接口
    public static final String CONTROL_GATEWAY_URL = BASE_URL + "control/gateway";
    // 开关控制接口
    public static final String CONTROL_SWITCH_URL = BASE_URL + "control/switch_control";
    // 设备部件开关控制接口
    public static final String CONTROL_DEVICE_PART_SWITCH_URL = BASE_URL + "control/device_part/switch";

    // 网络监控开关控制接口地址
    public static final String NETWORK_MONITOR_SWITCH_URL = BASE_URL + "network_monitor/switch_control";
    // 网络监控控制值接口地址
    public static final String NETWORK_MONITOR_CONTROL_VALUE_URL = BASE_URL + "network_monitor/controlValue/{0}";
    // 负荷监测一次接口地址
    public static final String LOAD_MONITOR_FIRST_URL = BASE_URL + "energy/load_monitor_first";
    // 负荷监测二次接口地址
    public static final String LOAD_MONITOR_SECOND_URL = BASE_URL + "energy/load_monitor_second";
    // 某测点某时间段内的值接口地址
    public static final String MEASURE_POINTS_URL = BASE_URL + "measure_points";
    // 测点开关控制接口地址
    public static final String MEASURE_POINTS_SWITCH_URL = BASE_URL + "measure_points/switch_control";
    // 实时监测一次接口
    public static final String REAL_TIME_FIRST_BY_ID_URL = BASE_URL + "real_time_monitor/real_time_data_first/{0}";
    // 实时监测二次接口
    public static final String REAL_TIME_SECOND_BY_ID_URL = BASE_URL + "real_time_monitor/real_time_data_second/{0}";

    // 回路曲线图接口地址
    public static final String CIRCUIT_GRAPH_URL = BASE_URL + "circuit/graph";
    // 单曲线图接口
    public static final String SINGLE_GRAPH_URL = BASE_URL + "graph/single_graph";
    // 双曲线图接口
    public static final String DOUBLE_GRAPH_URL = BASE_URL + "graph/double_graph";
    // 回路状态信息接口
    public static final String CIRCUIT_STATUS_INFO_URL = BASE_URL + "circuit/status_information";
    // 电容柜接口
    public static final String CIRCUIT_CAPACITOR_BANK_URL = BASE_URL + "circuit/capacitor_bank";
    // 回路实时数据接口
    public static final String CIRCUIT_REALTIME_DATA_URL = BASE_URL + "circuit/realTime_data";
    // 能源监测接口地址
    public static final String ENERGY_GRAPH_URL = BASE_URL + "energy/energy_graph";
    // 能源概况
    public static final String ENERGY_STATISTICS_URL = BASE_URL + "energy/energy_statistics";

    // 获取最新电压接口
    public static final String TRANSFORMER_ELECTRIC_VOLTAGE_URL = BASE_URL + "transformers/latest_electricVoltage";
    // 获取最新电能接口
    public static final String TRANSFORMER_LATEST_POWER_URL = BASE_URL + "transformers/latest_power";
    // 最新结温接口
    public static final String TRANSFORMER_JUNCTION_TEMPERATURE_URL = BASE_URL + "transformers/latest_junctionTemperature";
    // 获取最新环境温度接口
    public static final String TRANSFORMER_AMBIENT_TEMPERATURE_URL = BASE_URL + "transformers/latest_ambientTemperature";
    // 获取最新电流接口
    public static final String TRANSFORMER_ELECTRICITY_URL = BASE_URL + "transformers/latest_electricity";
    // 根据查询维度得到统一折线图接口
    public static final String TRANSFORMER_DATA_CURVE_URL = BASE_URL + "transformers/data_curve";

    // 运维团队的检测记录列表
    public static final String DETECTION_RECORDS_VALUES_URL = BASE_URL + "detection_records/values";
    // 运维团队的维保记录列表
    public static final String MAINTENANCE_RECORDS_VALUES_URL = BASE_URL + "maintenance_records/values";
    // 指定检测记录接口
    public static final String DETECTION_RECORD_BY_ID_URL = BASE_URL + "detection_records/{0}";
    // 指定维保记录接口
    public static final String MAINTENANCE_RECORD_BY_ID_URL = BASE_URL + "maintenance_records/{0}";

    // 设备PE接口地址
    public static final String DEVICES_PE_URL = BASE_URL + "devices/pe";
    /**
     * BASE_URL ends with a slash and the resource paths start without one. Joining them therefore
     * gives exactly one separator, as in api/device_operation_record. Adding a leading slash to a
     * path here would produce a double slash.
     */
    public static final String DEVICE_OPERATION_RECORD_URL = BASE_URL + "device_operation_record";
    /**
     * Extends the address on the line above by one /state_statistics segment. If the
     * device_operation_record path changes, this literal has to change in step, because it is not
     * built from that constant.
     */
    public static final String DEVICE_OPERATION_STATE_STATISTICS_URL = BASE_URL + "device_operation_record/state_statistics";

    // 故障类型字典数据
    public static final String FAULT_TYPE_CODE_DICT_URL = BASE_URL + "dictionary_datas/faultTypeCode/data";

    // 维保计划接口地址
    public static final String MAINTENANCE_PLAN_URL = BASE_URL + "maintenance_plan";

    // 机构统计数据-维保管理接口地址
    public static final String DEP_STATISTICS_MAINTENANCE_URL = BASE_URL + "dep_statistics/maintenance_manage";

    // 整改状态字典数据
    public static final String RECTIFICATION_STATE_CODE_DICT_URL = BASE_URL + "dictionary_datas/rectificationStateCode/data";

    // 应急预案接口
    public static final String RESERVE_PLAN_URL = BASE_URL + "reserve_plan";
    // 催办记录
    public static final String REMIND_RECORD_ALT_URL = BASE_URL + "message_center/remind_record";
    // 工作消息提醒接口
    public static final String WORK_MESSAGE_REMINDER_ALT_URL = BASE_URL + "work_message_reminder";
    // 异常上报接口
    public static final String ANOMALY_REPORT_URL = BASE_URL + "anomaly_report";
    // 指定异常上报接口
    public static final String ANOMALY_REPORT_BY_NAME_URL = BASE_URL + "anomaly_report/%1$s";
    // 意见反馈接口地址
    public static final String SUGGEST_FEEDBACK_URL = BASE_URL + "suggest_feedback";
    // 隐患排查接口地址
    public static final String HIDDEN_HAZARD_URL = BASE_URL + "hidden_hazard";
    // 检查接口
    public static final String INSPECT_RECORDS_CHECK_URL = BASE_URL + "inspect_records/check";
    // 已检查记录接口
    public static final String INSPECT_RECORDS_CHECKED_URL = BASE_URL + "inspect_records/checked";
    // 零部件接口
    public static final String PARTS_URL = BASE_URL + "parts";
    // 续费订单查询接口地址
    public static final String ORDER_QUERY_URL = BASE_URL + "service_renewal/order_query";
    // 提交续费订单
    public static final String SUBMIT_ORDER_URL = BASE_URL + "service_renewal/submit_order";
    // 获取续费支付方式接口地址
    public static final String PAYMENT_METHOD_URL = BASE_URL + "service_renewal/payment_method";
    // 续费记录接口地址
    public static final String RENEWAL_RECORD_URL = BASE_URL + "service_renewal/renewal_record";
    // 续费设备查询接口地址
    public static final String SERVICE_RENEWAL_DEVICES_URL = BASE_URL + "service_renewal/devices";
    // 设备接口地址
    public static final String DEVICES_ALT_URL = BASE_URL + "devices";
    /**
     * Same address as DEVICES_ROOT_URL and DEVICES_ALT_URL. Three names share one literal, and
     * they stay equal only while all three lines are edited together.
     */
    public static final String DEVICES_LIST_URL = BASE_URL + "devices";

    // 工作消息提醒接口
    public static final String WORK_MESSAGE_REMINDER_URL = BASE_URL + "work_message_reminder";

    /**
     * 会员中心地址
     */
    public static final String VIP_CENTER_URL = "http://vip.maintenance.example/vipcenter.php";

    // ============== 自定义时间长度 ==============

    // 1 ===> 秒数：1s
    public static final Long SECOND_IN_SECONDS = 1L;

    // 60 ===> 秒数：60s
    public static final Long MINUTE_IN_SECONDS = SECOND_IN_SECONDS * 60;

    // 60 ===> 秒数：3600s
    public static final Long HOUR_IN_SECONDS = MINUTE_IN_SECONDS * 60;

    // 24 ===> 秒数：86400s
    public static final Long DAY_IN_SECONDS = HOUR_IN_SECONDS * 24;

    // 7 ===> 秒数：604800s
    public static final Long WEEK_IN_SECONDS = DAY_IN_SECONDS * 7;

    // 下划线
    public static final String UNDERSCORE = "_";

}
