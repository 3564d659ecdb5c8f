/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener, locSDK v3 era), a
 * proprietary jar that no registry serves. Only what the app calls.
 */
package com.baidu.location;

/**
 * Receives each fix of a started LocationClient, on the main thread.
 */
public interface BDLocationListener {

	/**
	 * Baidu's listener interface also declares onReceivePoi, but this stub declares only
	 * onReceiveLocation, so implementers here need not provide it.
	 */
	void onReceiveLocation(BDLocation location);
}
