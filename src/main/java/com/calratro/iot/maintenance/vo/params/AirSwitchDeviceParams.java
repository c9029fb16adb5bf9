/*
 * Query for air switch devices that adds one module id filter to the fields inherited from
 * BaseParams.
 */
package com.calratro.iot.maintenance.vo.params;

/**
 * 空气开关设备查询参数。
 */
public class AirSwitchDeviceParams extends BaseParams {

    private String moduleId; // 模块（污染源）id

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }
}
