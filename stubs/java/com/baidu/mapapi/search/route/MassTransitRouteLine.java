/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.BusInfo;
import com.baidu.mapapi.search.core.CoachInfo;
import com.baidu.mapapi.search.core.PlaneInfo;
import com.baidu.mapapi.search.core.PriceInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.TrainInfo;

import java.util.List;

/**
 * 跨城/市内综合公交路线：每组内是可互相替代的几段。
 */
public class MassTransitRouteLine extends RouteLine<MassTransitRouteLine.TransitStep> {
    /**
     * Nothing in this stub assigns these fields or the step fields below, so every getter here
     * returns null, whereas the SDK fills them in from a mass transit search result.
     */
    private List<List<TransitStep>> newSteps;
    private List<PriceInfo> priceInfo;

    public List<List<TransitStep>> getNewSteps() {
        return newSteps;
    }

    public List<PriceInfo> getPriceInfo() {
        return priceInfo;
    }

    public static class TransitStep extends RouteStep {
        private StepVehicleInfoType vehicleType;
        private BusInfo busInfo;
        private TrainInfo trainInfo;
        private PlaneInfo planeInfo;
        private CoachInfo coachInfo;

        public StepVehicleInfoType getVehileType() {
            return vehicleType;
        }

        public BusInfo getBusInfo() {
            return busInfo;
        }

        public TrainInfo getTrainInfo() {
            return trainInfo;
        }

        public PlaneInfo getPlaneInfo() {
            return planeInfo;
        }

        public CoachInfo getCoachInfo() {
            return coachInfo;
        }

        public enum StepVehicleInfoType {
            ESTEP_TRAIN, ESTEP_PLANE, ESTEP_BUS, ESTEP_DRIVING, ESTEP_WALK, ESTEP_COACH
        }
    }
}
