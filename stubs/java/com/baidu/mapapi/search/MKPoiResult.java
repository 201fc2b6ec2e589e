// Stand-in for the Baidu map SDK's MKPoiResult: this stand-in never makes one.
package com.baidu.mapapi.search;

public class MKPoiResult {
}
