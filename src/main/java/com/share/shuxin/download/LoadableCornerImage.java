/*
 * Image view that rounds the corners of loaded bitmaps and falls back to the user_head_img
 * drawable when a load fails.
 */
package com.share.shuxin.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.share.shuxin.R;
import com.share.shuxin.utils.BitmapUtil;

public class LoadableCornerImage extends LoadableImageView {

	public LoadableCornerImage(Context context) {
		super(context);
	}

	public LoadableCornerImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The rounded bitmap is set only when url is still the view's current url.
	 */
	@Override
	public boolean onComplete(String url, Bitmap obj) {
		boolean succ = false;
		
		
		if ((this.url == null && url == null)
				|| (this.url != null && this.url.equals(url))) {
			setImageBitmap(BitmapUtil.toRoundCorner(obj));
			succ = true;
		}
		return succ;
	}

	@Override
	public void onFail(String url, Exception e) {
		if ((this.url == null && url == null)
				|| (this.url != null && this.url.equals(url))) {
			// The cached broken drawable is set, then replaced by a bitmap drawn from it.
			setImageDrawable(getDefault(getBrokenImage()));
			setImageBitmap(BitmapUtil.drawableToBitmap(getDefault(getBrokenImage())));
		}
	}

	@Override
	protected int getBrokenImage() {
		return R.drawable.user_head_img;
	}
}
