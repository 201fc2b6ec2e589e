// Stand-in for the Baidu location SDK's options. Fixes keep the coordinates the device reports and carry no address.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int millis) {
		scanSpan = millis;
	}

	public void setAddrType(String type) {
	}

	public void setProdName(String name) {
	}
}
