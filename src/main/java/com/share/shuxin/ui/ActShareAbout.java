/*
 * Shows an about screen as a horizontally paged ScrollLayout with five dot indicators, plus
 * buttons to go back, phone a number and download an installer. onCreate binds the dots and
 * buttons first and only then wires the page listener, because that listener paints the dot
 * ImageView fields and needs them assigned. Each page change arrives through
 * OnScrollToScreenListener.doAction, which marks one dot focused and resets the other four. The
 * download button opens an APK address built from ShareCookie's web server base. The call button
 * asks for confirmation before dialing.
 */
package com.share.shuxin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.ui.widget.ScrollLayout;

/**
 * about share 
 *
 */
public class ActShareAbout extends ShareBaseActivity implements View.OnClickListener {
    
    private ScrollLayout mViewContainer;
    private ScrollLayout.OnScrollToScreenListener mScrollListener;
    /**
     * Built during field initialization, so it uses whatever base URI ShareCookie returns when the
     * activity object is created, not when the button is pressed.
     */
    private String DownloadUrl = ShareCookie.getWebServerBaseUri() + "/updatefile/SharePublic.apk";
    private ImageView mPageOne;
    private ImageView mPageTwe;
    private ImageView mPageThree;
    private ImageView mPageFour;
    private ImageView mPageFive;
    private Button mBackBtn;
    private Button mShareCall;
    private Button mDownloadBtn;
    /**
     * Rebuilt on each press of the call button; the field holds only the latest builder.
     */
    private AlertDialog.Builder mDetailedDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share_home);
        initShareAbout();
        shareaboutpage();
    }
    
    private void shareaboutpage() {
            
            mViewContainer = (ScrollLayout)findViewById(R.id.share_about_scrolllayout);
            // 点点初始化界面
            mScrollListener = new ScrollLayout.OnScrollToScreenListener() {
    
                @Override
                public void doAction(int whichScreen) {
                    // whichScreen counts from 0, so screen 0 maps to dot 1. A value outside 0 to 4
                    // matches no branch and leaves every dot as it was.
                    int PageVal = (whichScreen+1);
                    if (PageVal == 1) {
                        mPageOne.setBackgroundResource(R.drawable.share_dot_focused);
                        mPageTwe.setBackgroundResource(R.drawable.share_dot);
                        mPageThree.setBackgroundResource(R.drawable.share_dot);
                        mPageFour.setBackgroundResource(R.drawable.share_dot);
                        mPageFive.setBackgroundResource(R.drawable.share_dot);
                    }else if (PageVal == 2) {
                        mPageTwe.setBackgroundResource(R.drawable.share_dot_focused);
                        mPageOne.setBackgroundResource(R.drawable.share_dot);
                        mPageThree.setBackgroundResource(R.drawable.share_dot);
                        mPageFour.setBackgroundResource(R.drawable.share_dot);
                        mPageFive.setBackgroundResource(R.drawable.share_dot);
                    }else if (PageVal == 3) {
                        mPageThree.setBackgroundResource(R.drawable.share_dot_focused);
                        mPageOne.setBackgroundResource(R.drawable.share_dot);
                        mPageTwe.setBackgroundResource(R.drawable.share_dot);
                        mPageFour.setBackgroundResource(R.drawable.share_dot);
                        mPageFive.setBackgroundResource(R.drawable.share_dot);
                    }else if (PageVal == 4) {
                        mPageFour.setBackgroundResource(R.drawable.share_dot_focused);
                        mPageThree.setBackgroundResource(R.drawable.share_dot);
                        mPageOne.setBackgroundResource(R.drawable.share_dot);
                        mPageTwe.setBackgroundResource(R.drawable.share_dot);
                        mPageFive.setBackgroundResource(R.drawable.share_dot);
                    }else if (PageVal == 5) {
                        mPageFive.setBackgroundResource(R.drawable.share_dot_focused);
                        mPageThree.setBackgroundResource(R.drawable.share_dot);
                        mPageOne.setBackgroundResource(R.drawable.share_dot);
                        mPageTwe.setBackgroundResource(R.drawable.share_dot);
                        mPageFour.setBackgroundResource(R.drawable.share_dot);
                    }
                }
            };
            mViewContainer.setOnScrollToScreen(mScrollListener);
            // Screen 0 is the first page, which matches the first dot.
            mViewContainer.setDefaultScreen(0);
    }
    
    private void initShareAbout() {
        
        mPageOne = (ImageView)findViewById(R.id.page_one);
        mPageTwe = (ImageView)findViewById(R.id.page_twe);
        mPageThree = (ImageView)findViewById(R.id.page_three);
        mPageFour = (ImageView)findViewById(R.id.page_four);
        mPageFive = (ImageView)findViewById(R.id.page_five);
        
        mBackBtn = (Button)findViewById(R.id.share_about_back);
        mShareCall = (Button)findViewById(R.id.share_call_btn);
        mDownloadBtn = (Button)findViewById(R.id.share_dow_btn);
        
        // All three buttons share this activity's onClick, which tells them apart by object
        // identity.
        mBackBtn.setOnClickListener(this);
        mShareCall.setOnClickListener(this);
        mDownloadBtn.setOnClickListener(this);
    }
    
    /**
     * 返回
     */
    @Override
    public void onBackPressed(){
        finish();
        finishWithAnim();
    }
    
    /**
     * 按钮
     */
    @Override
    public void onClick(View v) {
        // These are separate if blocks rather than else-if, but only one can match, because each
        // compares v against a different button.
        if (v == mDownloadBtn) {
            Uri uri = Uri.parse(DownloadUrl);
            // An ACTION_VIEW intent on the URI hands the address to whichever installed app
            // handles it.
            Intent it = new Intent(Intent.ACTION_VIEW, uri);   
            startActivity(it);  
        }
        
        if (v == mBackBtn) {
            this.onBackPressed();
        }
        
        if (v == mShareCall) {
            mDetailedDialog = new AlertDialog.Builder(v.getContext());
            mDetailedDialog.setTitle(R.string.call_tit_txt);
            mDetailedDialog.setMessage(R.string.call_msg_txt);
            
            mDetailedDialog.setPositiveButton(R.string.dialog_btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, 
                                    int which) {
                                dialog.dismiss();
                                
                                // ACTION_CALL places the call directly, without a dialer screen,
                                // so it runs only after the user confirms with the positive
                                // button; it needs the CALL_PHONE permission.
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:01234567890"));
                                startActivity(intent);
                            }
                        });
            
            // The neutral button only closes the dialog and places no call.
            mDetailedDialog.setNeutralButton(R.string.dialog_btn_no,
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, 
                        int which) {
                    dialog.dismiss();
                }
            });
            
            // create() builds a fresh dialog from the builder each time the call button is
            // pressed.
            mDetailedDialog.create().show();
        }
    }
    
}
