/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
    private int lightNum;

    /** 路线上的红绿灯数 */
    public int getLightNum() {
        return lightNum;
    }

    public static class DrivingStep extends RouteStep {
        private String instructions;

        /** 本段的文字说明 */
        public String getInstructions() {
            return instructions;
        }
    }
}
