/*
 * Shows a downloaded bitmap cropped to a round shape by BitmapUtil.toRoundBitmap, and falls back
 * to the default image when rounding returns null.
 */
package com.share.shuxin.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.share.shuxin.utils.BitmapUtil;

public class CornerImgView extends LoadableImageView {
	 
	public CornerImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
 
	public CornerImgView(Context context) {
		super(context);
	}

	public CornerImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onComplete(String url, Bitmap bitmap) {
	    if ((this.url==null&&url==null)||(this.url != null && this.url.equals(url))) {
	    	Bitmap bm=BitmapUtil.toRoundBitmap(bitmap);
	    	if(bm==null){
	    		this.setImageResource(getDefaultImage());
	    	}else{
	    		this.setImageBitmap(bm);
	    	}
	    	
	        return true;
	    } else {
	        return false;
	    }
	}
}
