/*
 * Callback that hands a loaded list of DeviceVO items to its receiver.
 */
package com.calratro.iot.maintenance.adapter.listener;

import com.calratro.iot.maintenance.vo.DeviceVO;

import java.util.List;

public interface DeviceListListener {
    void onDevicesLoaded(List<DeviceVO> devices);
}
