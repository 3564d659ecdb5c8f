/*
 * Stand-in for the maker's analytics library (com.share.statistics.PublicMainStatistics), which
 * no registry serves. A plain stand-in: it only logs what the app reports, it sends nothing.
 */
package com.share.statistics;

import android.content.Context;
import android.util.Log;

/**
 * Usage statistics. type is the screen or category code the app reports ("0" app start, "1"
 * service stars, "16" an article viewed, ...), infoId the item shown or "".
 */
public class PublicMainStatistics {

	private static final String LOG_TAG = "PublicMainStatistics";

	public PublicMainStatistics(Context context) {
	}

	public void setPublicStatistics(Context context, String type, String infoId) {
		Log.i(LOG_TAG, "statistics type=" + type + " infoId=" + infoId + " from "
				+ context.getClass().getSimpleName());
	}
}
