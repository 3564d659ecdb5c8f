package com.share.shuxin.provider;

import android.net.Uri;

/**
 * ShareProvider 使用的各个内容URI
 */
public class ShareUris {

    /**
     * Single literal segments with no slashes or wildcards; ShareProvider matches each one
     * exactly.
     */
    public static final String PATH_WEATHER = "weather";
    public static final String PATH_ADVERT = "advert";
    public static final String PATH_WEATHER_ALL = "weather_all";
    public static final String PATH_WEATHER_ADVERT = "weather_advert";
    public static final String PATH_BBS = "bbs";
    public static final String PATH_SEND_BBS = "sendbbs";
    public static final String PATH_SEND_INFO_BBS = "send_info_bbs";
    public static final String PATH_BBS_INFO = "bbs_info";
    public static final String PATH_USERS_LOGIN = "login";
    public static final String PATH_CHECK_UPDATE_APP = "check_update_app";
    public static final String PATH_GET_USERDATE = "get_userdate";
    public static final String PATH_UPDATE_ID = "updateid";
    public static final String PATH_QUERY_QIANFEI = "qianfei";
    public static final String PATH_QUERY_JIAOFEI = "jiaofei";
    public static final String PATH_USERS_REGISTER = "register";
    public static final String PATH_BBS_DELETE = "bbs_delete";
    public static final String PATH_BBS_INFO_DELETE = "bbs_info_delete";
    public static final String PATH_NEWS = "news";
    public static final String PATH_HOME_NOTICE = "notice";
    public static final String PATH_ADVERTISE = "advertise";
    public static final String PATH_BASIC_NEWS = "basic_news";
    public static final String PATH_SALE = "sale";
    public static final String PATH_SENDSALE = "sendsale";
    public static final String PATH_QUERY_CHATER = "query_chater_online";
    public static final String PATH_UP_USER_PASS = "up_user_pass";
    public static final String PATH_SUGGEST_QUERY = "suggest_query";
    public static final String PATH_SUGGEST_POST = "suggest_post";
    public static final String PATH_QUERY_USERINFO = "query_userinfo";

    /**
     * Not final, so it is not a compile-time constant and is read in textual order during static
     * initialization; it must stay above the Uri fields, or they would be built with "null" as the
     * authority. These URIs only reach ShareProvider when its package_name resource holds this
     * same value.
     */
    private static String AUTHORITY = "com.share.shuxin";
    /**
     * A compile-time constant, so its position relative to the Uri fields does not matter.
     */
    private static final String CONTENT_H = "content://";
    public static final Uri ADVERT_URL = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_ADVERT);
    public static final Uri WEATHER_ADVERT_URL = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_WEATHER_ADVERT);
    public static final Uri WEATHER_URL_ALL = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_WEATHER_ALL);
    public static final Uri WEATHER_URL = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_WEATHER);

    /**
     * The login, check-update, register, userdate, password, delete and post URIs go through
     * insert with ContentValues, while updateid, qianfei and jiaofei go through query.
     */
    public static final Uri USERS_LOGIN_URI = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_USERS_LOGIN);
    public static final Uri CHECK_UPDATE_APP_URI = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_CHECK_UPDATE_APP);
    public static final Uri UPDATE_ID_URI = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_UPDATE_ID);
    public static final Uri BBS_INFO_DELETE_URI = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_BBS_INFO_DELETE);
    public static final Uri BBS_DELETE_URI = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_BBS_DELETE);
    public static final Uri USERS_REGISTER_URI = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_USERS_REGISTER);
    public static final Uri USERS_GET_USERDATE_URI = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_GET_USERDATE);
    public static final Uri QUERY_QIANFEI_URI = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_QUERY_QIANFEI);
    public static final Uri QUERY_JIAOFEI_URI = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_QUERY_JIAOFEI);
    public static final Uri USERS_UP_USER_PASS_URI = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_UP_USER_PASS);
    /**
     * Used with query and four selectionArgs; SALE_LIST_URI, BBS_LIST_URI and BBS_INFO_LIST_URI
     * below each take two.
     */
    public static final Uri NEWS_LIST_URI = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_NEWS);
    public static final Uri HOME_NOTICE_URI = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_HOME_NOTICE);
    public static final Uri ADVERTISE_LIST_URI =Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_ADVERTISE);
    public static final Uri BASIC_NEWS_URI = Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_BASIC_NEWS);
    public static final Uri SALE_LIST_URI =Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_SALE);
    public static final Uri BBS_LIST_URI =Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_BBS);
    public static final Uri BBS_INFO_LIST_URI =Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_BBS_INFO);
    public static final Uri POST_SALE =Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_SENDSALE);
    public static final Uri POST_BBS =Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_SEND_BBS);
    public static final Uri POST_INFO_BBS =Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_SEND_INFO_BBS);
    public static final Uri QUETY_CHATER_URI =Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_QUERY_CHATER);
    /**
     * The suggestion query and the user-info query read their argument from the sortOrder
     * parameter of query, while SUGGEST_POST_URI is sent through insert.
     */
    public static final Uri QUERY_SUGGEST_URI =Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_SUGGEST_QUERY);
    public static final Uri SUGGEST_POST_URI =Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_SUGGEST_POST);
    public static final Uri QUERY_USERINFO_URI =Uri.parse(CONTENT_H + AUTHORITY + "/" + PATH_QUERY_USERINFO);
}
