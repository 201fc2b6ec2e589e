// Stand-in for the Baidu map SDK's MKWalkingRouteResult: this stand-in never makes one.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
