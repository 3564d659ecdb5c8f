/*
 * Holds integer tokens that tag asynchronous operations so their completion handlers can tell
 * which request finished; ShareNewsQueryHandler, for example, passes TOKEN_QUERY_NEWS to
 * startQuery and checks it again in onQueryComplete. The values run from 1000 to 1026, skipping
 * 1008 and 1009, and each is distinct, so a handler can compare them directly.
 */
package com.share.shuxin.utils;

/**
 * A new token needs a value not already listed here, since handlers that share a token cannot tell
 * their results apart.
 */
public class TokenConstant {

	/** 登陆TOKEN */
	public static final int TOKEN_USER_LOGIN = 1000;
	/** 注册TOKEN */
	public static final int TOKEN_USER_REGISER = 1001;
	/** 接受TOKEN */
	public static final int TOKEN_USER_ACCEPT = 1002;
	/** 忽略TOKEN */
	public static final int TOKEN_USER_IGNORE = 1003;
	/** 修改密码后TOKEN */
	public static final int TOKEN_USER_UPDATAPWD = 1004;
	/** 新闻详情TOKEN */
	public static final int TOKEN_BASIC_NEWS = 1005;
	/** 帖子删除TOKEN */
	public static final int TOKEN_BBS_DELETE = 1006;
	/** 评论删除TOKEN */
	public static final int TOKEN_BBS_INFO_DELETE = 1007;
	/** 添加好友 接受 */
	public static final int TOKEN_GROUP_ACCEPT = 1010;
	/** 添加好友 忽略 */
	public static final int TOKEN_GROUP_IGNORE = 1011;

	/** 查询新闻列表 */
	public static final int TOKEN_QUERY_NEWS = 1012;

	/** 查询类别新闻 */
	public static final int TOKEN_QUERY_STYLE_NEWS_LIST = 1013;

	/** 查询交易中心 */
	public static final int TOKEN_QUERY_SALE = 1014;

	/** 插入到交易中心 */
	public static final int TOKEN_INSERT_SALE = 1015;
	/** 修改个人信息 */
	public static final int TOKEN_SET_USERDATE = 1016;
	/** 修改密码 */
	public static final int TOKEN_UP_USER_PASS = 1017;
	/** 检查更新 */
	public static final int TOKEN_CHECK_UPDATE_APP = 1018;
	/** 天气 */
	public static final int TOKEN_WEATHER = 1019;
	/** 广告 */
	public static final int TOKEN_ADVERT = 1020;

	/** 天气和广告 */
	public static final int TOKEN_WEATHER_ALL = 1021;

	/** 详细天气 */
	public static final int TOKEN_WEATHER_ADVERT = 1022;

	/** 插入到论坛中心 */
	public static final int TOKEN_INSERT_BBS = 1023;

	/** 查询帖子文章详情 */
	public static final int TOKEN_QUERY_BBS = 1024;

	/** 发送论坛评论 */
	public static final int TOKEN_SEND_BBS_INFO = 1025;

	/** 查询论坛评论 */
	public static final int TOKEN_QUERY_BBS_INFO = 1026;

}
