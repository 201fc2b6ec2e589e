// Stand-in for the Baidu map SDK's location data shown by MyLocationOverlay.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude, longitude;
	public float accuracy, direction;
}
