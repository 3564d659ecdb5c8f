/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocation, locSDK v3 era), a
 * proprietary jar that no registry serves. Only what the app calls.
 */
package com.baidu.location;

/**
 * One fix: latitude and longitude in degrees (as Android's LocationManager gives them, WGS84),
 * and the street address where one could be found, else null.
 */
public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final String mAddrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		mLatitude = latitude;
		mLongitude = longitude;
		mAddrStr = addrStr;
	}

	/**
	 * Baidu's SDK gives these in the setCoorType system, gcj02 by default, but here they are
	 * always WGS84.
	 */
	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
