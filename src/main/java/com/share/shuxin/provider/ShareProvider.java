/*
 * Routes content-URI requests to two singleton processors: query() sends read-style paths to
 * ShareNewsProcessor and returns its Cursor, and insert() sends posting, login and other action
 * paths to ShareUserProcessor and returns its Uri. onCreate() reads the authority from a string
 * resource before it registers every ShareUris path in the static mUriMatcher, so no URI matches
 * until that has run. Each call matches the URI to an int code and switches on it, and an
 * unmatched code gives null. getType, delete and update do nothing.
 */
package com.share.shuxin.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.share.shuxin.R;

/**
 * 根据URI将查询和提交请求分发给对应的处理器
 */
public class ShareProvider extends ContentProvider {

    /**
     * Each code is registered for exactly one path in initMatcher and handled by exactly one case,
     * either in query or in insert, so the values only need to be distinct and different from
     * UriMatcher.NO_MATCH (-1).
     */
    private static final int CODE_USERS_LOGIN = 100;
    private static final int CODE_USERS_REGISTER = 101;
    private static final int CODE_NEWS_LIST = 102;
    private static final int CODE_CHATER_ONLINE = 103;
    private static final int CODE_SALE = 104;
    private static final int CODE_SENDSALE = 105;
    private static final int CODE_GET_USERDATE = 107;
    private static final int CODE_UP_USER_PASS = 110;
    private static final int CODE_NOTICE = 111;
    private static final int CODE_SUGGEST_QUERY = 112;
    private static final int CODE_SUGGEST_POST = 113;
    private static final int CODE_CHECK_UPDATE_APP = 114;
    private static final int CODE_QUERY_USERINFO = 115;
    private static final int CODE_QUERY_QIANFEI = 116;
    private static final int CODE_QUERY_JIAOFEI = 117;
    private static final int CODE_UPDATE_ID = 118;
    private static final int CODE_WEATHER = 119;
    private static final int CODE_ADVERT = 120;
    private static final int CODE_WEATHER_ALL = 122;
    private static final int CODE_WEATHER_ADVERT = 123;
    private static final int CODE_SEND_BBS =124;
    private static final int CODE_BBS = 125;
    private static final int CODE_SEND_INFO_BBS = 126;
    private static final int CODE_BBS_INFO = 127;
    private static final int CODE_BBS_DELETE = 128;
    private static final int CODE_BBS_INFO_DELETE = 129;

    /**
     * Null until onCreate loads it from the package_name string resource; initMatcher registers
     * every path under whatever value this holds at that moment, so it must be assigned first.
     */
    protected static String SHARE_AUTHORITY;
    /**
     * Static, so it is shared by every instance of the provider; it starts empty at class load and
     * match returns NO_MATCH for every URI until initMatcher has filled it.
     */
    protected static final UriMatcher mUriMatcher;
    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    protected Context mContext;

    protected void initMatcher () {
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_BBS_INFO, CODE_BBS_INFO);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_BBS, CODE_BBS);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_SEND_BBS, CODE_SEND_BBS);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_SEND_INFO_BBS, CODE_SEND_INFO_BBS);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_WEATHER, CODE_WEATHER);//请求天气信息
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_ADVERT, CODE_ADVERT);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_WEATHER_ALL, CODE_WEATHER_ALL);//请求天气信息
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_WEATHER_ADVERT, CODE_WEATHER_ADVERT);

        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_USERS_LOGIN, CODE_USERS_LOGIN);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_CHECK_UPDATE_APP, CODE_CHECK_UPDATE_APP);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_UPDATE_ID, CODE_UPDATE_ID);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_QUERY_QIANFEI, CODE_QUERY_QIANFEI);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_QUERY_JIAOFEI, CODE_QUERY_JIAOFEI);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_USERS_REGISTER, CODE_USERS_REGISTER);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_BBS_DELETE, CODE_BBS_DELETE);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_BBS_INFO_DELETE, CODE_BBS_INFO_DELETE);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_NEWS, CODE_NEWS_LIST);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_QUERY_CHATER, CODE_CHATER_ONLINE);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_SALE, CODE_SALE);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_SENDSALE, CODE_SENDSALE);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_GET_USERDATE, CODE_GET_USERDATE);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_UP_USER_PASS, CODE_UP_USER_PASS);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_HOME_NOTICE, CODE_NOTICE);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_SUGGEST_QUERY, CODE_SUGGEST_QUERY);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_SUGGEST_POST, CODE_SUGGEST_POST);
        mUriMatcher.addURI(SHARE_AUTHORITY, ShareUris.PATH_QUERY_USERINFO, CODE_QUERY_USERINFO);

    }

    @Override
    public boolean onCreate() {
        mContext = getContext();
        // Must run before initMatcher; with a null authority the registered paths would not match
        // URIs that carry the real authority.
        SHARE_AUTHORITY = getContext().getString(R.string.package_name);
        initMatcher();
        // Returning true tells the system the provider loaded successfully.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // projection and selection are ignored in every case below; the arguments travel in
        // selectionArgs or sortOrder instead.
        final int code = mUriMatcher.match(uri);
        Cursor result = null;
        switch (code) {
            // Needs at least four selectionArgs; a shorter array throws
            // ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
            case CODE_NEWS_LIST:
                result = ShareNewsProcessor.getInstance().getNews(
                		selectionArgs[0],
                		selectionArgs[1],
                		selectionArgs[2],
                        selectionArgs[3]);
                break;

            case CODE_CHATER_ONLINE:
                result = ShareNewsProcessor.getInstance().queryChaterOnline();
                break;

            // Needs two selectionArgs; the same applies to the bbs, bbs info, jiaofei and updateid
            // cases.
            case CODE_SALE:
                result = ShareNewsProcessor.getInstance().getSale(
                        selectionArgs[0],selectionArgs[1]
                );
                break;

            case CODE_NOTICE:
                result = ShareNewsProcessor.getInstance().getHomeNotice();
                break;

            // The single input comes from sortOrder, not selectionArgs, and the query_userinfo
            // case below does the same, so callers must put their value in that parameter.
            case CODE_SUGGEST_QUERY:
                result = ShareNewsProcessor.getInstance().querySuggest(
                        sortOrder
                );
                break;

            case  CODE_QUERY_USERINFO:
                result = ShareNewsProcessor.getInstance().queryUserInfo(
                        sortOrder
                );
                break;

            case CODE_BBS:
                // selectionArgs: page index, page size. The same order holds for the bbs info
                // case below, with the post id in place of the page size.
                result = ShareNewsProcessor.getInstance().getBBS(
                        selectionArgs[0],selectionArgs[1]
                );
                break;

            case CODE_BBS_INFO:
                result = ShareNewsProcessor.getInstance().getBBSInfo(
                        selectionArgs[0],selectionArgs[1]
                );
                break;

            // Takes no arguments from the request; any selectionArgs are ignored.
            case CODE_QUERY_QIANFEI:
                result = ShareNewsProcessor.getInstance().getQianfei();
                break;

            case CODE_QUERY_JIAOFEI:
                result = ShareNewsProcessor.getInstance().getJiaofei(
                        selectionArgs[0],selectionArgs[1]
                );
                break;

            // Reached through ContentResolver.query even though it calls updateRole, so its result
            // comes back to the caller as a Cursor.
            case CODE_UPDATE_ID:
                result = ShareNewsProcessor.getInstance().updateRole(
                        selectionArgs[0], selectionArgs[1]
                );
                break;
            // Unmatched URIs and URIs registered for insert fall through here and return a null
            // cursor.
            default:
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stays null for unmatched URIs and for paths that belong to query.
        Uri result = null;
        // The ContentValues are passed to the processor as given; the returned Uri is whatever the
        // processor produces and is not built here.
        final int code = mUriMatcher.match(uri);
        switch (code) {
            case CODE_USERS_LOGIN:
                result = ShareUserProcessor.getInstance().login(values);
                break;
            case CODE_SEND_INFO_BBS:
                result = ShareUserProcessor.getInstance().sendInfoBBS(values);
                break;
            // Deletions of bbs posts and bbs info entries are routed through insert, because
            // delete() below ignores every URI.
            case CODE_BBS_INFO_DELETE:
                result = ShareUserProcessor.getInstance().bbs_info_delete(values);
                break;
            case CODE_BBS_DELETE:
                result = ShareUserProcessor.getInstance().bbs_delete(values);
                break;
            case CODE_SEND_BBS:
                result = ShareUserProcessor.getInstance().sendBBS(values);
                break;
            case CODE_WEATHER:
                result = ShareUserProcessor.getInstance().weather(values);
                break;
            case CODE_ADVERT:
                result = ShareUserProcessor.getInstance().advert(values);
                break;
            case CODE_WEATHER_ALL:
                result = ShareUserProcessor.getInstance().weather_all(values);
                break;
            case CODE_WEATHER_ADVERT:
                result = ShareUserProcessor.getInstance().weather_advert(values);
                break;
            case CODE_CHECK_UPDATE_APP:
                result = ShareUserProcessor.getInstance().checkUpdate(values);
                break;
            case CODE_USERS_REGISTER:
                result = ShareUserProcessor.getInstance().register(values);
                break;
            case CODE_SENDSALE:
                result =  ShareUserProcessor.getInstance().sendSale(values);
                break;
            case CODE_GET_USERDATE:
                result = ShareUserProcessor.getInstance().getUserdate(values);
                break;
            case CODE_UP_USER_PASS:
                result = ShareUserProcessor.getInstance().upUserPass(values);
                break;
            case CODE_SUGGEST_POST:
                result = ShareUserProcessor.getInstance().suggestPost(values);
                break;
            default:
                break;
        }
        
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always returns 0 without consulting the URI, so no rows are ever reported as deleted.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // Always returns 0; nothing is updated through this path.
        return 0;
    }

}
