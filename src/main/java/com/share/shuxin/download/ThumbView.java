/*
 * Wraps the LoadableImageView found by id in a parent view; onDraw only starts loading the given
 * url into it, and getUrl reads back the view's current url.
 */
package com.share.shuxin.download;

import android.app.Activity;
import android.view.View;

public class ThumbView {
	public LoadableImageView mThumbView;
	Activity mOwnerActivity;

	public ThumbView(int viewId, View parentView, Activity ownerActivity) {
		this.mOwnerActivity = ownerActivity;
		this.mThumbView = (LoadableImageView) parentView.findViewById(viewId);
	}

	public void onDraw(String url) {
		this.mThumbView.load(url);
	}
	
	public String getUrl() {
		return mThumbView.getUrl();
	}
}
