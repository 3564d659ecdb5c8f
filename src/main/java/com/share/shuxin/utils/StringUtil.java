package com.share.shuxin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <p>
 * Title: String工具类
 * </p>
 * <p>
 * Description: String工具类
 * </p>
 * 
 */
public class StringUtil {

	/**
	 * Gives month-day and 12-hour hour:minute with no AM/PM marker, e.g. 03-07 02:05.
	 */
	private static SimpleDateFormat mFormat = new SimpleDateFormat(
			"MM-dd hh:mm");

	public static String getCurrentTime() {
		return mFormat.format(new Date());
	}

	/**
	 * 判断指定字符串是否为null或者空
	 * 
	 * @param inputString
	 *            　输入字符串
	 * @return true:该字符串为null或者空,false:反之
	 */
	public static boolean isNullOrEmpty(String inputString) {
		// A string of only whitespace counts as empty.
		if (inputString == null || inputString.trim().equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * A null, empty or blank first argument matches any null, empty or blank second argument.
	 * Otherwise the comparison is an exact equals, so "a" and " a" differ.
	 */
	public static boolean compareEquals(String arg1, String arg2) {
		if (isNullOrEmpty(arg1)) {
			return isNullOrEmpty(arg2);
		} else {
			return arg1.equals(arg2);
		}
	}

	/**
	 * 深拷贝 拷贝指定的字符串
	 * 
	 * @param inputString
	 *            待拷贝字符串
	 * @return 拷贝生成的字符串
	 */
	public static String copy(String inputString) {
		if (inputString == null) {
			return null;
		}
		return new String(inputString);
	}

	/**
	 * @Description:将时长信息格式为 hh:mm:ss
	 */
	public static String formatDuration(int hour, int min, int sec) {
		StringBuilder strBuider = new StringBuilder();
		// Each part is padded to two digits, and larger values print in full, e.g. (1, 5, 30)
		// gives "01:05:30".
		if (hour < 10) {
			strBuider.append(0);
		}
		strBuider.append(hour).append(":");
		if (min < 10) {
			strBuider.append(0);
		}
		strBuider.append(min).append(":");
		if (sec < 10) {
			strBuider.append(0);
		}
		strBuider.append(sec);
		return strBuider.toString();
	}

	/**
	 * @Description:我们自己服务器返回的时间格式
	 * @param time
	 * @throws ParseException
	 */
	public static String ourTime(String time) throws ParseException {
		String result = null;
		// Throws ParseException when time does not match yyyy-MM-dd HH:mm:ss.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = sdf.parse(time);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// elapsed is the number of milliseconds elapsed since time. Over a day gives that time as
		// MM-dd HH:mm. From one hour up to a day gives whole hours, e.g. 5400000 gives "1小时前".
		// Under an hour gives minutes plus one, e.g. 90000 gives "2分钟前". A future time gives
		// "1分钟前".
		long elapsed = System.currentTimeMillis() - date.getTime();
		if (elapsed > 24 * 60 * 60 * 1000) {
			result = time(calendar.get(Calendar.MONTH) + 1) + "-"
					+ time(calendar.get(Calendar.DAY_OF_MONTH)) + " "
					+ time(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
					+ time(calendar.get(Calendar.MINUTE));
		} else if (elapsed >= 1 * 60 * 60 * 1000 && elapsed <= 24 * 60 * 60 * 1000) {
			result = elapsed / 1000 / 60 / 60 + "小时前";
		} else if (1 * 60 * 60 * 1000 > elapsed && elapsed >= 0) {
			result = elapsed / 1000 / 60 + 1 + "分钟前";
		} else {
			result = "1分钟前";
		}

		return result;
	}

	public static String time(String time) throws ParseException {
		String result = null;
		// English day and month names come from Locale.US, and Z expects a numeric zone offset.
		// The result uses the same buckets as ourTime.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		Date date = sdf.parse(time);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		long elapsed = System.currentTimeMillis() - date.getTime();
		if (elapsed > 24 * 60 * 60 * 1000) {
			result = time(calendar.get(Calendar.MONTH) + 1) + "-"
					+ time(calendar.get(Calendar.DAY_OF_MONTH)) + " "
					+ time(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
					+ time(calendar.get(Calendar.MINUTE));
		} else if (elapsed >= 1 * 60 * 60 * 1000 && elapsed <= 24 * 60 * 60 * 1000) {
			result = elapsed / 1000 / 60 / 60 + "小时前";
		} else if (1 * 60 * 60 * 1000 > elapsed && elapsed >= 0) {
			result = elapsed / 1000 / 60 + 1 + "分钟前";
		} else {
			result = "1分钟前";
		}

		return result;
	}

	/**
	 * Pads to two digits, e.g. 7 gives "07".
	 */
	private static String time(int time) {
		return time < 10 ? "0" + time : time + "";
	}
}
