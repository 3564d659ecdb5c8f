/*
 * Plays voice files with at most one MediaPlayer held at a time. startPlaying always releases the
 * previous player before making a new one. Any failure while opening the file releases the new
 * player too, leaving mPlayer null.
 */
package com.share.shuxin.provider;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays a voice file recorded by RecordVoice. One instance plays one file at a time; stopPlaying
 * releases the player and may be called any number of times.
 */
public class PlayVoice {

	private MediaPlayer mPlayer = null;

	/**
	 * Stops any current playback, then plays the file at path. The listener (may be null) is
	 * called when playback reaches the end. A file that cannot be opened plays nothing.
	 */
	public void startPlaying(String path, MediaPlayer.OnCompletionListener listener) {
		stopPlaying();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnCompletionListener(listener);
			// prepare is synchronous, so the file is fully opened before start is called. If it
			// throws, the catch releases the half-set-up player.
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			stopPlaying();
		}
	}

	public void stopPlaying() {
		if (mPlayer != null) {
			try {
				// isPlaying and stop can throw IllegalStateException on a player in an error
				// state. That exception is ignored so that release still runs.
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			} catch (IllegalStateException e) {
			}
			mPlayer.release();
			mPlayer = null;
		}
	}

	public boolean isPlaying() {
		try {
			// Any IllegalStateException from the player is read as not playing.
			return mPlayer != null && mPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/**
	 * Length of the loaded file in milliseconds, or 0 when nothing is loaded.
	 */
	public int getDuration() {
		return mPlayer == null ? 0 : mPlayer.getDuration();
	}
}
