/*
 * Runs the in-app update in two stages. checkUpdate sends the version check through the content
 * provider on a background query thread. onCheckResult, back on the main thread, picks a dialog or
 * a toast from the returned text. Accepting the dialog calls downloadApk, which builds the
 * progress dialog and notification and lets a worker thread stream the package to disk. The worker
 * posts every progress step and the final result to mHandler, so widgets, RemoteViews and the
 * notification are only touched on the main thread; mDownPb and mDownloadTxt must be set before
 * the first showProgress call.
 */
package com.share.shuxin.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.provider.ShareUris;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.LogUtil;
import com.share.shuxin.utils.TokenConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查更新：询问服务器是否有新版本，有则提示用户，下载新的安装包并安装
 * <p>
 * Protocol: the insert on ShareUris.CHECK_UPDATE_APP_URI makes ShareUserProcessor.checkUpdate
 * post to /Service/UserServer.aspx
 * <pre>
 *   type=checkupdate  Number=&lt;versionCode of the installed app&gt;  ComID=&lt;UrlConstant.ENTERPRISE_ID&gt;
 * </pre>
 * and the server answers with its newest version code in mind:
 * <pre>
 *   {"success":true,"msg":"&lt;newest version name&gt;"}   it has a newer version (code &gt; Number)
 *   {"success":false,"msg":"已是最新版本"}              Number is already the newest
 * </pre>
 * checkUpdate hands back "1" for the first (offer the download), the msg for the second (shown
 * as a toast) and "0" when there was no usable answer. The package is then fetched from
 * {web base}/updatefile/SharePublic.apk (as on ActShareAbout).
 */
public class UpdateApp {
	private static final String LOG_TAG = UpdateApp.class.getSimpleName();
	/** "type" of the update check at UserServer.aspx */
	private static final String TYPE_CHECK_UPDATE = "checkupdate";
	/**
	 * One id shared by every notify and cancel call, so progress, completion and failure all
	 * replace the same notification entry.
	 */
	private static final int NOTIFY_ID = 0x7f03;

	private Activity mActivity;
	/**
	 * Bound to the main looper so that runnables posted from the download thread run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private AlertDialog mProgressDialog;
	private ProgressBar mDownPb;
	private TextView mDownloadTxt;

	public UpdateApp(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Asks the server in the background; the answer comes back on the main thread. The handler
	 * holds this object itself (ShareQueryHandler would hold it only weakly, and callers keep no
	 * reference to it).
	 */
	public void checkUpdate() {
		ContentValues values = new ContentValues();
		values.put("_auto", TYPE_CHECK_UPDATE);
		// The installed versionCode, or 0 when it cannot be read; the server compares it with its
		// newest version.
		values.put("storexml", ApplicationUtil.getVerCode(mActivity));
		values.put("_serverid", UrlConstant.ENTERPRISE_ID);
		new AsyncQueryHandler(mActivity.getContentResolver()) {
			@Override
			protected void onInsertComplete(int token, Object cookie, Uri uri) {
				// The provider's returned Uri carries the result as its text, e.g. "1" when a
				// newer version exists.
				onCheckResult(uri.toString());
			}
		}.startInsert(TokenConstant.TOKEN_CHECK_UPDATE_APP, null, ShareUris.CHECK_UPDATE_APP_URI,
				values);
	}

	private void onCheckResult(String result) {
		LogUtil.i(LOG_TAG, "check update: " + result);
		// The answer may arrive after the user has left the screen, and a dialog cannot be shown
		// for a finishing activity, so nothing is shown then.
		if (mActivity.isFinishing()) {
			return;
		}
		if ("1".equals(result)) {
			new AlertDialog.Builder(mActivity)
					.setTitle(R.string.update_com_dialog_tit)
					.setMessage(R.string.update_new_txt)
					.setPositiveButton(R.string.update_com_up_txt, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							downloadApk();
						}
					})
					.setNegativeButton(R.string.update_com_no_txt, null)
					.show();
		} else if ("0".equals(result)) {
			Toast.makeText(mActivity, R.string.action_failed, Toast.LENGTH_SHORT).show();
		} else {
			// Any other text is the server's own message, e.g. that the app is already up to date,
			// and is shown unchanged.
			Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the progress in a dialog (which the user may hide) and in a notification, downloads
	 * the package into ShareCookie.getDownloadPath() and opens the installer.
	 */
	private void downloadApk() {
		// The worker thread and the notification use the application context, so they do not
		// depend on the activity staying open.
		final Context context = mActivity.getApplicationContext();
		final String url = ShareCookie.getWebServerBaseUri() + "/updatefile/SharePublic.apk";
		final File apk = new File(ShareCookie.getDownloadPath(), context.getString(R.string.apk_name));
		final NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_version);
		views.setTextViewText(R.id.n_title, context.getString(R.string.update_load_txt));
		final Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon).setOngoing(true).setContent(views);

		View layout = LayoutInflater.from(mActivity).inflate(R.layout.layout_progress, null);
		mDownPb = (ProgressBar) layout.findViewById(R.id.down_pb);
		mDownloadTxt = (TextView) layout.findViewById(R.id.download_txt);
		mDownPb.setMax(100);
		mProgressDialog = new AlertDialog.Builder(mActivity).setTitle(R.string.update_dialog_tit)
				.setView(layout).setNegativeButton(R.string.update_hide_txt, null).show();
		// Shows 0% at once, before the first byte arrives.
		showProgress(context, manager, views, builder, 0);

		new Thread() {
			@Override
			public void run() {
				try {
					download(url, apk, context, manager, views, builder);
					// Reached only when download returned without an exception, that is after a
					// 200 response was written out completely.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							onDownloaded(context, manager, views, builder, apk);
						}
					});
				} catch (IOException e) {
					LogUtil.e(LOG_TAG, "download " + url + ": " + e);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							manager.cancel(NOTIFY_ID);
							// The user may already have hidden the dialog, hence the check before
							// dismissing it.
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							Toast.makeText(context, R.string.action_failed, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	private void download(String url, File apk, final Context context,
			final NotificationManager manager, final RemoteViews views,
			final Notification.Builder builder) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(15 * 1000);
			// Any status other than 200 becomes an IOException and so takes the failure path in
			// downloadApk.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// -1 when the server sends no length; the percentage then stays 0 and no progress
			// updates are posted.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[4 * 1024];
				long done = 0;
				int shown = 0;
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					done += len;
					// Computed in long so done * 100 cannot overflow: 409,600 of 2,000,000 bytes
					// gives 20.
					final int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// 每增加1%刷新一次
					if (percent > shown) {
						// Posting only when the whole percentage grows keeps the main thread to
						// about 100 updates, however many 4 KB chunks arrive.
						shown = percent;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showProgress(context, manager, views, builder, percent);
							}
						});
					}
				}
			} finally {
				// Both streams are closed even when a read or write fails, before the connection
				// is released in the outer finally.
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private void showProgress(Context context, NotificationManager manager, RemoteViews views,
			Notification.Builder builder, int percent) {
		// At 37 percent the text is the progress label followed by "37%", and it is shown in both
		// the notification and the dialog.
		String text = context.getString(R.string.speed_of_progress) + percent + "%";
		views.setTextViewText(R.id.n_text, text);
		views.setProgressBar(R.id.n_progress, 100, percent, false);
		// Posting again under the same id updates the existing notification rather than adding a
		// new one.
		manager.notify(NOTIFY_ID, builder.build());
		mDownPb.setProgress(percent);
		mDownloadTxt.setText(text);
	}

	/**
	 * The notification turns into "download done" and opens the installer when touched; the
	 * installer is also opened at once.
	 */
	private void onDownloaded(Context context, NotificationManager manager, RemoteViews views,
			Notification.Builder builder, File apk) {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is required because the installer is started from the application context, not
		// from an activity.
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		views.setTextViewText(R.id.n_title, context.getString(R.string.update_dow_ok_txt));
		views.setTextViewText(R.id.n_text, context.getString(R.string.speed_of_progress) + "100%");
		views.setProgressBar(R.id.n_progress, 100, 100, false);
		// Once finished, the notification can be swiped away and cancels itself when touched; its
		// PendingIntent opens the installer for the downloaded file.
		builder.setOngoing(false).setAutoCancel(true).setContentIntent(
				PendingIntent.getActivity(context, 0, install, PendingIntent.FLAG_UPDATE_CURRENT));
		manager.notify(NOTIFY_ID, builder.build());
		context.startActivity(install);
	}
}
