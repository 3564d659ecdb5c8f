/*
 * Runs at process start to record the application object for static access and to create the app's
 * storage directories. onCreate stores the instance before creating the folders, and getInstance
 * only logs an error and returns null when called before that.
 */
package com.share.shuxin.provider;

import android.app.Application;

import com.share.shuxin.ShareCookie;
import com.share.shuxin.utils.LogUtil;

import java.io.File;

public class ShareApplication extends Application {
	private static ShareApplication mInstance ;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this ;
		initDirs();
	}
	
	private void initDirs(){
		// Each folder is made with mkdirs, which also creates missing parents; its boolean result
		// is ignored, so a folder that cannot be created is not reported.
		File shareLocalFile = new File(ShareCookie.SHARE_STORAGE_PATH);
		if (!shareLocalFile.exists()) {
			shareLocalFile.mkdirs();
		}
		File shareLocalPhotoFile = new File(ShareCookie.SHARE_STORAGE_PHOTO_PATH);
		if (!shareLocalPhotoFile.exists()) {
			shareLocalPhotoFile.mkdirs();
		}
		
		File shareLocalBBSPhotoFile = new File(ShareCookie.SHARE_STORAGE_BBS_PHOTO_PATH);
		if (!shareLocalBBSPhotoFile.exists()) {
			shareLocalBBSPhotoFile.mkdirs();
		}
		
		File shareLocalVideoFile = new File(ShareCookie.SHARE_STORAGE_VIDEO_PATH);
		if (!shareLocalVideoFile.exists()) {
			shareLocalVideoFile.mkdirs();
		}
		
		File shareLocalAudioFile = new File(ShareCookie.SHARE_STORAGE_AUDIO_PATH);
		if (!shareLocalAudioFile.exists()) {
			shareLocalAudioFile.mkdirs();
		}
		
		File shareLocalVoiceFile = new File(ShareCookie.SHARE_STORAGE_VOICE_PATH);
		if (!shareLocalVoiceFile.exists()) {
			shareLocalVoiceFile.mkdirs();
		}
		
		File shareLocalCache = new File(ShareCookie.SHARE_PHOTO_PATH);
		if (!shareLocalCache.exists()) {
			shareLocalCache.mkdirs();
		}
		
		File download = new File(ShareCookie.getDownloadPath());
		if (!download.exists()) {
			download.mkdirs();
		}
	}
	
	public static ShareApplication getInstance(){
		if (mInstance == null) {
			LogUtil.e(ShareApplication.class, "application is null");
		}
		return mInstance ;
	}

}
