/*
 * Gathers static helpers for app-wide chores: version lookup, storage and network checks,
 * foreground detection, and dialogs that lead to network settings or close the app. Methods
 * without a Context argument use the ShareApplication instance, so they only work once that
 * instance exists.
 */
package com.share.shuxin.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.provider.ShareApplication;
import com.share.shuxin.service.CacheClearAlarm;

import java.util.List;

/**
 * 应用级工具类（全部为静态方法）
 */
public class ApplicationUtil {

	/**
	 * 全局Context：即ShareApplication实例，无需初始化，onCreate之后即可使用
	 */
	public static Context getApplicationContext() {
		return ShareApplication.getInstance();
	}

	/**
	 * 短时间显示Toast
	 */
	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 外置存储的剩余可用空间（字节）；用StatFs，因为File.getUsableSpace要API 9，高于minSdkVersion 8
	 */
	@SuppressWarnings("deprecation")
	public static long getSDCardAvalibleSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast to long comes before the multiplication, so a large card cannot overflow int;
		// e.g. 3,000,000 free blocks of 4096 bytes is about 12 GB.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	/**
	 * 版本号（versionCode），取不到时为0
	 */
	@SuppressWarnings("deprecation")
	public static int getVerCode(Context context) {
		try {
			// Flags 0 request no extra package details; only the version fields are read.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 版本名称（versionName），取不到时为""
	 */
	public static String getVerName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 应用是否在前台显示：屏幕亮着，且本进程是前台进程
	 */
	public static boolean isAppOnScreen() {
		Context context = getApplicationContext();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// When the screen is off the result is false, whatever state the process is in.
		if (pm == null || !pm.isInteractive()) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process named exactly like the package counts; its importance alone
			// decides, and the first match ends the search.
			if (process.processName.equals(packageName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 网络是否可用
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When no network is active the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 提示网络不可用，可进入系统的网络设置
	 */
	public static void showNetWorkSettings(final Context context) {
		// Built as an AlertDialog, so the context must be able to show a window, such as an
		// activity.
		new AlertDialog.Builder(context)
				.setTitle(R.string.interent_tit_txt)
				.setMessage(R.string.interent_msg_txt)
				.setPositiveButton(R.string.interent_settings_txt, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Opens the system wireless settings screen; nothing checks whether the
						// network comes back afterwards.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton(R.string.dialog_btn_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * 退出程序：确认后发送"包名.ExitApplication"广播，所有打开的页面（ShareBaseActivity）随之关闭
	 */
	public static void onExitAction(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.dialog_exit_txt)
				.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The action name is built from the package name, so every page listening
						// for it closes; setPackage keeps the broadcast inside this app.
						Intent intent = new Intent(activity.getPackageName() + ".ExitApplication");
						intent.setPackage(activity.getPackageName());
						activity.sendBroadcast(intent);
						// The calling activity is also finished directly.
						activity.finish();
					}
				})
				.setNegativeButton(R.string.dialog_btn_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * 启动定时清理缓存的闹钟
	 */
	public static void setCacheClearAlarm() {
		// A new CacheClearAlarm is created on each call and handed the application context.
		new CacheClearAlarm().startAlarmManger(getApplicationContext());
	}

	/**
	 * 打开拨号界面并填入号码
	 */
	public static void showPhone(Context context, String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call, so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}
}
