/*
 * Records microphone audio to an AMR file with one reusable MediaRecorder and reads back the
 * length of the last recorded file.
 */
package com.share.shuxin.provider;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.IOException;

public class RecordVoice {
	/**
	 * Static, so getFileName and getFileDuration report the last path given to startRecording by
	 * any instance.
	 */
	private static String mFileName = null;

	private MediaRecorder mRecorder = null;

	public boolean  startRecording(String fileName) {
		boolean ret = false;
		if (fileName != null){
			// An existing recorder is reset to its idle state so it can be configured again.
			if (mRecorder != null){
				mRecorder.reset();
			}else{
				mRecorder = new MediaRecorder();
				if (mRecorder == null) {
					return ret;
				}
			}
			mFileName=fileName;
			// Android requires source, format, encoder and output file to be set in this order
			// before prepare.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFileName);
			// Any failure in prepare or start is swallowed and shows only as a false result.
			try {
				mRecorder.prepare();
				mRecorder.start();
				ret = true;
			} catch (SecurityException e) {
				
			} catch (Exception e) {
			}
		}
		return ret ;
	}

	public boolean stopRecording() {
		boolean ret = false ;
		if (mRecorder != null){
			try {
				mRecorder.stop();
				mRecorder.release();
			} catch (SecurityException e) {
				return ret ;
			} catch (Exception e) {
				return ret ;
			}
			mRecorder = null;
			ret = true ;
		}
		return ret ;
	}
	
	public String getFileName(){
		return mFileName ;
	}
	
	public int getFileDuration() throws IllegalStateException, IOException{
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(mFileName);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.prepare();
		// Milliseconds are truncated to whole seconds, so 2999 ms gives 2.
		int duration = mediaPlayer.getDuration()/1000;
		mediaPlayer.release();
		return duration;
	}
	

}
