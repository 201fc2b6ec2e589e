// Stand-in for the Baidu map SDK's driving route result.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
	private final MKPlanNode start;
	private final MKRoutePlan[] plans;

	MKDrivingRouteResult(MKPlanNode start, MKRoutePlan... plans) {
		this.start = start;
		this.plans = plans;
	}

	public MKRoutePlan getPlan(int index) {
		return plans[index];
	}

	public MKPlanNode getStart() {
		return start;
	}
}
