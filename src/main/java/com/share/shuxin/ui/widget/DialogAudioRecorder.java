/*
 * Dialog that records voice while it is shown and reports the finished clip to a listener. onShow
 * opens the dialog, starts recording to a timestamped .amr file in the voice folder, and starts a
 * once-a-second Handler tick that updates the elapsed time. The recording and the ticks stop on
 * onCancel, on the dialog's own cancel, or when the tick reaches 60 seconds. onStopRecord then
 * measures the clip and either discards it or passes its path, size and duration to the listener.
 */
package com.share.shuxin.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.mode.FileMetadata;
import com.share.shuxin.provider.RecordVoice;
import com.share.shuxin.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 录音组件
 * 
 * 
 */
public class DialogAudioRecorder {

	private Context mContext;
	private Dialog mWindow = null;
	private TextView mTextDuration;
	private View mRoot;
	private RecordVoice mRecord;
	private int secDuration = 0;
	private int minDuration = 0;
	/**
	 * Set only while a recording runs; because onStopRecord checks it, a second stop call after it
	 * has been cleared does nothing.
	 */
	private String mAudioFileName = null;
	private OnAudioRecordResultListener mCallback = null;
	private static final int MESSAGE_DELAY_TIME = 1000;
	private static final int MESSAGE_WHAT = 1000;

	public DialogAudioRecorder(Context context) {
		mContext = context;
		mRoot = LayoutInflater.from(mContext).inflate(
				R.layout.layout_audio_recorder, null);
		if (mWindow == null) {
			mWindow = new Dialog(mContext, R.style.share_dialog);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mWindow.addContentView(mRoot, params);
			// Closing with the back key or an outside touch stops the recording as onCancel does.
			mWindow.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					handler.removeMessages(MESSAGE_WHAT);
					onStopRecord();
				}
			});
		}
		mTextDuration = (TextView) mRoot.findViewById(R.id.audio_record_duration);
		mRecord = new RecordVoice();
	}

	public void setOnAudioRecordResultListener(OnAudioRecordResultListener listener) {
		mCallback = listener;
	}

	/**
	 * 开始录音
	 */
	private void onStartRecord() {
		File folder = new File(ShareCookie.SHARE_STORAGE_VOICE_PATH);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// The name uses whole seconds since the epoch (milliseconds / 1000), so two recordings
		// started within the same second get the same name.
		mAudioFileName = "voice_"
				+ String.valueOf(new Date().getTime() / 1000) + ".amr";
		mRecord.startRecording(ShareCookie.SHARE_STORAGE_VOICE_PATH
				+ mAudioFileName);
	}

	/**
	 * 停止录音
	 */
	private void onStopRecord() {
		if (mAudioFileName != null) {
			boolean res = mRecord.stopRecording();
			// A failed stop, an unreadable duration, or a duration below 1 is dropped without
			// calling the listener, and each of these paths clears the file name.
			if (!res) {
				mAudioFileName = null;
				return;
			}
			File file;
			int duration;
			try {
				duration = mRecord.getFileDuration();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mAudioFileName = null;
				return;
			} catch (IOException e) {
				e.printStackTrace();
				mAudioFileName = null;
				return;
			}
			String path = ShareCookie.SHARE_STORAGE_VOICE_PATH + mAudioFileName;
			file = new File(path);
			// Clips with a duration below 1 are also deleted from disk, and the user sees a
			// too-short message.
			if (duration < 1) {
				mAudioFileName = null;
				file.delete();
				Toast.makeText(mContext, R.string.time_too_short,
						Toast.LENGTH_SHORT).show();
				return;
			}
			FileMetadata data = new FileMetadata();
			data.setPath(path);
			data.setSize(file.length());
			data.setDuration(duration);
			if (mCallback != null) {
				mCallback.onAudioRecord(data);
			}
			mAudioFileName = null;
		}
	}

	/**
	 * 开始计时，开始录音
	 */
	public void onShow() {
		if (!mWindow.isShowing()) {
			mWindow.show();
			// 开始录音
			onStartRecord();
			secDuration = 0;
			minDuration = 0;
			handler.sendEmptyMessage(MESSAGE_WHAT);
		}
	}

	/**
	 * 取消，停止计时
	 */
	public void onCancel() {
		if (mWindow.isShowing()) {
			mWindow.dismiss();
			if (handler != null) {
				handler.removeMessages(MESSAGE_WHAT);
			}
			// 停止录音
			onStopRecord();
		}
	}

	/**
	 * 录音接口回调
	 * 
	 * 
	 */
	public interface OnAudioRecordResultListener {
		public void onAudioRecord(FileMetadata fileData);
	}

	/**
	 * Each tick shows secDuration, schedules the next tick 1000 ms later and then increments the
	 * counter, so the display reads 0, 1, 2 and so on. The text turns red from 52 through 59. When
	 * the tick with secDuration 60 arrives, about 60 seconds after start, it resets the counter
	 * and calls onCancel, ending the recording.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_WHAT) {
				if (secDuration == 60) {
					secDuration = 0;
					onCancel();
					return;
				}
				if (secDuration < 52) {
					mTextDuration.setTextColor(Color.WHITE);
				} else {
					mTextDuration.setTextColor(Color.RED);
				}
				String text = StringUtil.formatDuration(0, minDuration,
						secDuration);
				mTextDuration.setText(text);
				handler.sendEmptyMessageDelayed(MESSAGE_WHAT, MESSAGE_DELAY_TIME);
				secDuration++;
			}
			super.handleMessage(msg);
		}
	};
}
