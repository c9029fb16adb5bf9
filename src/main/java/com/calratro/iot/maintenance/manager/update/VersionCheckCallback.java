/*
 * Receives the outcome of VersionCheckTask: either a version result or a cancellation.
 */
package com.calratro.iot.maintenance.manager.update;

import com.calratro.iot.maintenance.vo.AppVersionVO;

public interface VersionCheckCallback {
    void onCancelled();
    void onResult(AppVersionVO appVersionVO);
}
