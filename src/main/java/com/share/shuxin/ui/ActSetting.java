/*
 * Runs a slide-in settings panel. onCreate hides the title bar, sets the content, stretches the
 * window to full width and binds the buttons. When ShareCookie reports no login, it swaps the
 * log-off row for a back-to-login row. Every button goes through the single onClick switch, which
 * checks for updates, opens other screens, stores the push choice in the private "userinfo"
 * preferences, or clears the ShareCookie login flags. The corner tap, the close button and the
 * back key all close through onBackPressed, so the exit animation is set in one place.
 */
package com.share.shuxin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.service.ShareService;
import com.share.shuxin.update.UpdateApp;
import com.share.shuxin.utils.ApplicationUtil;

public class ActSetting extends ShareBaseActivity implements
		View.OnClickListener {

	private TextView mVerName ;
	private Button mCheckUpBtn;
	private Button mPushBtn ;
	private Button mLogOffBtn ;
	private Button mExitBtn ;
	private Button mShareBtn ;
	private Button mCloseBtn ;
	private LinearLayout mLogOffLay ;
	private LinearLayout mBackLoginLay ;
	private Button mBackLoginBtn ;

	private Button mQrBtn ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android throws
		// if a window feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View rootView = getLayoutInflater().inflate(R.layout.layout_setting, null);
		setContentView(rootView);
		// Screen width in pixels, read once; the corner hit zone is measured back from it.
		final int width = getWindowManager().getDefaultDisplay().getWidth() ;
		// A tap in the top-right corner area closes the settings panel
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_UP:
					// Example: on a 1080-pixel-wide screen, a release counts only when raw X is
					// between 580 and 1070 and raw Y is between 30 and 200, with all bounds
					// exclusive.
					if( (width - 500 ) < event.getRawX() && event.getRawX() < (width - 10 ) ){
						if( event.getRawY() > 30 && event.getRawY() < 200 ){
							ActSetting.this.onBackPressed() ;
						}
					}
					break ;
				}
				// Returning true consumes every touch on the root view, including touches outside
				// the corner zone.
				return true;
			}
		});
		overridePendingTransition(R.anim.sett_left_in, R.anim.sett_left_out);
		// Window attributes are set before the views are bound. initSettLayout must run before the
		// login check below, which uses mLogOffLay and mBackLoginLay.
		loadSettLayout() ;
		initSettLayout();
		if( !ShareCookie.isLoginAuth() ){
			mLogOffLay.setVisibility(View.GONE);
			mBackLoginLay.setVisibility(View.VISIBLE);
		}
	}

	private void initSettLayout(){
		mVerName = (TextView) findViewById( R.id.id_ver_name );
		String ver = ApplicationUtil.getVerName( this );
		mVerName.setText( "示例物业 Android 版 : " + ver );
		mCheckUpBtn = (Button) findViewById( R.id.sett_check_update_btn );
		mPushBtn = (Button) findViewById( R.id.sett_push_btn ) ;
		mLogOffLay = (LinearLayout) findViewById( R.id.sett_log_off_lay ) ;
		mLogOffBtn = (Button) findViewById( R.id.sett_log_off_btn ) ;
		mExitBtn = (Button) findViewById( R.id.sett_exit_btn ) ;
		mShareBtn = (Button) findViewById( R.id.sett_about_share_btn ) ;
		mCloseBtn = (Button) findViewById( R.id.sett_close_btn ) ;
		mBackLoginLay = (LinearLayout) findViewById( R.id.sett_back_login_lay );
		mBackLoginBtn = (Button) findViewById( R.id.sett_back_login_btn );
		mQrBtn = (Button) findViewById( R.id.sett_qr_btn );

		mCheckUpBtn.setOnClickListener( this );
		mPushBtn.setOnClickListener( this ) ;
		mLogOffBtn.setOnClickListener(this);
		mExitBtn.setOnClickListener( this ) ;
		mShareBtn.setOnClickListener(this);
		mCloseBtn.setOnClickListener(this);
		mBackLoginBtn.setOnClickListener(this);
		mQrBtn.setOnClickListener( this );
	}

	@Override
	public void onClick(View v) {
		switch( v.getId() ){
		case R.id.sett_check_update_btn :
			Toast.makeText( this, "正在检查...请稍后！", Toast.LENGTH_SHORT ).show();
			UpdateApp upApp = new UpdateApp( this ) ;
			upApp.checkUpdate();
			break ;
		case R.id.sett_qr_btn :
			turnToActivity(ActInstallation.class,false);
			break ;
		case R.id.sett_push_btn:
			SharedPreferences userinfos = this.getSharedPreferences("userinfo", MODE_PRIVATE);
			// The stored value is also the checked index: 0 selects the first entry (push_no_txt)
			// and 1 the second (push_ok_txt); with nothing stored, 1 is checked.
			int ists = userinfos.getInt( "ists" , 1 ) ;
			new AlertDialog.Builder(this)
			.setTitle( getString(R.string.dialog_tit_txt) )
			.setIcon( android.R.drawable.ic_dialog_info )
            .setSingleChoiceItems(new String[] {getString( R.string.push_no_txt ), getString( R.string.push_ok_txt )}, 
                    ists,
                    new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences userinfos = ActSetting.this.getSharedPreferences(
							"userinfo", MODE_PRIVATE);
					// The tapped index is written straight back under "ists", so the next dialog
					// opens with it checked; commit writes synchronously.
					userinfos.edit().putInt( "ists", which ).commit();
					dialog.dismiss();
				}
			})
			.show() ;
			break ;
		case R.id.sett_log_off_btn:
			// Logging off stops the background service and clears both the auto-login and login
			// flags, then opens the user center and closes this panel.
			stopService( new Intent( this , ShareService.class ) );
			ShareCookie.setAutoLogin( false );
			ShareCookie.setLoginAuth( false );
			Intent i = new Intent( this , ActUserCenter.class ) ;
			i.putExtra("0", "0");
			startActivity( i );
			finish();
			Toast.makeText( this, "注销成功！", Toast.LENGTH_SHORT ).show();
			break ;
		case R.id.sett_back_login_btn:
			// Unlike log-off, this path does not stop ShareService.
			ShareCookie.setAutoLogin( false );
			ShareCookie.setLoginAuth( false ) ;
			turnToActivity(ActUserCenter.class,true);
			break ;
		case R.id.sett_exit_btn:
			ApplicationUtil.onExitAction( this );
			break ;
		case R.id.sett_about_share_btn:
			turnToActivity(ActShareAbout.class,true);
			break ;
		case R.id.sett_close_btn:
			this.onBackPressed();
			break ;
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed(){
		finish();
		// The transition override follows finish so that the right-side animations replace the
		// default closing animation.
		overridePendingTransition( R.anim.sett_right_in, R.anim.sett_right_out);
	}

	private void loadSettLayout() {
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.x = 0;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT ;
		// This is a plain assignment, not a bitwise OR, so keep-screen-on becomes the only window
		// flag set from here.
		wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		getWindow().setAttributes(wl);
	}

}
