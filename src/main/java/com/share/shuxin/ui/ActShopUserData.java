/*
 * Shows the "my shopping" screen header with the signed-in user's photo. On every resume, the
 * photo is loaded from the contact kept in ShareCookie into both a blurred background view and a
 * rounded avatar view.
 */
package com.share.shuxin.ui;

import android.os.Bundle;
import android.view.View;

import com.android.support.http.HttpCallBack;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.download.CornerImgView;
import com.share.shuxin.download.FuzzyImgView;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.utils.StringUtil;

public class ActShopUserData extends ShareBaseActivity implements 
        HttpCallBack, View.OnClickListener {
    
    private FuzzyImgView mUserHeadLay;
    private CornerImgView mUserHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shop_user);
        
        initByID();
    }
    
    private void initByID() {
        UiControl.setTitle(this, "我的购物");
        mUserHeadLay = (FuzzyImgView) findViewById(R.id.id_user_head_layout);
        mUserHead = (CornerImgView)findViewById(R.id.id_user_head);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // The photo is reloaded in onResume rather than onCreate, so a photo changed elsewhere
        // shows when the user comes back.
        ContactItemValues contact = ShareCookie.getUserContact();
        String photo_url = contact.getHeadphoto();
        if (!StringUtil.isNullOrEmpty(photo_url)) {
            // Stored photo names are relative, and the "Wap/ImgUpload/" prefix forms the path the
            // image views load. A null or empty name leaves both views untouched.
            String iconUrl = "Wap/ImgUpload/" + photo_url;
            mUserHeadLay.load(iconUrl);
        }
        if (!StringUtil.isNullOrEmpty(photo_url)) {
            String iconUrl = "Wap/ImgUpload/" + photo_url;
            mUserHead.load(iconUrl);
        }
    }

    @Override
    public void onClick(View v) {
        
    }

    @Override
    public void onHttpStarted() {
        
    }

    @Override
    public void onHttpSuccess(Object result) {
        
    }

    @Override
    public void onHttpFailure(Exception e) {
        
    }
}
