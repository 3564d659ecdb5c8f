/*
 * Shows an image for a URL by handing itself to the ThumbnailLoader singleton, which reports back
 * through onStartLoad, onComplete and onFail. Every callback first compares its url with the
 * view's current url, so a result for a URL the view has since left is dropped. Placeholder
 * drawables sit in a static map shared by all instances, and onDraw recovers from a drawing error
 * by clearing the image and posting a reload.
 */
package com.share.shuxin.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.share.shuxin.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MainBtnLoadImgView extends ImageView implements LoadableObj<Bitmap> {
	/**
	 * Static, so it is bound to the looper of the thread that first loads this class; DoLoadRun
	 * reloads are posted here.
	 */
	private static Handler handler = new Handler();
	
	
	private static HashMap<Integer,Drawable> defaultImageMap = new HashMap<Integer, Drawable>();
	
	protected String url = null;
	public MainBtnLoadImgView(Context context) {
		super(context);
	}

	public MainBtnLoadImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainBtnLoadImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void load(String url) {
		if(url == null || !url.equals(this.url) || !url.equals("")){
			// The url is stored before doLoad because every loader callback compares against this
			// field.
			this.url = url;		
			doLoad();
		}
	}

	private void doLoad() {
		ThumbnailLoader.getInstance().load(url, this);
	}

	@Override
	public boolean onComplete(String url, Bitmap obj) {
		// Null-safe url match; returns true only when the bitmap was applied to the view.
		if ((this.url == null && url == null) || (this.url != null && this.url.equals(url))) {
			setImageBitmap(obj);
			return true;
		}
		return false;
	}
	
	@Override
	public void onFail(String url, Exception err) {
		if ((this.url == null && url == null) || (this.url != null && this.url.equals(url))) {
			setImageDrawable(getDefault(getBrokenImage()));
		}
	}

	@Override
	public void onStartLoad(String url) {	
		if ((this.url == null && url == null) || this.url.equals(url)) {
			setImageDrawable(getDefault(getDefaultImage()));
		}
	}

	@Override
	public void onProgress(String url, int percent) {

	}

	@Override
	public void finalize() throws Throwable {
		// 在类销毁的时候释放资源
		try{
			this.recyleResource();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.finalize();
	}

	/**
	 * 绘制出错时清空图片后重绘，并重新加载图片
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Throwable e) {
			setImageBitmap(null);
			super.onDraw(canvas);
			// Posting makes the reload of the current url run after this draw pass has finished.
			handler.post(new DoLoadRun(this));
		}
	}

	@Override
	public String getUrl() {
		return url;
	}
	
	/**
	 * Reads the drawable from resources only on a miss, so all views reuse one Drawable per
	 * resource id.
	 */
	protected Drawable getDefault(int resource){
		Drawable result = defaultImageMap.get(resource);
		if (result == null) {
			result = getContext().getResources().getDrawable(resource);
			defaultImageMap.put(resource, result);
		}
		return result;
	}

	protected int getDefaultImage(){
		return R.drawable.share_main_default_btn;
	}
	
	protected int getBrokenImage(){
		return R.drawable.share_main_default_btn;
	}

	public void recyleResource() throws Throwable {
		// 回收的时候释放加载够的图片的资源
		ThumbnailLoader.getInstance().release(this);
		// 图片置空
		setImageBitmap(null);
		Set<Integer> set = defaultImageMap.keySet();
		Iterator<Integer> it = set.iterator();
		while (it.hasNext()) {
			Drawable drawable = defaultImageMap.get(it.next());
			drawable.setCallback(null);
		}
		// This map is shared by all instances, so the next getDefault in any view reads the
		// resources again.
		defaultImageMap.clear();
	}
	
	private class DoLoadRun implements Runnable {
		MainBtnLoadImgView view = null;

		public DoLoadRun(MainBtnLoadImgView view) {
			this.view = view;
		}

		@Override
		public void run() {
			view.doLoad();
		}
	}
}
