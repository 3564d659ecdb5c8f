/*
 * Plays a stored voice message in a bare window and closes itself when playback ends or the close
 * button is tapped. The file path is the voice storage directory plus the filtered name from the
 * "_key_object" extra. onBackPressed and onDestroy both stop playback, and back clears the player
 * so that destruction does not stop it a second time.
 */
package com.share.shuxin.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.provider.PlayVoice;
import com.share.shuxin.utils.FileUtils;

public class ActAudioPlay extends ShareBaseActivity {

	PlayVoice voice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_audioplay);
		TextView close = (TextView) this.findViewById(R.id.btn_close);
		voice = new PlayVoice();
		String voicelocal = getIntent().getStringExtra("_key_object");
		System.out.println();
		// The completion listener finishes the activity, so a message that plays to its end closes
		// the screen by itself.
		voice.startPlaying(ShareCookie.SHARE_STORAGE_VOICE_PATH + FileUtils.filterFileName(voicelocal), new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				finish();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (voice != null) {
			voice.stopPlaying();
		}
	}

	@Override
	public void onBackPressed() {
		// Nulls the player after stopping it so onDestroy skips it; when it is not playing,
		// onDestroy still calls stopPlaying.
		if (voice != null && voice.isPlaying()) {
			voice.stopPlaying();
			voice = null;
		}
		finish();
	}
}
