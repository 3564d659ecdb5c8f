/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClient, locSDK v3 era), a
 * proprietary jar that no registry serves. Only what the app calls; the fixes come from
 * Android's LocationManager and the address from Geocoder.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Between start() and stop() it asks LocationManager for a fix every scanSpan ms (network
 * provider, plus GPS when the option opens it) and hands each fix to the registered listeners on
 * the main thread.
 */
public class LocationClient {

	private static final String LOG_TAG = "LocationClient";

	private final Context mContext;
	private final LocationManager mLocationManager;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	private final LocationListener mFixListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(),
					getAddress(location));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(fix);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		List<String> providers = new ArrayList<String>();
		if (mOption.mOpenGps && mOption.mPriority == 1) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (mOption.mOpenGps && mOption.mPriority != 1) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		List<String> present = mLocationManager.getAllProviders();
		for (String provider : providers) {
			if (!present.contains(provider)) {
				continue;
			}
			try {
				mLocationManager.requestLocationUpdates(provider, mOption.mScanSpan, 0,
						mFixListener, Looper.getMainLooper());
			} catch (SecurityException e) {
				// Like Baidu's service, a missing location permission yields no fix, not a crash.
				Log.w(LOG_TAG, "no permission for " + provider, e);
			}
		}
		mStarted = true;
	}

	public void stop() {
		mLocationManager.removeUpdates(mFixListener);
		mStarted = false;
	}

	/**
	 * The street address of the fix from Geocoder, or null when none is found.
	 */
	@SuppressWarnings("deprecation")
	private String getAddress(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> list = new Geocoder(mContext, Locale.getDefault())
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return null;
			}
			Address address = list.get(0);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				sb.append(address.getAddressLine(i));
			}
			return sb.toString();
		} catch (IOException e) {
			Log.w(LOG_TAG, "no address", e);
			return null;
		}
	}
}
