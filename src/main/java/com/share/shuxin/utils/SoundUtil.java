/*
 * Loads two raw sounds into a SoundPool and plays them on the system stream unless muted login is
 * set in ShareCookie. getInstance lazily builds one shared instance.
 */
package com.share.shuxin.utils;

import android.media.AudioManager;
import android.media.SoundPool;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;

import java.util.HashMap;
import java.util.Map;

public class SoundUtil {
	private SoundPool mSound;
	/**
	 * Maps R.raw resource ids to the sample ids returned by SoundPool.load, so the play methods
	 * look sounds up by resource id.
	 */
	private Map<Integer, Integer> mMap = new HashMap<Integer, Integer>();

	private static SoundUtil mInstance;

	public static SoundUtil getInstance() {
		if (mInstance == null) {
			mInstance = new SoundUtil();
		}

		return mInstance;
	}

	public SoundUtil() {
		mSound = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		mMap.put(R.raw.system, mSound.load(ApplicationUtil.getApplicationContext(), R.raw.system, 1));
		mMap.put(R.raw.msg, mSound.load(ApplicationUtil.getApplicationContext(), R.raw.msg, 1));
	}

	public void release() {
		if (mSound != null) {
			mSound.release();
		}
	}

	/**
	 * <p>
	 * Description:播放通知声音系统声音raw/system
	 * </p>
	 */
	public void playNotifySound() {
		if (ShareCookie.isMuteLogin()) {
			return;
		}
		if (mSound != null) {
			mSound.play(mMap.get(R.raw.system), 1, 1, 1, 0, 1f);
		}
	}

	/**
	 * <p>
	 * Description: 播放消息提示声音raw/msg
	 * </p>
	 */
	public void playMessageSound() {
		if (ShareCookie.isMuteLogin()) {
			return;
		}
		if (mSound != null) {
			mSound.play(mMap.get(R.raw.msg), 1, 1, 1, 0, 1f);
		}
	}
}
