/*
 * Converts a dp value to whole pixels, using the screen's density from the context's display
 * metrics.
 */
package com.share.shuxin.utils;

import android.content.Context;

/**
 * 单位转换工具类
 */
public class DensityUtil {

	/**
	 * dip转换为px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest, e.g. 3 dp at density 1.5 gives 4.5 +
		// 0.5, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
