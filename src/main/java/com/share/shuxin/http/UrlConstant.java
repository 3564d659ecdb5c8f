/*
 * Lists the server endpoints as public static fields, built when the class is first initialized.
 * Absolute addresses are plain Strings prefixed with ShareCookie.getWebServerBaseUri(). The rest
 * are UrlConstant instances that pair a path, often holding #name# tokens, with the HttpMethod a
 * caller should use to build the request. With the constructor private, these static instances are
 * the only ones. Equality and hashing depend on the path alone.
 */
package com.share.shuxin.http;

import com.share.shuxin.ShareCookie;
import com.share.shuxin.utils.HashCodeUtil;

public class UrlConstant {
	
	public static final String GET_STAR="/Service/Star.aspx";
	
	
	/**
	 * Not final, so it is read as each dependent field below is initialized. Declared first, those
	 * fields see "18", and assigning it later changes none of the strings already built.
	 */
	public static String ENTERPRISE_ID = "18";

	/**
	 * The base URI is fetched once, at class initialization, and fixed into this string.
	 */
	public static final String UPLOAD_IMG=ShareCookie.getWebServerBaseUri()+"/InterFace/ajaxImg.aspx";
	
	public static final String UPLOAD_VOICE=ShareCookie.getWebServerBaseUri()+"/InterFace/ajaxAmr.aspx";
	
	public static final String HOME_IMG = ShareCookie.getWebServerBaseUri()+"/Service/PictureInfo.aspx?compid="+ENTERPRISE_ID;
	
	/**
	 * The #roleid# token stays in the path as written; nothing in this class replaces it.
	 */
	public static final UrlConstant GET_HOME_NOTICE = new UrlConstant("/Service/yszxindex.aspx?compId="+ENTERPRISE_ID+"&roleid=#roleid#",HttpMethod.GET);
	
	public static final UrlConstant UPDATE_ID = new UrlConstant("/Service/CheckAccount.aspx?acc=#acc#&pwd=#pwd#&userid=#userid#&compid=#roleid#",HttpMethod.GET);
	
	public static final String HOME_NOTICE = ShareCookie.getWebServerBaseUri()+"/Service/yszxindex.aspx?compId="+ENTERPRISE_ID+"&roleid=#roleid#";
	
	public static final UrlConstant UP_USER_PASS = new UrlConstant("/Service/UserServer.aspx",HttpMethod.POST);
	
	public static final UrlConstant CHECK_UPDATE_APP = new UrlConstant("/Service/UserServer.aspx",HttpMethod.POST);
	
	/**
	 * The path is lower case, so by equals this differs from the "/Service/UserServer.aspx"
	 * instances.
	 */
	public static final UrlConstant POST_USER_LOGIN = new UrlConstant("/service/userserver.aspx",HttpMethod.POST);
	
	public static final UrlConstant POST_WEATHER = new UrlConstant("/Service/public/sky.aspx",HttpMethod.POST);
	
	public static final UrlConstant POST_WEATHER_ALL = new UrlConstant("/Service/public/skydata.aspx",HttpMethod.POST);
	
	public static final UrlConstant POST_ADVERT =  new UrlConstant("/Service/advertList.aspx",HttpMethod.POST);
	
	public static final UrlConstant POST_USER_REGISTER = new UrlConstant("/Service/UserServer.aspx",HttpMethod.POST);
	
	public static final UrlConstant POST_BBS_DELETE = new UrlConstant("/Service/BBS.aspx",HttpMethod.POST);
	
	public static final UrlConstant POST_BBS_INFO_DELETE = new UrlConstant("/Service/BBSComment.aspx",HttpMethod.POST);
	
	public static final UrlConstant POST_GET_USERDATE = new UrlConstant("/Service/UserServer.aspx",HttpMethod.POST);
	
	public static final UrlConstant QUERY_QIANFEI = new UrlConstant("/Service/fees.aspx?acc=#acc#&pwd=#pwd#",HttpMethod.GET);
	
	public static final UrlConstant QUERY_JIAOFEI = new UrlConstant("/Service/fees.aspx?type=123&acc=#acc#&pwd=#pwd#&send=#start#&end=#end#",HttpMethod.GET);

	public static final UrlConstant GET_NEWS_LIST = new UrlConstant("/Service/NewList.aspx?compId=#id#&Type=#type#&pagesize=#pagesize#&cpage=#page#&SeniorID=#SeniorID#&isservice=#isservice#",HttpMethod.GET);
	
	/**
	 * A bare path String, not a UrlConstant, so it carries no HttpMethod.
	 */
	public static String GET_NEWS_BASIC = "/Service/NewList.aspx";
	
	public static final UrlConstant POST_SALE =  new UrlConstant("/Service/fleamarket.aspx",HttpMethod.POST);
	
	public static final UrlConstant POST_BBS = new UrlConstant("/Service/BBSComment.aspx",HttpMethod.POST);
	
	public static final UrlConstant POST_SEND_INFO_BBS = new UrlConstant("/Service/BBSComment.aspx",HttpMethod.POST);
	
	public static final UrlConstant GET_SALE_LIST = new UrlConstant("/Service/fleamarketList.aspx?compId=#id#&pagesize=#pagesize#&cpage=#page#&isservice=#isservice#&SeniorID=#SeniorID#",HttpMethod.GET);
	
	public static final UrlConstant GET_BBS_LIST = new UrlConstant("/Service/BBSList.aspx?pagesize=#pagesize#&cpage=#cpage#&compId="+ENTERPRISE_ID,HttpMethod.GET);
	
	public static final UrlConstant GET_BBS_INFO_LIST = new UrlConstant("/Service/BBSCommentList.aspx?pagesize=10&cpage=#cpage#&bbs=#bbs#&compId="+ENTERPRISE_ID,HttpMethod.GET);
	
	public static final UrlConstant GET_ADVERTISE_LIST = new UrlConstant("/Service/advertList.aspx?pagesize=#pagesize#&cpage=#page#&compId=#roleid#",HttpMethod.GET);
	
	public static final UrlConstant GET_CHATER_ONLINE = new UrlConstant("/Service/MyRosterList.aspx?username=#username#",HttpMethod.GET);

	public static final UrlConstant SUGGEST_POST = new UrlConstant("/Service/Feedback.aspx",HttpMethod.POST);
	
	public static final UrlConstant SUGGEST_QUERY = new UrlConstant("/Service/FeedbackList.aspx?compId=#compId#&userid=#userid#&pagesize=#pagesize#&cpage=#cpage#",HttpMethod.GET);
	
	public static final UrlConstant QUERY_USER_INFO = new UrlConstant("/Service/UserDetail.aspx?acc=#acc#",HttpMethod.GET);
	
	public static final String newsUrl = ShareCookie.getWebServerBaseUri()+"/System/News/NewsShow.aspx?id=";
	
	public static final String pushInfoUrl = ShareCookie.getWebServerBaseUri()+"/System/Propel/PropeShow.aspx?id=";

	private String url;
	
	private HttpMethod httpMethod;
	
	/**
	 * Private, so only the static fields above create instances.
	 */
	private UrlConstant(String uri,HttpMethod httpMethod){
		this.url = uri;
		this.httpMethod = httpMethod;
	}
	
	public HttpMethod getHttpMethod() {
		return httpMethod;
	}
	public String getUrl() {
		return url;
	}
	@Override
	public boolean equals(Object o) {
		// A null argument fails instanceof, so the result is false rather than an exception.
		if(!(o instanceof UrlConstant)){
			return false;
		}else{
			UrlConstant urlConstant = (UrlConstant)o;
			// Only the path is compared and httpMethod is ignored. UP_USER_PASS, CHECK_UPDATE_APP,
			// POST_USER_REGISTER and POST_GET_USERDATE are all equal, as are POST_BBS,
			// POST_SEND_INFO_BBS and POST_BBS_INFO_DELETE, so each group collapses to one key in a
			// hash set or map.
			return urlConstant.getUrl().equals(url);
		}
	}
	
	@Override
	public int hashCode() {
		int hash = 23;
		// Built from url alone, matching equals, so equal instances give the same hash.
		return HashCodeUtil.hash(hash, url);
	}
	
}
