// Stand-in for the Baidu map SDK's address parts of a geocoding result.
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String city;
}
