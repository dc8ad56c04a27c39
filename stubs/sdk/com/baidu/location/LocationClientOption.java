// Stand-in for the Baidu location SDK (a device): the options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String coorType;
	private String addrType;
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
