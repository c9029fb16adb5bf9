/* Stand-in for the AMap navigation SDK (com.amap.api.navi, navi 6.x/7.x API, not served by any registry): only the members this app calls. */
package com.amap.api.navi.model;

/**
 * 一次算路的结果。
 */
public class AMapCalcRouteResult {
    private int errorCode;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** 算路结果码：1 成功，其余为失败原因 */
    public int getErrorCode() {
        return errorCode;
    }
}
