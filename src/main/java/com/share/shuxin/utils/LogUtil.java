/*
 * Thin wrappers over android.util.Log at debug, info and error levels, each passing the tag
 * through unchanged.
 */
package com.share.shuxin.utils;

import android.util.Log;

/**
 * 日志工具类
 * 
 * Messages may be null (callers pass e.getMessage() from catch blocks); a null message is logged as
 * "null".
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * The tag is the simple name of the class.
	 */
	public static void e(Class<?> cls, String msg) {
		// The tag is the class name without its package, e.g. a class in com.share.shuxin.ui logs
		// under its short name.
		e(cls.getSimpleName(), msg);
	}
}
