/*
 * A TextView that stands for one audio file in local voice storage and changes its background once
 * that file is present. setFileUrl looks for the file under a filtered name. If it exists, the
 * view is marked complete at once; otherwise a thread-pool task downloads the URL with Apache
 * HttpClient, writes the bytes and posts a message. The Handler then sets the complete flag and
 * the completed background on the thread that built the view. isFileComplete reports whether the
 * file was found or downloaded.
 */
package com.share.shuxin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.utils.FileUtils;
import com.share.shuxin.utils.ThreadPoolUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class SyncSpeakView extends TextView {
	private Context context;
	/**
	 * Set only to true within this class, once the file exists locally.
	 */
	private boolean isFileComplete = false;
	private int resoucres = R.drawable.audio_img;
	private int comleteRes = R.drawable.audio_img;
	/**
	 * Receives the download result from the pool thread; only code 1 (file written) changes the
	 * view, and code 0 leaves the initial background.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setFileComplete(true);
				setBackgroundResource(comleteRes);
				break;

			default:
				break;
			}
		}
	};

	public SyncSpeakView(final Context context) {
		super(context);
		init(context);
	}

	public SyncSpeakView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SyncSpeakView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Values of 0 or less keep the current resource. completeRes is used when the file becomes
	 * available, and initres is stored for the view's initial background.
	 */
	public void setResouces(int initres, int completeRes) {
		if (initres > 0) {
			resoucres = initres;
		}
		if (completeRes > 0) {
			comleteRes = completeRes;
		}
	}

	public void setpaddingLeft(int padding) {
		setPadding(padding, 0, 0, 0);
	}

	private void init(Context context) {
		this.context = context;
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundResource(resoucres);
	}

	/**
	 * The later 30-second timeouts overwrite the 10-second ones on the same params object before
	 * the client is built. Only plain http on port 80 is registered, and any exception during
	 * setup falls back to a default DefaultHttpClient.
	 */
	private HttpClient getNewHttpClient(Context context) {
		HttpClient client;
		try {
			// 设置整个连接管理器的超时
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// 只注册HTTP模式
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
			HttpConnectionParams.setSoTimeout(params, 30 * 1000);
			client = new DefaultHttpClient(conMgr, params);
		} catch (Exception e) {
			client = new DefaultHttpClient();
		}
		return client;
	}

	/**
	 * An empty or null URL shows "0" and starts no download. The local file is the voice storage
	 * path plus the filtered name, so two URLs with the same name share one file.
	 */
	public void setFileUrl(final String url, String name) {
		if (url == null || url.equals("")) {
			setText("0");
			return;
		}
		final File file = new File(ShareCookie.SHARE_STORAGE_VOICE_PATH
				+ FileUtils.filterFileName(name));
		if (file.exists()) {
			setFileComplete(true);
			setBackgroundResource(comleteRes);
		} else {
			// A new client is built for each download on a pool thread. The message is obtained
			// first with what 0, so a failure still reaches the handler and changes nothing.
			ThreadPoolUtil.getExecutor().execute(new Runnable() {
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						HttpClient client = getNewHttpClient(context);
						HttpGet get = new HttpGet(url);
						get.setHeader("Referer", url);
						HttpResponse httpResponse = client.execute(get);
						// Any status other than 200 writes no file, and a later call with the same
						// name tries the download again.
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							HttpEntity httpEntity = httpResponse.getEntity();
							HttpEntity bufferedEntity = new BufferedHttpEntity(
									httpEntity);
							// The whole response is read into memory, then written to the file in
							// one call.
							byte[] result = EntityUtils.toByteArray(bufferedEntity);
							file.createNewFile();
							FileOutputStream out = new FileOutputStream(file
									.getAbsoluteFile());
							out.write(result);
							out.flush();
							out.close();
							// Set only when the file was written; any other status keeps code 0.
							msg.what = 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 0;
					}
					handler.sendMessage(msg);
				}
			});
		}
	}

	public boolean isFileComplete() {
		return isFileComplete;
	}

	public void setFileComplete(boolean isFileComplete) {
		this.isFileComplete = isFileComplete;
	}
}
