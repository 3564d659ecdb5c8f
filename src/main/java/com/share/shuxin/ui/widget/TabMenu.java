/*
 * A bottom tab bar that inflates five buttons into itself, gives the button for the hosting screen
 * its "_stop" background, and on a click opens the matching screen through UiControl.jump. The
 * hosting context is cast to Activity on every click, so the bar must be created inside an
 * Activity. The chat tab needs a logged-in user and picks one of two chat screens from the stored
 * contact's mobile code.
 */
package com.share.shuxin.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.ui.ActChatHistory;
import com.share.shuxin.ui.ActChatOnline;
import com.share.shuxin.ui.ActMain;
import com.share.shuxin.ui.ActMarket;
import com.share.shuxin.ui.ActNecessitiesofLife;
import com.share.shuxin.ui.ActProperty;
import com.share.shuxin.ui.ActStyleAbout;
import com.share.shuxin.ui.UiControl;
import com.share.shuxin.utils.StringUtil;

public class TabMenu extends LinearLayout implements View.OnClickListener {

	/**
	 * Kept for the instanceof checks and Activity casts in onClick; a non-Activity context makes
	 * those casts throw ClassCastException.
	 */
	private Context mContext;
	private Button mTabHouse;
	private Button mTabSearch;
	private Button mTabChat;
	private Button mTabBasicNeeds;
	private Button mTabAout;

	public TabMenu(Context _context) {
		super(_context);
		this.mContext = _context;
		initControl(_context);
	}

	public TabMenu(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
		this.mContext = _context;
		initControl(_context);
	}

	/**
	 * * 初始化控件*/
	private void initControl(Context _context) {
		// With attachToRoot true the layout's children become children of this LinearLayout, so
		// the findViewById calls below search this view; a missing id leaves a button null and
		// fails at setOnClickListener.
		LayoutInflater.from(_context).inflate(R.layout.layout_bottom, this,true);
		mTabHouse = (Button) findViewById(R.id.tab_property_btn);
		mTabSearch = (Button) findViewById(R.id.tab_cost_btn);
		mTabChat = (Button) findViewById(R.id.tab_online_btn);
		mTabBasicNeeds = (Button) findViewById(R.id.tab_basic_btn);
		mTabAout = (Button) findViewById(R.id.tab_style_btn);
		/**判断那个按钮需要更换颜色*/
		if(mContext instanceof ActProperty){
			mTabHouse.setBackgroundResource(R.drawable.tab_property_stop);
		}else if(_context instanceof ActNecessitiesofLife) {
			mTabBasicNeeds.setBackgroundResource(R.drawable.tab_basic_stop);
		}else if(_context instanceof ActStyleAbout){
			mTabAout.setBackgroundResource(R.drawable.tab_style_stop);
		}else if(_context instanceof ActChatOnline || _context instanceof ActChatHistory){
			mTabChat.setBackgroundResource(R.drawable.tab_online_stop);
		}else if(_context instanceof ActMarket) {
			mTabSearch.setBackgroundResource(R.drawable.tab_cost_stop);
		}
		mTabHouse.setOnClickListener(this);
		mTabSearch.setOnClickListener(this);
		mTabChat.setOnClickListener(this);
		mTabBasicNeeds.setOnClickListener(this);
		mTabAout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// False only when hosted in ActMain; passed as the third argument of every UiControl.jump
		// call below.
		boolean finishCurrent = false;
		if(!(mContext instanceof ActMain )) finishCurrent = true;
		switch (v.getId()) {
		case R.id.tab_property_btn:
			// Jumps from any other screen, and from ActProperty itself only when its title is
			// exactly "房屋租售".
			if(!(mContext instanceof ActProperty) || UiControl.getTitle((Activity) mContext).equals("房屋租售")){
				UiControl.jump((Activity)mContext, ActProperty.class, finishCurrent);
			}
			break;
		case R.id.tab_cost_btn:
			// The remaining tabs follow one pattern: no jump when the host already is the target
			// screen.
			if(!(mContext instanceof ActMarket) ){
				UiControl.jump((Activity)mContext, ActMarket.class, finishCurrent);
			}
			break;
		case R.id.tab_online_btn:
			// Without login only the toast_auth message shows and no screen opens.
			if(ShareCookie.isLoginAuth()){
				String mobile = ShareCookie.getUserContact().getMobilecode();
				// A mobile code equal to "公司客服" leads to ActChatHistory; any other value, null or
				// empty included, leads to ActChatOnline.
				if(!StringUtil.isNullOrEmpty(mobile) && "公司客服".equals(mobile)){
					if(!(mContext instanceof ActChatHistory)){
						UiControl.jump((Activity)mContext, ActChatHistory.class, finishCurrent);
					}
				}else{
					if(!(mContext instanceof ActChatOnline ) ){
						UiControl.jump((Activity)mContext, ActChatOnline.class, finishCurrent);
					}
				}
			}else{
				Toast.makeText(mContext, R.string.toast_auth, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tab_basic_btn:
			if(!(mContext instanceof ActNecessitiesofLife) ){
				UiControl.jump((Activity)mContext, ActNecessitiesofLife.class, finishCurrent);
			}
			break; 
		case R.id.tab_style_btn:
			if(!(mContext instanceof ActStyleAbout) ){
				UiControl.jump((Activity)mContext, ActStyleAbout.class, finishCurrent);
			}
			break;
		}
	}

}
