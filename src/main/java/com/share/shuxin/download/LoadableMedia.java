/*
 * Plays one audio file at a time through PlayVoice, stopping any earlier playback first, and shows
 * a toast when the path is empty or names no existing file. The single shared instance keeps the
 * context from the latest getInstance call for those toasts.
 */
package com.share.shuxin.download;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.provider.PlayVoice;
import com.share.shuxin.utils.StringUtil;

import java.io.File;

public class LoadableMedia {
	private static LoadableMedia mInstance;
	private static Context mContext;
	private PlayVoice pv = null;

	public static LoadableMedia getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LoadableMedia();
		}
		mContext = context;
		return mInstance;
	}

	public void load(String path) {

		if (StringUtil.isNullOrEmpty(path))// 路径验证
			Toast.makeText(mContext, mContext.getString(R.string.file_path_error), Toast.LENGTH_SHORT).show();
		else {
			if (pv != null) {
				stop();
			}
			File file = new File(path);
			if (file.isFile() && file.exists()) {
				play(file, null);
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.file_not_exits), Toast.LENGTH_SHORT).show();
			}
		}
	}
	

	@Override
	public void finalize() {

	}

	/**
	 * A new PlayVoice is made for each file, and no completion listener is passed.
	 */
	private void play(File file, MediaPlayer.OnCompletionListener listener) {
		pv = new PlayVoice();
		pv.startPlaying(file.getPath(),listener);
	}
	
	private void stop() {
		if (pv != null && pv.isPlaying())
			pv.stopPlaying();
		pv = null;

	}
	
	public void destroy(){
		if (pv != null) {
			if(pv.isPlaying()){
				pv.stopPlaying();
			}
			pv = null;
			
		}
	}

	/**
	 * Returns -1 when nothing has been played, or after stop or destroy.
	 */
	public int getDuration() {
		return pv == null ? -1 : pv.getDuration();
	}
}
