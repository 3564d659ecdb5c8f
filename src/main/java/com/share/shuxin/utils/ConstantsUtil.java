/*
 * Shared constants: key names for stored values, result codes in string and int form, and a list
 * of HTTP error codes filled when the class loads.
 */
package com.share.shuxin.utils;

import java.util.ArrayList;

public class ConstantsUtil {
	public static final String KEY_OBJECT = "key_object";
	public static final String KEY_CACHE_CLEAR = "key_clear_cache_file";
	public static final String COOKIE_LOGIN_AUTH = "authuor";
	public static final String COOKIE_QQTOKEN = "qqtoken";
	public static final String COOKIE_USER_FIRST = "firstrun";
	public static final String COOKIE_USER_NAME = "username";
	public static final String COOKIE_USER_PASS = "userpass";
	public static final String COOKIE_SAVE_ACCESS_TOKEN = "token";
	public static final String COOKIE_SAVE_EXPRISE = "exprise";
	public static final String COOKIE_SAVE_AUTO = "_auto";
	public static final String COOKIE_SAVE_PWD = "_savepassword";
	public static final String COOKIE_SAVE_MUTE = "_mute";
	public static final String COOKIE_BEAN = "_bean";
	public static final String COOKIE_STORE_XML = "storexml";
	public static final String COOKIE_USER_EMAIL = "useremail";
	public static final String COOKIE_USER_COMPANY = "usercompany";
	public static final String COOKIE_USER_DUTY = "userduty";
	public static final String COOKIE_USER_BIRTHDAY = "userbirthday";
	public static final String COOKIE_USER_HEADPHOTO = "userheadphoto";
	public static final String COOKIE_USER_NICK = "usernick";
	public static final String COOKIE_USER_PHONE = "phone";
	public static final String COOKIE_USER_SEX = "usersex";
	public static final String COOKIE_USER_SID = "_serverid";
	public static final String COOKIE_USER_NEW_PASS = "new_pass";
	public static final String COOKIE_USER_JID = "_loginjid";
	/**
	 * Same value as COOKIE_BEAN, so any store keyed by these strings cannot tell the two apart.
	 */
	public static final String COOKIE_BASE_IMAGE = "_bean";
	public static final String COOKIE_BASE_TYPE = "_type";
	public static final String COOKIE_CHAT_JID = "_chatjid";
	public static final String COOKIE_DIFFERENCE = "_difference";
	public static final String COOKIE_TAG_USER_CONTROL = "_tag_usercontrol";
	public static final String COOKIE_ADDRESS_ID = "_address";
	public static final String COOKIE_RWMARKS = "_rwmarks";
	public static final String COOKIE_PHONE_TYPE = "phone_type";
	public static final String COOKIE_PHONE_VERSION = "phone_version";
	public static final String COOKIE_PHONE_PVERSION = "phone_pversion";
	public static final String COOKIE_PHONE_MARKER = "phone_marker";
	public static final String COOKIE_COLUMN_NAME = "_columnname";
	public static final String COOKIE_BBS_NUM = "_bbsnum";
	public static final String COOKIE_COMMODITY_INFO = "_commodity";
	public static final String COOKIE_MAP_X = "map_x";
	public static final String COOKIE_MAP_Y = "map_y";
	public static final String COOKIE_TIME_LOGIN = "time_login";
	public static final String COOKIE_SIGNATURE = "signature";
	/**
	 * Not final, unlike the other keys, so it can be reassigned at runtime and every reader then
	 * sees the new value.
	 */
	public static String isQQauth = "qqauth";
	

	/**
	 * Negative, so they never clash with HTTP status codes; -1 is also the first entry of
	 * HTTP_ERROR_CODE.
	 */
	public static final int HTTP_ERROR = -1;
	public static final int FILE_NOT_FOUND = -2;
	/**
	 * String forms of results, to be compared with equals; "1" and "0" match CODE_SUCCED and
	 * CODE_FAILED, but "2" equals CODE_EMPTY's number, not CODE_ERROR's 3.
	 */
	public static final String RETURN_SUCCED = "1";
	public static final String RETURN_FAILED = "0";
	public static final String RETURN_ERROR = "2";
	/**
	 * Consecutive codes 0 to 6; a new code needs a value not already used in this run.
	 */
	public static final int CODE_FAILED = 0;//失败返回码
	public static final int CODE_SUCCED = 1;//成功返回码
	public static final int CODE_EMPTY = 2;//无记录返回码
	public static final int CODE_ERROR = 3;//异常返回码
	public static final int CODE_NOTIFY = 4;//通知返回码
	public static final int CODE_MESSAGE = 5;//通知数量返回码
	public static final int CODE_CLEAR = 6;//清除记录返回码
	
	/**
	 * Public, static and not final, so any code can change its contents or replace the list; being
	 * a list of Integer, remove with an int argument removes by index, not by value.
	 */
	public static ArrayList<Integer> HTTP_ERROR_CODE = new ArrayList<Integer>();
	
	static{
		// After class loading the list holds -1, 400, 401, 415 and 500; matching is exact, so
		// contains(500) is true while contains(503) and contains(404) are false.
		HTTP_ERROR_CODE.add(-1);
		HTTP_ERROR_CODE.add(400);
		HTTP_ERROR_CODE.add(401);
		HTTP_ERROR_CODE.add(415);
		HTTP_ERROR_CODE.add(500);
	}
	
}
