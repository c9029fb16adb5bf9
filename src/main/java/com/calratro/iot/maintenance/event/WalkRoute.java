/*
 * Pairs a name with a WalkPath from the route-search library; both are public fields assigned in
 * the constructor.
 */
package com.calratro.iot.maintenance.event;

import com.amap.api.services.route.WalkPath;

public class WalkRoute {
	public String name;
	public WalkPath walkPath;

	public WalkRoute(String name, WalkPath walkPath) {
		this.name = name;
		this.walkPath = walkPath;
	}
}
