/*
 * Turns a URL into an object of type T through a per-loader LRU cache and DownloadManager. load
 * serves a cache hit at once; on a miss a LoaderNotify starts the download, converts the received
 * file or stream with a subclass hook, caches the result and posts the outcome to the Handler,
 * which runs on the thread that created the loader. The container is held only weakly while
 * downloading, and each result is checked against its current url. Subclasses set the capacity
 * with getMaxObj, decode in getObjFromFile or getObjFromStream, and free evicted objects in
 * objRecycle.
 */
package com.share.shuxin.download;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.share.shuxin.R;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ObjLoader<T> {
	private LoadableObjCache objCache = new LoadableObjCache();
	
	private Handler handler = new Handler();
	/**
	 * 先从缓存中获取对象，缓存中没有则开始下载
	 * @param url
	 * @param container
	 */
	public void load(String url, LoadableObj<T> container){
		// A null or empty url fails at once, synchronously, with a null exception and without
		// onStartLoad.
		if(StringUtil.isNullOrEmpty(url)){
			container.onFail(url, null);
		}else{
			container.onStartLoad(url);
			// A hit also marks the url as recently used; see LoadableObjCache.get.
			T obj = objCache.get(url);
			if(obj == null){
				LoaderNotify notify = new LoaderNotify(container, url);
				notify.start();
			}else{
				container.onComplete(url, obj);
			}
		}
	}
	
	/**
	 * 释放容器占用的缓存（目前为空实现）
	 * @param view
	 */
	public void release(LoadableObj<T> view){
		objCache.release(view);
	}
	
	protected int getCacheSize(){
		return objCache.size();
	}
	
	/**
	 * Called for objects evicted or replaced in the cache; the default does nothing.
	 */
	protected void objRecycle(T obj){}
	
	protected abstract int getMaxObj(); 
	
	double getAvailableMemory(){ return 0;}
	
	protected T getObjFromStream(InputStream s)throws Exception{
		return null;
	}
	
	protected abstract T getObjFromFile(File f)throws Throwable;

	
	private class LoaderNotify implements DownloadStream {
		/**
		 * Weak, so a pending download does not keep the container alive; once it is collected
		 * every callback is ignored.
		 */
		private WeakReference<LoadableObj<T>> ref = null;
		
		private String url;
		public LoaderNotify(LoadableObj<T> container, String url) {
			ref = new WeakReference<LoadableObj<T>>(container);
			this.url = url;
		}

		public void start() {
			DownloadManager.getInstance().download(url, this);
		}

		@Override
		public void onComplete(String url, File f) {
			LoadableObj<T> container = ref.get();
			if(container!=null){
				try{
					// Dropped when the container has switched to another url since the download
					// started.
					if(url.equals(container.getUrl())){
						// Checked again because another download of the same url may already have
						// filled the cache; otherwise decoding runs on the thread that delivers
						// this callback and only the result is posted.
						T obj = objCache.get(url);
						if(obj == null){
							obj = getObjFromFile(f);				
							objCache.put(url, obj);
						}
						if (obj != null) {
							handler.post(new CompleteRun(container, url, obj));
						}else{
							handler.post(new FailRun(container, url, new Exception()));
						}
					}
				}catch(Throwable t){
					handler.post(new FailRun(container, url, new Exception(t)));
				}
			}
		}

		@Override
		public void onFail(String url, Exception err) {
			LoadableObj<T> container = ref.get();
			if(container!=null&&url.equals(container.getUrl())){
				handler.post(new FailRun(container, url, err));
			}
		}

		@Override
		public void onProgress(String url, int percent) {
			LoadableObj<T> container = ref.get();
			if(container!=null&&url.equals(container.getUrl())){
				handler.post(new ProgressRun(container, url, percent));
			}
		}
		
		@Override
		public void onComplete(InputStream s) {
			LoadableObj<T> container = ref.get();
			if(container!=null){
				try{
					if(url.equals(container.getUrl())){
						T obj = objCache.get(url);
						if(obj == null){
							obj = getObjFromStream(s);
							objCache.put(url, obj);
						}
						if(obj != null) {
							handler.post(new CompleteRun(container, url, obj));
						}else{
							handler.post(new FailRun(container, url, new Exception()));
						}
					}
				}catch(Throwable t){
					handler.post(new FailRun(container, url, new Exception(t)));
				}
			}
		}
	}

	private class LoadableObjCache {
		private Cache cache = new Cache();

		public void put(final String url, T obj) {
			synchronized (this) {
				T oldObj = cache.get(url);
				// Recycles the previous object only when a different one replaces it, so putting
				// the same instance again leaves it intact.
				if(oldObj != null && oldObj != obj){
					objRecycle(oldObj);
				}
				cache.put(url, obj);
			}
		}

		public T get(final String url) {
			synchronized (this) {
				T obj = cache.get(url);
				if(obj != null){
					// Removing and re-inserting moves the entry to the end of the insertion order,
					// so recently read entries move away from the end that eviction takes from.
					cache.remove(url);
					cache.put(url, obj);
				}
				return obj;
			}
		}

		public void release(LoadableObj<T> view) {
		}

		public int size() {
			synchronized (this) {
				return cache.size();
			}
		}

		private class Cache extends LinkedHashMap<String, T> {
			private static final long serialVersionUID = -5799711774094074561L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, T> eldest) {
				// Checked after each insertion: with getMaxObj 1000, adding the 1001st entry
				// evicts and recycles the eldest; with 0, the entry just added is evicted at once.
				boolean flag = (size() > getMaxObj());
				if (flag) {
					T obj = eldest.getValue();
					if (obj != null) {
						objRecycle(obj);
					}
				}
				return flag;
			}
		}
	}

	private class CompleteRun implements Runnable {
		private LoadableObj<T> container;
		private String url;
		private T obj;

		public CompleteRun(LoadableObj<T> container, String url, T obj) {
			this.container = container;
			this.url = url;
			this.obj = obj;
		}

		@Override
		public void run() {
			container.onComplete(url, obj);
		}
	}

	private class ProgressRun implements Runnable {
		private LoadableObj<T> container;
		private String url;
		private int progress;

		public ProgressRun(LoadableObj<T> container, String url, int progress) {
			this.container = container;
			this.url = url;
			this.progress = progress;
		}

		@Override
		public void run() {
			container.onProgress(url, progress);
		}
	}

	private class FailRun implements Runnable {
		private LoadableObj<T> container;
		private String url;
		private Exception e;

		public FailRun(LoadableObj<T> container, String url, Exception e) {
			this.container = container;
			this.url = url;
			this.e = e;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			T obj = objCache.get(url);
			if(obj == null){
				BitmapFactory.Options opts = new BitmapFactory.Options();
			    opts.inSampleSize = 3;
			    Resources r = ApplicationUtil.getApplicationContext().getResources();
			    T defaultBitmap = (T) BitmapFactory.decodeResource(r, R.drawable.share_loading_photo_default, opts);
			    // The placeholder is not cached under the failed url, so a later load of that url
			    // downloads again.
			    setBitmapOption(url, getMaxObj(),getCacheSize());
			}
			// The container gets onFail whether or not the url is in the cache.
			container.onFail(url, e);
		}
	}
	
	/**
	 * Decodes a file scaled down toward the requested size; any exception leaves the result null.
	 */
	public static Bitmap readBitmapAutoSize(String filePath, int outWidth,int outHeight) {
        FileInputStream fs = null;
        BufferedInputStream bs = null;
        Bitmap bitmap = null;
        try {
            fs = new FileInputStream(filePath);
            bs = new BufferedInputStream(fs);
            BitmapFactory.Options options = setBitmapOption(filePath,outWidth, outHeight);
            bitmap = BitmapFactory.decodeStream(bs, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            try {
                bs.close();
                fs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
    
    private static BitmapFactory.Options setBitmapOption(String file,int width,int height) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels; the flag
        // is cleared before returning so the caller's decode is a real one.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opt);	
        int outWidth = opt.outWidth;
        int outHeight = opt.outHeight;
        opt.inDither = false;
        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inSampleSize = 1;
        if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0) {
            // Averages two integer ratios: a 1000x600 image asked for 300x300 gives (3+2)/2 = 2;
            // an image smaller than the request gives 0, which BitmapFactory treats as 1.
            int sampleSize=(outWidth/width+outHeight/height)/2;
            opt.inSampleSize = sampleSize;
        }
        opt.inJustDecodeBounds = false;
        return opt;
    }
}
