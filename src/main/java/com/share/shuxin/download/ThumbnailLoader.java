/*
 * Singleton ObjLoader for Bitmaps that creates the thumbnail directory if needed, keeps up to 1000
 * bitmaps in its cache and recycles each one evicted or replaced.
 */
package com.share.shuxin.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.share.shuxin.ShareCookie;
import com.share.shuxin.utils.BitmapUtil;
import com.share.shuxin.utils.FileUtils;

import java.io.File;
import java.io.InputStream;

public class ThumbnailLoader extends ObjLoader<Bitmap> {
	public static final String LOG_TAG = ThumbnailLoader.class.getSimpleName();
	private static ThumbnailLoader instance = null;
	
	public static ThumbnailLoader getInstance(){
		if(instance == null){
			instance = new ThumbnailLoader();
		}
		return instance;
	}
	
	private ThumbnailLoader(){
		File path = new File(ShareCookie.SHARE_THUMBNAIL_PATH);
		if(!path.exists()){
			path.mkdirs();
		}
	}

	@Override
	protected void objRecycle(Bitmap obj) {
		// A recycled bitmap can no longer be drawn; MainBtnLoadImgView.onDraw catches that draw
		// error and reloads.
		obj.recycle();
	}
	
	@Override
	protected int getMaxObj() {
		return 1000;
	}

	@Override
	protected Bitmap getObjFromFile(File f) throws Throwable{
		
		Bitmap bitmap = null;
		int type = FileUtils.getFileType(f.getAbsolutePath());
		// Type 5 yields null, which the loader reports as failure; type 3 files over 5000 bytes
		// are decoded with the argument 640, all others with 128.
		if(type != 5) {
			if(type == 3 && f.length()> 5000){				
				bitmap = BitmapUtil.decodeFileIfLargeThenMaxSize(f,640);
			}else{
				bitmap = BitmapUtil.decodeFile(f, 128);
			}
		}
		return bitmap;
	}
	
	@Override
	protected Bitmap getObjFromStream(InputStream s) throws Exception {
		Bitmap bitmap = BitmapFactory.decodeStream(s);
		// The stream is closed here after decoding, not by the caller.
		s.close();
		return bitmap;
	}
	
}
