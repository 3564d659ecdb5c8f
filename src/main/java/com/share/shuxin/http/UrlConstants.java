/*
 * Holds server paths as public static Strings that are joined to the base URI only when getHttpUrl
 * is called, along with a key string and the page size.
 */
package com.share.shuxin.http;

import com.share.shuxin.ShareCookie;

/**
 * 常量定义 
 */
public class UrlConstants {
	public static final String KEY_OBJKET = "_key_object";
	//加载30个item
	public static final int PAGE_LOAD_SIZE = 30; 
	/**
	 * This and url_add_state_base hold the same path. None of these path fields is final, so any
	 * code may reassign them.
	 */
	public static String url_activities_state_base = "/Service/usernotice.aspx";
	public static String url_add_state_base = "/Service/usernotice.aspx";
	//lift // 服务信息
	public static String url_lift_base = "/Service/NewList.aspx";
	//property // 我的物业
	public static String url_property_base = "/Service/GNewsList.aspx";
	//代表最新通知信息
	public static String url_main_news_base = "/Service/SYNewsindex.aspx";
	//广告滚动图片列表
	public static String url_main_adv_base = "/Service/advertList.aspx";
	//天气
	public static String url_main_weather_base = "/Service/public/sky.aspx";
	
	//论坛类型
	public static String url_bbs_type_base = "/Service/BBSTypeList.aspx";
	
	//论坛列表
	public static String url_bbs_type_list_base = "/Service/BBSList.aspx";
	
	//回复列表
	public static String url_bbs_reply_base = "/Service/BBSCommentList.aspx";
	
	//发送回复
	public static String url_send_review_base = "/Service/BBSComment.aspx";
	//文件上传
	public static String url_file_upload = "/InterFace/ajaxImg.aspx";
	//发布bbs
	public static String url_send_bbs_base = "/Service/BBS.aspx";
	
	
	
	//服务类型列表
	public static String url_service_type_base = "/Service/ConvenientTypeList.aspx";
	
	//服务列表
	public static String url_service_list_base = "/Service/ConvenientList.aspx";
	//专栏列表
	public static String url_special_base = "/Service/SpecialColList.aspx";
	public static String url_specialcolumn_base = "/Service/SpecialColChildList.aspx";
	//注册
	public static String url_register_base = "/Service/UserServerNew.aspx";
	//注册小区列表
	public static String url_house_list_base = "/Service/CommunityList.aspx";
	//用户登录
	public static String url_login_base = "/service/userserver.aspx";
	//跳蚤市场列表
	public static String url_market_base = "/Service/GoodsList.aspx";
	//跳蚤市场内容
	public static String url_market_info_base = "/Service/GoodsDetail.aspx";
	//商家列表
	public static String url_bus_goods_list_base = "/Service/StoreGoodsList.aspx";
	//商家内部商品
	public static String url_bus_user_base = "/Service/Stores.aspx";
	//商家 商品列表
	public static String url_type_bus_base = "/Service/Stores.aspx";
	//商品种类
	public static String url_type_base = "/Service/GoodsKindList.aspx";
	//小区新住户信息列表
	public static String url_new_users = "/Service/OwnerList.aspx";
	
	/**
	 * Prepends the base URI fetched at call time, unlike the UrlConstant fields fixed at class
	 * initialization. No slash is inserted, so the paths here begin with one:
	 * getHttpUrl(url_login_base) gives the base followed by "/service/userserver.aspx".
	 */
	public static String getHttpUrl(String url) {
		// A null argument is concatenated as the text "null".
		return ShareCookie.getWebServerBaseUri() + url;
	}
}
