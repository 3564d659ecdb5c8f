/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption, locSDK v3 era),
 * a proprietary jar that no registry serves. Only what the app calls.
 */
package com.baidu.location;

/**
 * Settings of a LocationClient. openGps adds the GPS provider; priority 1 (GPS first) or 2
 * (network first); scanSpan is the time between fixes in ms. The coordinate type and product
 * name only named Baidu's service and are kept without effect.
 */
public class LocationClientOption {

	boolean mOpenGps = false;
	String mCoorType;
	int mPriority = 2;
	String mProdName;
	int mScanSpan = 0;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}

	public void setProdName(String prodName) {
		mProdName = prodName;
	}

	/**
	 * Baidu locates only once for a span under 1000 ms, but here a span of 0 keeps fixes coming.
	 */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
