/*
 * Callback that delivers a loaded list of FireFightingDeviceVO items to its implementer.
 */
package com.calratro.iot.maintenance.adapter.listener;

import com.calratro.iot.maintenance.vo.FireFightingDeviceVO;

import java.util.List;

public interface FireFightingListListener {
    void onFireDevicesLoaded(List<FireFightingDeviceVO> devices);
}
