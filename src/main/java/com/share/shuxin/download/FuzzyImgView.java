/*
 * Image view that blurs each loaded bitmap on a new thread with BitmapUtil.setImgFuzzy, then shows
 * the result on the UI thread.
 */
package com.share.shuxin.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.share.shuxin.utils.BitmapUtil;

public class FuzzyImgView extends LoadableImageView {
     
	public FuzzyImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FuzzyImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FuzzyImgView(Context context) {
		super(context);
	}

	/**
	 * Returns true when url matches the view's current url, even though the blurred image is set
	 * later. A mismatch returns false and starts no thread.
	 */
	@Override
	public boolean onComplete(String url, Bitmap obj) {
		boolean succ = false;
		if ((this.url == null && url == null)
				|| (this.url != null && this.url.equals(url))) {
			new LoadBitmapThread(url, obj).start();
			succ = true;
		}
		return succ;
	}

	class LoadBitmapThread extends Thread {
		private String url;
		private Bitmap bmp;

		public LoadBitmapThread(String url, Bitmap bmp) {
			this.url = url;
			this.bmp = bmp;
		}

		@Override
		public void run() {
			final Bitmap bitmap = BitmapUtil.setImgFuzzy(bmp, 13);
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A blur for a url the view no longer shows is dropped. If the blur gives null,
					// the view falls back to the default image.
					if ((url == null) ? FuzzyImgView.this.url != null : !url.equals(FuzzyImgView.this.url)) {
						return;
					}
					if (bitmap == null) {
						setImageResource(getDefaultImage());
					} else {
						setImageBitmap(bitmap);
					}
				}
			});
		}

	}
}
