/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry): only the members this app calls. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.TaxiInfo;

import java.util.List;

public class MassTransitRouteResult extends SearchResult {
    private List<MassTransitRouteLine> routeLines;
    private TransitResultNode origin;
    private TransitResultNode destination;
    private TaxiInfo taxiInfo;

    public List<MassTransitRouteLine> getRouteLines() {
        return routeLines;
    }

    public TransitResultNode getOrigin() {
        return origin;
    }

    public TransitResultNode getDestination() {
        return destination;
    }

    public TaxiInfo getTaxiInfo() {
        return taxiInfo;
    }
}
