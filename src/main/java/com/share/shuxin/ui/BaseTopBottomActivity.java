/*
 * Base for screens that share the layout_news layout: onCreate inflates it and hands its "layout"
 * container to the subclass's addView, so subclasses build their content there during onCreate.
 * The jump overloads forward to UiControl. The type-based ones put the type under
 * UiControl.newsType and, for four known category names, a matching list view id under
 * UiControl.id.
 */
package com.share.shuxin.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.share.shuxin.R;

/**
 * 该Activity是商圈==内容混合布局的基类
 * */
public abstract class BaseTopBottomActivity extends ShareBaseActivity {
	/**
	 * 关闭界面并播放上推切换动画
	 * */
	@Override
	public void onBackPressed() {
		finish();
		this.overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news);
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		addView(layout);
	}
    @Override
    protected void onResume() {
        super.onResume();
    }
	public abstract void addView(LinearLayout layout);

	public void setOurTitle(String title) {
		UiControl.setTitle(this,title);
	}

	public void jump(Class<?> cla) {
		UiControl.jump(this, cla);
	}

	public void jump(Class<?> cla, Bundle bundle) {
		UiControl.jump(this, cla, bundle);
	}

	public void jump(Class<?> cla, Bundle bundle, boolean isfinsh) {
		UiControl.jump(this, cla, bundle, isfinsh);
	}

	public void jump(Class<?> cla, boolean isfinsh) {
		UiControl.jump(this, cla, isfinsh);
	}

	public void jump(Class<?> cla, String type, boolean isfinsh) {
		// An unknown type still jumps, carrying only the type and no id.
		Bundle bundle = new Bundle();	
		bundle.putString(UiControl.newsType, type);
		if (type.equals("家居旅游")) {
			bundle.putInt(UiControl.id, R.id.necessitieslist_jiaju);
		} else if (type.equals("餐饮娱乐")) {
			bundle.putInt(UiControl.id, R.id.necessitieslist_canyin);
		} else if (type.equals("生活导航")) {
			bundle.putInt(UiControl.id, R.id.necessitieslist_shenghuo);
		} else if (type.equals("教育培训")) {
			bundle.putInt(UiControl.id, R.id.necessitieslist_jiaoyu);
		} 
		UiControl.jump(this, cla, bundle, isfinsh);
	}

	public void jump(Class<?> cla, String type) {
		// Same as the three-argument form with isfinsh set to false.
		jump(cla, type, false);
	}
}
