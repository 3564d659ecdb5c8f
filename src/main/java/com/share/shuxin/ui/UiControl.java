/*
 * Static helpers shared by activities for reading and setting the title bar, wiring its back and
 * settings buttons, and starting activities. Every jump overload builds its extras and ends in the
 * Bundle-and-flag version, which starts the target and may finish the caller. The extras keys are
 * the public static strings, so target activities read "type" or "newsobject" under the same
 * names.
 */
package com.share.shuxin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.share.shuxin.R;
import com.share.shuxin.utils.StringUtil;

import java.io.Serializable;

/**
 * 界面相关操作
 * 
 * 
 */
public class UiControl {

	public static String newsObejct = "newsobject";
	public static String newsType = "type";
	public static String id = "id";

	/**
	 * 获取TITLE
	 * 
	 * @param context
	 */
	public static String getTitle(final Activity context) {
		TextView title = (TextView) context.findViewById(R.id.tit_name_txt);
		// Returns an empty string when the current layout has no title view.
		return title != null ? title.getText().toString() : "";
	}

	/**
	 * 设置TITLE，隐藏ICON导航
	 * 
	 * @param context
	 * @param titleText
	 */
	public static void setTitle(final Activity context, String titleText) {
		TextView title = (TextView) context.findViewById(R.id.tit_name_txt);
		ImageView icon = (ImageView) context.findViewById(R.id.id_basic_icon);
		icon.setVisibility(View.GONE);
		// The title text and the swipe listener are set only for a non-empty title and an existing
		// title view; the icon is hidden either way.
		if (!StringUtil.isNullOrEmpty(titleText) && title != null) {
			title.setText(titleText);
			if (!(context instanceof ActMain))
				title.setOnTouchListener(new View.OnTouchListener() {
					@SuppressWarnings("deprecation")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							break;
						case MotionEvent.ACTION_UP:
							// 上移动画关闭
							if (event.getY() > 200) {
								context.onBackPressed();
								// For a "lifelist" intent the break skips the slide-up transition,
								// leaving the default back animation.
								if (context.getIntent().getAction() != null
										&& context.getIntent().getAction()
												.equals("lifelist"))
									break;
								context.overridePendingTransition(
										R.anim.push_up_in, R.anim.push_up_out);
							}
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						}
						return true;
					}
				});
		}
		Button btnBack = (Button) context.findViewById(R.id.tit_back_btn);
		if (btnBack != null)
			onClick(context, btnBack);
		Button btnSend = (Button) context.findViewById(R.id.tit_sett_btn);
		if (btnSend != null)
			onClick(context, btnSend);
	}

	/**
	 * 跳转页面
	 * 
	 * @param context
	 * @param cla
	 */
	public static void jump(Activity context, Class<?> cla) {
		// An empty type means no Bundle is attached, and the caller stays open.
		jump(context, cla, "", false);
	}

	/**
	 * 跳转页面
	 * 
	 * @param context
	 * @param cla
	 */
	public static void jump(Activity context, Class<?> cla, Bundle bundle) {
		jump(context, cla, bundle, false);
	}

	/**
	 * 跳转页面
	 * 
	 * @param context
	 * @param cla
	 */
	public static void jump(Activity context, Class<?> cla, Serializable serial) {
		Bundle bundle = new Bundle();
		// The object travels under the "newsobject" key.
		bundle.putSerializable(newsObejct, serial);
		jump(context, cla, bundle, false);
	}

	/**
	 * 跳转页面
	 * 
	 * @param context
	 * @param cla
	 */
	public static void jump(Activity context, Class<?> cla, boolean isfinsh) {
		jump(context, cla, "", isfinsh);
	}

	/**
	 * 跳转页面
	 * 
	 * @param context
	 * @param cla
	 */
	public static void jump(Activity context, Class<?> cla, String type) {
		jump(context, cla, type, false);
	}

	/**
	 * 跳转页面
	 * 
	 * @param context
	 * @param cla
	 */
	public static void jump(Activity context, Class<?> cla, String type,
			boolean isfinsh) {
		Bundle bundle = null;
		// Only a non-empty type is stored, under the "type" key; otherwise the intent carries no
		// extras.
		if (!StringUtil.isNullOrEmpty(type)) {
			bundle = new Bundle();
			bundle.putString(newsType, type);
		}
		jump(context, cla, bundle, isfinsh);
	}

	/**
	 * 跳转页面
	 * 
	 * @param context
	 * @param cla
	 */
	public static void jump(Activity context, Class<?> cla, Bundle bundle,
			boolean isfinsh) {
		Intent intent = new Intent(context, cla);
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
		if (isfinsh)
			context.finish();
	}

	/**
	 * 注册点击事件
	 * 
	 * @param context
	 * @param view
	 */
	private static void onClick(final Activity context, View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves both title buttons, dispatching on the clicked view's id.
				switch (v.getId()) {
				case R.id.tit_back_btn:
					context.onBackPressed();
					break;
				case R.id.tit_sett_btn:
					jump(context, ActSetting.class);
					break;
				}
			}
		});
	}
}
