/*
 * Central static store for client-side state: fixed storage directories, server addresses read
 * from string resources, flags and IDs kept as keys in the private "storexml" preferences file,
 * and whole objects written with Java serialization into private app files. Each setter opens that
 * same preferences file, writes one key and commits, and the matching getter reads the key with a
 * fixed default, so a getter called before its setter returns that default. Serialized objects use
 * one save/get pair per file name, and every reader returns null when its file is missing or
 * unreadable. The login password is also cached in a static field shared by saveUserInfo and
 * getLoginUser. A few helpers validate email and phone strings and shift yyyy-MM-dd dates.
 */
package com.share.shuxin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import com.share.shuxin.mode.AdvertiseEntity;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.mode.User;
import com.share.shuxin.mode.WeatherAdvertiseEntity;
import com.share.shuxin.mode.WeatherAllEntity;
import com.share.shuxin.mode.WeatherEntity;
import com.share.shuxin.net.PushToTalkPresence;
import com.share.shuxin.provider.ShareApplication;
import com.share.shuxin.utils.ApplicationUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 客户端存储数据的一些信息接口
 * 
 */
public class ShareCookie {

	/**
	 * Public and non-final, so any class can replace it at run time; it starts as the string form
	 * of the ONLINE constant.
	 */
	public static String ONLINEMODE = PushToTalkPresence.ShareOnlineMode.ONLINE.toString();

	/**
	 * Resolved once, when the class loads, from the external storage root; every cache path below
	 * nests under it, so changing it moves them all.
	 */
	public static final String SHARE_CACHE_PATH = Environment.getExternalStorageDirectory() + "/.ShareShuXin/data";

	/**
	 * Photo and thumbnail paths end with a slash so callers can append a file name directly, while
	 * the camera path at 45 has none and needs a separator added.
	 */
	public static final String SHARE_PHOTO_PATH = SHARE_CACHE_PATH + "/.photoCache/";

	public static final String SHARE_THUMBNAIL_PATH = SHARE_CACHE_PATH + "/.photoThumbCache/";

	public static final String SHARE_CAMERA_PHOTO_PATH = SHARE_CACHE_PATH + "/.CameraPhotoCache";

	public static final String SHARE_TMP_PATH = SHARE_CACHE_PATH + "/.tmp/";

	/**
	 * A second root, separate from the cache root, for files kept under the storage directory;
	 * voice and BBS paths end with a slash, the photo, video and audio paths do not.
	 */
	public static final String SHARE_STORAGE_PATH = Environment.getExternalStorageDirectory() + "/ShareShuXin";

	public static final String SHARE_STORAGE_VOICE_PATH = SHARE_STORAGE_PATH + "/Voice/data/";

	public static final String SHARE_STORAGE_PHOTO_PATH = SHARE_STORAGE_PATH + "/Photo";

	public static final String SHARE_STORAGE_BBS_PHOTO_PATH = SHARE_STORAGE_PATH + "/BBS_Photo/";

	public static final String SHARE_STORAGE_VIDEO_PATH = SHARE_STORAGE_PATH + "/Video";

	public static final String SHARE_STORAGE_AUDIO_PATH = SHARE_STORAGE_PATH + "/Audio";

	public static String getDownloadPath() {

		// Computed on each call rather than held as a constant because it needs the running
		// application's package name; for package p it yields <external
		// root>/Android/data/p/cache/ with a trailing slash.
		return Environment.getExternalStorageDirectory() + "/Android/data/"
				+ ShareApplication.getInstance().getPackageName() + "/cache/";
	}

	public static String getFileServerAddress() {
		// Each server getter reads a string resource on every call, so the endpoints change by
		// editing resources, and the application context must already be available.
		return ApplicationUtil.getApplicationContext().getString(R.string.file_server_address);
	}

	public static String getWebServerScheme() {
		return ApplicationUtil.getApplicationContext().getString(R.string.web_server_scheme);
	}

	public static String getWebServerIp() {
		return ApplicationUtil.getApplicationContext().getString(R.string.web_server_ip);
	}

	public static String getWebServerPort() {
		return ApplicationUtil.getApplicationContext().getString(R.string.web_server_port);
	}

	public static String getWebServerBaseUri() {
		return getWebServerScheme() + "://" + getWebServerIp() + ":" + getWebServerPort();
	}

	public static String getXmppServiceName() {
		return ApplicationUtil.getApplicationContext().getString(R.string.xmpp_service_name);
	}

	public static String getXmppServerIp() {
		return ApplicationUtil.getApplicationContext().getString(R.string.xmpp_server_ip);
	}

	public static String getXmppServerPort() {
		return ApplicationUtil.getApplicationContext().getString(R.string.xmpp_server_port);
	}

	/**
	 * 保存是否第一次启动的标示符
	 */
	public static void setFirstStart(boolean isFirstStart) {
		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("firstrun", isFirstStart);
		// commit writes synchronously before returning; its boolean result is ignored here and in
		// every other setter of this class.
		editor.commit();
	}

	/**
	 * 判断用户是否第一次启动
	 * 
	 * @return true 用户第一次打开;false 不是第一次打开
	 */
	public static boolean isFirstStart() {
		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reports a first start until setFirstStart(false)
		// has been stored.
		return prefs.getBoolean("firstrun", true);
	}

	/**
	 * 保存当前选中的图片名字
	 * 
	 * @param imagename
	 *            图片的名字
	 */
	public static void putImageName(String imagename) {
		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("imagename", imagename);
		editor.commit();
	}

	/**
	 * 获取当前选中的图片名字
	 */
	public static String getImageNmae() {
		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		// Returns an empty string, not null, when no image name was ever saved.
		return prefs.getString("imagename", "");
	}

	/**
	 * 本次运行中登录用户的密码，不保存密码时也在这里
	 */
	private static String mLoginPass;

	/**
	 * 保存当前用户登录的信息
	 */
	public static boolean saveUserInfo(User user) {

		boolean isSave = false;
		// A null user writes nothing and returns false, leaving the stored values and the cached
		// password as they were.
		if (user != null) {
			SharedPreferences prefs = ApplicationUtil.getApplicationContext().getSharedPreferences("storexml",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("username", user.getUserName());
			// The password goes into the "storexml" file only when setSavePassword turned saving on;
			// otherwise it is kept in memory for this run only (chat login, authenticated requests).
			mLoginPass = user.getPassword();
			// Reads the flag at call time, so setSavePassword must run before this; with saving
			// off, "" overwrites any password stored earlier.
			editor.putString("userpass", isSavePassword() ? user.getPassword() : "");
			editor.putString("usernick", user.getNickName());
			editor.commit();

			isSave = true;
		}

		return isSave;
	}

	/**
	 * 获取当前用户上次登录的信息
	 */
	public static User getLoginUser() {

		SharedPreferences prefs = ApplicationUtil.getApplicationContext().getSharedPreferences("storexml",
				Context.MODE_PRIVATE);
		String username = prefs.getString("username", "");
		// The in-memory password wins whenever saveUserInfo ran in this process; after a restart
		// it falls back to the stored value, which is "" unless saving was on.
		String userpass = mLoginPass != null ? mLoginPass : prefs.getString("userpass", "");
		String usernick = prefs.getString("usernick", "");

		// Always builds a non-null User, even when nothing was ever saved, so callers must test
		// for an empty user name rather than for null.
		User user = new User(username, userpass);
		user.setNickName(usernick);

		return user;
	}

	/**
	 * 保存当前用户是否允许登录的信息
	 */
	public static void setLoginAuth(boolean isAuthor) {
		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The key "authuor" is shared with isLoginAuth; both must change together or the stored
		// flag is no longer found.
		editor.putBoolean("authuor", isAuthor);
		editor.commit();
	}

	/**
	 * 判断用户是否允许登录
	 * 
	 * @return true 允许登录 ，false 不允许登录
	 */
	public static boolean isLoginAuth() {
		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		// Defaults to false, so login stays disallowed until setLoginAuth(true) has been stored.
		return prefs.getBoolean("authuor", false);
	}

	/**
	 * 保存 time_login 标志
	 */
	public static void setTimeLogin(boolean isTimeLogin) {
		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("time_login", isTimeLogin);
		editor.commit();
	}

	/**
	 * 获取 time_login 标志，默认 false
	 */
	public static boolean isTimeLogin() {
		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		return prefs.getBoolean("time_login", false);
	}

	/**
	 * 保存当前选中的天气ID
	 * 
	 * @param weatherId
	 *            天气ID
	 */
	public static void setWeatherId(String weatherId) {
		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The weather ID is stored under "phone_marker" and the title under "phone_version";
		// changing either key makes values already stored unreadable.
		editor.putString("phone_marker", weatherId);
		editor.commit();
	}

	/**
	 * 获取当前选中的天气ID
	 * 
	 * @return 当前选中的天气ID
	 */
	public static String getWeatherId() {
		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		// The default is the string "-1", so callers compare strings, not numbers, to detect that
		// no ID was saved.
		return prefs.getString("phone_marker", "-1");
	}

	/**
	 * 保存当前选中的天气的标题
	 * 
	 * @param weatherTit
	 *            天气的标题
	 */
	public static void setWeatherTitle(String weatherTit) {
		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("phone_version", weatherTit);
		editor.commit();
	}

	/**
	 * 获取当前选中的天气的标题
	 * 
	 * @return 当前选中的天气的标题
	 */
	public static String getWeatherTitle() {
		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		return prefs.getString("phone_version", "天气预报");
	}

	/**
	 * 保存当前登录用户的服务器端唯一ID（保存的是用户的唯一ID）
	 * 
	 * @param serverUserId
	 *            服务器端唯一ID
	 */
	public static void setServierUserUid(String serverUserId) {

		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("_serverid", serverUserId);
		editor.commit();
	}

	/**
	 * 获取当前登录用户的服务器端唯一ID
	 * 
	 * @return 服务器端唯一ID 如果获取失败，返回的值是：-1
	 */
	public static String getServierUserUid() {

		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		// Returns the string "-1" rather than null when no server ID was ever saved.
		return prefs.getString("_serverid", "-1");
	}

	/**
	 * 保存当前用户登录的 XMPP 用户ID
	 * 
	 * @param jid
	 *            XMPP的唯一ID
	 */
	public static void setLoginJid(String jid) {

		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("_loginjid", jid);
		editor.commit();
	}

	/**
	 * 获取当前用户的XMPP用户ID
	 * 
	 * @return 如果获取失败则返回空值
	 */
	public static String getLoginJid() {

		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		// Returns an empty string rather than null when no JID was ever saved.
		return prefs.getString("_loginjid", "");
	}

	/**
	 * 设置当前用户是否保存密码
	 * 
	 * @param isSave
	 *            ，如果是true，则保存用户的密码，false 不保存
	 */
	public static void setSavePassword(boolean isSave) {

		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("_savepassword", isSave);
		editor.commit();
	}

	/**
	 * 判断用户是否保存了密码
	 * 
	 * @return true 保存了；false 没有保存
	 */
	public static boolean isSavePassword() {

		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);

		// Defaults to false, so saveUserInfo keeps the password only in memory unless saving was
		// switched on.
		return prefs.getBoolean("_savepassword", false);
	}

	/**
	 * 设置当前用户是否自动登录
	 * 
	 * @param isAuto
	 *            ，如果是true，则自动登录，false 不自动登录
	 */
	public static void setAutoLogin(boolean isAuto) {

		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("_auto", isAuto);
		editor.commit();
	}

	/**
	 * 判断用户是否自动登录
	 * 
	 * @return true 自动登录；false 不自动登录
	 */
	public static boolean isAutoLogin() {

		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);

		// Defaults to false, as does the mute flag at 417.
		return prefs.getBoolean("_auto", false);
	}

	/**
	 * 设置当前用户是否在静音模式下登录
	 * 
	 * @param isMute
	 *            ，如果是true，则静音登录，false 不静音登录
	 */
	public static void setMuteLogin(boolean isMute) {

		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("_mute", isMute);
		editor.commit();
	}

	/**
	 * 判断用户是否以静音方式登录
	 * 
	 * @return true 静音登录；false 不静音登录
	 */
	public static boolean isMuteLogin() {

		SharedPreferences prefs = ApplicationUtil.getApplicationContext()
				.getSharedPreferences("storexml", Context.MODE_PRIVATE);

		return prefs.getBoolean("_mute", false);
	}

	/**
	 * 保存当前登录用户信息（序列化对象）
	 */
	public static boolean saveUserContact(ContactItemValues contact) {

		boolean isSave = false;

		// A null argument writes nothing and returns false; any earlier user.ini is kept.
		if (contact != null) {

			FileOutputStream outstream = null;

			try {
				// MODE_PRIVATE without append replaces any previous user.ini, so only the last
				// saved object survives.
				outstream = ShareApplication.getInstance().getApplicationContext()
						.openFileOutput("user.ini", Context.MODE_PRIVATE);
				ObjectOutputStream out = new ObjectOutputStream(outstream);
				// The object and everything it references must be Serializable; otherwise
				// writeObject throws NotSerializableException, an IOException, which is swallowed
				// and leaves the method returning false.
				out.writeObject(contact);
				// Set only after writeObject returned without an exception.
				isSave = true;
			} catch (IOException e) {
			}

			// Closes the file stream even after a failed write so the descriptor is released.
			if (outstream != null) {
				try {
					outstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSave;
	}

	/**
	 * 获取序列化文件
	 * 
	 * @return ContactItemValues
	 */
	public static ContactItemValues getUserContact() {

		ContactItemValues contact = null;
		FileInputStream fin = null;

		try {
			// Catching Exception means a missing file, damaged data, a changed class version or a
			// ClassCastException all end with null, so callers cannot tell these cases apart.
			fin = ShareApplication.getInstance().getApplicationContext().openFileInput("user.ini");
			ObjectInputStream inputStream = new ObjectInputStream(fin); // 将对象输入流对象链接打开的输入文件流
			contact = (ContactItemValues) inputStream.readObject();
		} catch (Exception e) {
		}

		if (fin != null) {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return contact;
	}

	/**
	 * 保存当前天气信息（序列化对象）
	 */
	public static boolean saveWeatherAllContact(WeatherAllEntity contact) {

		boolean isSave = false;

		if (contact != null) {

			FileOutputStream outstream = null;

			try {
				// Same write pattern as saveUserContact but on "weather_all.ini"; each entity type
				// has its own file, so saving one never overwrites another.
				outstream = ShareApplication.getInstance().getApplicationContext()
						.openFileOutput("weather_all.ini", Context.MODE_PRIVATE);
				ObjectOutputStream out = new ObjectOutputStream(outstream);
				out.writeObject(contact);
				isSave = true;
			} catch (IOException e) {
			}

			if (outstream != null) {
				try {
					outstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSave;
	}

	/**
	 * 获取所有天气序列化文件
	 */
	public static WeatherAllEntity getWeatherAllContact() {

		WeatherAllEntity contacts = null;

		FileInputStream fin = null;
		try {
			// Same read pattern as getUserContact; null also results when "weather_all.ini" holds
			// an object of another type.
			fin = ShareApplication.getInstance().getApplicationContext().openFileInput("weather_all.ini");
			ObjectInputStream inputStream = new ObjectInputStream(fin); // 将对象输入流对象链接打开的输入文件流
			contacts = (WeatherAllEntity) inputStream.readObject();
		} catch (Exception e) {
		}

		if (fin != null) {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return contacts;
	}

	/**
	 * 保存当前天气信息（序列化对象）
	 */
	public static boolean saveWeatherContact(WeatherEntity contact) {

		boolean isSave = false;

		if (contact != null) {

			FileOutputStream outstream = null;

			try {
				// Writes to "weather.ini", which is separate from "weather_all.ini", so the single
				// and full weather objects are saved and read independently.
				outstream = ShareApplication.getInstance().getApplicationContext()
						.openFileOutput("weather.ini", Context.MODE_PRIVATE);
				ObjectOutputStream out = new ObjectOutputStream(outstream);
				out.writeObject(contact);
				isSave = true;
			} catch (IOException e) {
			}

			if (outstream != null) {
				try {
					outstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSave;
	}

	/**
	 * 获取天气序列化文件
	 */
	public static WeatherEntity getWeatherContact() {

		WeatherEntity contacts = null;

		FileInputStream fin = null;
		try {
			fin = ShareApplication.getInstance().getApplicationContext().openFileInput("weather.ini");
			ObjectInputStream inputStream = new ObjectInputStream(fin); // 将对象输入流对象链接打开的输入文件流
			contacts = (WeatherEntity) inputStream.readObject();
		} catch (Exception e) {
		}

		if (fin != null) {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return contacts;
	}

	/**
	 * 保存天气广告信息（序列化对象）
	 */
	public static boolean saveWeatherAdvertContact(WeatherAdvertiseEntity contact) {

		boolean isSave = false;

		if (contact != null) {

			FileOutputStream outstream = null;

			try {
				// Same write pattern, on "weather_advert.ini"; false means nothing was written or
				// the write failed part way.
				outstream = ShareApplication.getInstance().getApplicationContext()
						.openFileOutput("weather_advert.ini", Context.MODE_PRIVATE);
				ObjectOutputStream out = new ObjectOutputStream(outstream);
				out.writeObject(contact);
				isSave = true;
			} catch (IOException e) {
			}

			if (outstream != null) {
				try {
					outstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSave;
	}

	/**
	 * 获取天气广告序列化文件
	 */
	public static WeatherAdvertiseEntity getWeatherAdvertContact() {

		WeatherAdvertiseEntity contacts = null;

		FileInputStream fin = null;
		try {
			fin = ShareApplication.getInstance().getApplicationContext().openFileInput("weather_advert.ini");
			ObjectInputStream inputStream = new ObjectInputStream(fin); // 将对象输入流对象链接打开的输入文件流
			contacts = (WeatherAdvertiseEntity) inputStream.readObject();
		} catch (Exception e) {
		}

		if (fin != null) {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return contacts;
	}

	/**
	 * 保存广告信息（序列化对象）
	 */
	public static boolean saveAdvertContact(AdvertiseEntity contact) {

		boolean isSave = false;

		if (contact != null) {

			FileOutputStream outstream = null;

			try {
				// Same write pattern, on "advert.ini".
				outstream = ShareApplication.getInstance().getApplicationContext()
						.openFileOutput("advert.ini", Context.MODE_PRIVATE);
				ObjectOutputStream out = new ObjectOutputStream(outstream);
				out.writeObject(contact);
				isSave = true;
			} catch (IOException e) {
			}

			if (outstream != null) {
				try {
					outstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSave;
	}

	/**
	 * 获取广告序列化文件
	 */
	public static AdvertiseEntity getAdvertContact() {

		AdvertiseEntity contacts = null;

		FileInputStream fin = null;
		try {
			// Returns null until saveAdvertContact has succeeded at least once on this device.
			fin = ShareApplication.getInstance().getApplicationContext().openFileInput("advert.ini");
			ObjectInputStream inputStream = new ObjectInputStream(fin); // 将对象输入流对象链接打开的输入文件流
			contacts = (AdvertiseEntity) inputStream.readObject();
		} catch (Exception e) {
		}

		if (fin != null) {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return contacts;
	}

	/**
	 * 邮件验证
	 */
	public static boolean checkEmail(String email) {
		String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		// The pattern is compiled anew on every call, here and in checkPhoneNumber.
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		return matcher.matches();
	}

	/**
	 * 验证手机号
	 */
	public static boolean checkPhoneNumber(String phone) {
		// Requires exactly 11 digits starting with 13, 15 or 18, e.g. "13812345678" matches while
		// "17012345678" fails; matches() tests the whole string, so a "+86" prefix or spaces also
		// fail.
		String str = "^(13[0-9]|15[0-9]|18[0-9])\\d{8}$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	/**
	 * 获取 nowdate 之后 delay 天的日期
	 * 
	 * @param nowdate
	 *            yyyy-MM-dd 格式的日期
	 * @param delay
	 *            相隔的天数
	 * @return 失败时返回空字符串
	 */
	public static String getNextDay(String nowdate, String delay) {
		String date = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String mdate = "";
			// strToDate returns null for unparsable text, and the following d.getTime() then
			// throws inside the try, so bad input yields "".
			Date d = strToDate(nowdate);
			// Works in whole seconds: delay "3" adds 3 * 86400 = 259200 seconds and a negative
			// delay moves backwards; a non-numeric delay throws NumberFormatException and yields
			// "". The day product is int arithmetic, so values beyond about 24855 days wrap.
			long myTime = (d.getTime() / 1000) + Integer.parseInt(delay) * 24 * 60 * 60;
			// Mutating d in place is harmless because strToDate returned a fresh object.
			d.setTime(myTime * 1000);
			mdate = format.format(d);
			date = mdate;
		} catch (Exception e) {
		}
		return date;
	}

	/**
	 * 将指定格式的字符串，转换成指定格式的时间对象
	 * 
	 * @param strDate
	 *            要转换的字符串
	 * 
	 * @return Date 转换后的对象，解析失败返回 null
	 */
	public static Date strToDate(String strDate) {
		// A new formatter per call keeps concurrent callers from sharing a SimpleDateFormat, which
		// is not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// The ParsePosition form returns null instead of throwing ParseException; it also stops
		// after the matched date, so trailing text is ignored.
		ParsePosition pos = new ParsePosition(0);
		// The formatter is lenient by default, so an out-of-range month or day such as 13 rolls
		// over into the following year or month instead of failing.
		java.util.Date parsed = formatter.parse(strDate, pos);
		// Converts to java.sql.Date, the type imported for this class and used by getNextDay, and
		// passes a failed parse on as null.
		Date strtodate = parsed == null ? null : new Date(parsed.getTime());
		return strtodate;
	}

}
