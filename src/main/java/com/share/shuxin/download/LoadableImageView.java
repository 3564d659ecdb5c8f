/*
 * Image view that asks ThumbnailLoader for the bitmap at a url and shows it, a placeholder while
 * loading, or a broken-image drawable on failure. Each callback first checks that its url is still
 * the view's url, so late results for a view that has moved on are dropped. Placeholder drawables
 * are cached by resource id in a map shared by all instances.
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

public class LoadableImageView extends ImageView implements LoadableObj<Bitmap>
{
	/**
	 * One handler for all views; it posts reloads after drawing fails.
	 */
	private static Handler handler = new Handler();

	/**
	 * Shared across views, so recyleResource on any one view empties it for all.
	 */
	private static HashMap<Integer, Drawable> defaultImageMap = new HashMap<Integer, Drawable>();

	/**
	 * The url currently wanted; a null here matches a null url in callbacks.
	 */
	protected String url = null;

	public LoadableImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	public LoadableImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public LoadableImageView(Context context)
	{
		super(context);

	}

	public void load(String url)
	{
		if (url == null || !url.equals(this.url) || !url.equals("")) 
		{
			// Stored before loading so the callbacks compare against the new url.
			this.url = url;
			doLoad();
		}
	}

	private void doLoad()
	{
		ThumbnailLoader.getInstance().load(url, this);
	}

	@Override
	public boolean onComplete(String url, Bitmap obj)
	{
		boolean succ = false;
		if ((this.url == null && url == null)
				|| (this.url != null && this.url.equals(url)))
		{
			setImageBitmap(obj);
			succ = true;
		}
		return succ;
	}

	public void onFail(String url, Exception e)
	{
		if ((this.url == null && url == null)
				|| (this.url != null && this.url.equals(url))) 
		{
			setImageDrawable(getDefault(getBrokenImage()));
		}
	}

	public void onProgress(String url, int percent)
	{
	}

	//事先设置默认图片
	@Override
	public void onStartLoad(String url)
	{
		if ((this.url == null && url == null) || (this.url != null && this.url.equals(url)))
		{
			setImageDrawable(getDefault(getDefaultImage()));
		}
	}

	@Override
	public String getUrl()
	{
		return url;
	}

	/**
	 * Loads a drawable once per resource id and returns the same cached object afterwards.
	 */
	protected Drawable getDefault(int id)
	{
		Drawable drawable = defaultImageMap.get(id);

		if (drawable == null)
		{
			drawable = getContext().getResources().getDrawable(id);
			defaultImageMap.put(id, drawable);
		}

		return drawable;
	}

	protected int getDefaultImage()
	{
		return R.drawable.share_loading_photo_default;
	}

	protected int getBrokenImage()
	{
		return R.drawable.share_loading_photo_default;
	}

	/**
	 * Detaches the view from ThumbnailLoader, drops its bitmap, and clears the callback of every
	 * cached drawable before emptying the shared cache.
	 */
	public void recyleResource() throws Throwable
	{
		ThumbnailLoader.getInstance().release(this);
		setImageBitmap(null);

		Set<Integer> keys = defaultImageMap.keySet();

		for (Iterator<Integer> i = keys.iterator(); i.hasNext();)
		{
			Integer key = i.next();
			Drawable d = defaultImageMap.get(key);
			d.setCallback(null);
		}

		defaultImageMap.clear();
	}
	
	@Override
	public void finalize() throws Throwable
	{
		try
		{
			recyleResource();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.finalize();
	}

	/**
	 * If drawing throws, the bitmap is dropped, the view draws again without it, and a reload of
	 * the same url is posted to the handler.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			super.onDraw(canvas);
		}
		catch (Throwable e)
		{
			setImageBitmap(null);
			super.onDraw(canvas);

			handler.post(new DoLoadRun(this));
		}

	}

	private class DoLoadRun implements Runnable
	{
		LoadableImageView view;

		public DoLoadRun(LoadableImageView view)
		{
			this.view = view;
		}

		@Override
		public void run()
		{
			view.doLoad();
		}

	}
}
