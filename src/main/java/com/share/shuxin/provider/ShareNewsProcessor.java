/*
 * Fetches pages of business data from the HTTP server and keeps each parsed result in a public
 * field of one shared instance. Each query builds a parameter map, calls
 * ShareClient.getPageEntity, and only when the code is 200 and not listed in
 * ConstantsUtil.HTTP_ERROR_CODE reads the body and stores it, mostly as an object parsed by
 * JsonUtil. Every query returns null rather than a Cursor, so callers run it and then read the
 * matching field. Exceptions are printed and swallowed, leaving that field with its earlier value.
 */
package com.share.shuxin.provider;

import android.database.Cursor;

import com.share.shuxin.ShareCookie;
import com.share.shuxin.http.PageEntity;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.client.ShareClient;
import com.share.shuxin.http.entity.BBSInfoResultEntity;
import com.share.shuxin.http.entity.BBSResultEntity;
import com.share.shuxin.mode.AdvertiseResultWrapper;
import com.share.shuxin.mode.ContactBaseWrapper;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.mode.CostResultEntity;
import com.share.shuxin.mode.NewsResultEntity;
import com.share.shuxin.mode.NoticeReslutEntity;
import com.share.shuxin.mode.SaleResultEntity;
import com.share.shuxin.mode.ServerResponse;
import com.share.shuxin.mode.StarEntity;
import com.share.shuxin.mode.SuggestEntityWrapper;
import com.share.shuxin.utils.ConstantsUtil;
import com.share.shuxin.utils.HttpUtil;
import com.share.shuxin.utils.JsonUtil;

import org.apache.http.HttpStatus;

import java.util.HashMap;

public class ShareNewsProcessor {
	/**
	 * Created eagerly, so all callers share the same result fields.
	 */
	private static ShareNewsProcessor mInstance = new ShareNewsProcessor();
	
	public ServerResponse mServer;
	
	/**
	 * Filled by queryChaterOnline and cleared by onDestoryCache.
	 */
	public ContactBaseWrapper mContactChatOnline;
	
	public StarEntity mStarEntity;

	public SuggestEntityWrapper mSuggest;
	
	/**
	 * Filled by queryUserInfo.
	 */
	public ContactItemValues mContact;

	public NewsResultEntity newsEntity;

	public SaleResultEntity saleEntity;

	public NoticeReslutEntity noticeEntity;
	public AdvertiseResultWrapper advertiseWrapper;
	
	/**
	 * Filled by getQianfei; jiaofei below is filled by getJiaofei, both parsed as
	 * CostResultEntity.
	 */
	public CostResultEntity qianfei;
	
	public CostResultEntity jiaofei;
	
	/**
	 * Holds the raw response text of updateRole, not a parsed object.
	 */
	public String updateid;
	
	public BBSResultEntity bbsEntity;
	
	public BBSInfoResultEntity bbsInfoEntity;

	public static ShareNewsProcessor getInstance(){
		return mInstance;
	}
	
	/**
	 * Sends the given account and password with the stored user id and role id; the body is kept
	 * as text in updateid.
	 */
	public Cursor updateRole(String acc, String pwd){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("acc", acc);
		map.put("pwd", pwd);
		map.put("userid", ShareCookie.getServierUserUid());
		map.put("roleid",
				String.valueOf(ShareCookie.getUserContact().getRoleid()));
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.UPDATE_ID,
					map, false);
			int errorCode = page.getCode();
			if (!ConstantsUtil.HTTP_ERROR_CODE.contains(errorCode) && errorCode == HttpStatus.SC_OK) {
				String returnJsonString = HttpUtil.getEntityString(page
						.getHttpEntity());
				updateid = returnJsonString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Cursor getQianfei(){
		HashMap<String, String> map = new HashMap<String, String>();
		// Account and password come from the stored user contact, not from parameters.
		map.put("acc", ShareCookie.getUserContact().getCodeno());
		map.put("pwd", ShareCookie.getUserContact().getPwd());
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.QUERY_QIANFEI,
					map, false);
			int errorCode = page.getCode();
			if (!ConstantsUtil.HTTP_ERROR_CODE.contains(errorCode) && errorCode == HttpStatus.SC_OK) {
				String returnJsonString = HttpUtil.getEntityString(page
						.getHttpEntity());
				qianfei = JsonUtil.getObject(returnJsonString,
						CostResultEntity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Same account lookup as getQianfei, plus a start and end passed through as given.
	 */
	public Cursor getJiaofei(String start,String end){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("acc", ShareCookie.getUserContact().getCodeno());
		map.put("pwd", ShareCookie.getUserContact().getPwd());
		map.put("start", start);
		map.put("end", end);
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.QUERY_JIAOFEI,
					map, false);
			int errorCode = page.getCode();
			if (!ConstantsUtil.HTTP_ERROR_CODE.contains(errorCode) && errorCode == HttpStatus.SC_OK) {
				String returnJsonString = HttpUtil.getEntityString(page
						.getHttpEntity());
				jiaofei = JsonUtil.getObject(returnJsonString,
						CostResultEntity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public Cursor getHomeNotice() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("roleid",
				String.valueOf(ShareCookie.getUserContact().getRoleid()));
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.GET_HOME_NOTICE, map, false);
			int errorCode = page.getCode();
			// Notices are requested by the user's role id alone.
			if (!ConstantsUtil.HTTP_ERROR_CODE.contains(errorCode) && errorCode == HttpStatus.SC_OK) {
				String returnJsonString = HttpUtil.getEntityString(page
						.getHttpEntity());
				noticeEntity=JsonUtil.getObject(returnJsonString, NoticeReslutEntity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	
	public Cursor getSale(String pageindex,String isservice) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", pageindex);
		// The role id is sent under the name id, and the page size comes from
		// SaleResultEntity.pagesize.
		map.put("id", String.valueOf(ShareCookie.getUserContact().getRoleid()));
		map.put("pagesize", String.valueOf(SaleResultEntity.pagesize));
		map.put("SeniorID", UrlConstant.ENTERPRISE_ID);
		map.put("isservice", isservice);
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.GET_SALE_LIST, map, false);
			int errorCode = page.getCode();
			if (!ConstantsUtil.HTTP_ERROR_CODE.contains(errorCode) && errorCode == HttpStatus.SC_OK) {
				String returnJsonString = HttpUtil.getEntityString(page
						.getHttpEntity());
				saleEntity=JsonUtil.getObject(returnJsonString, SaleResultEntity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts of the forum, one page; the result replaces bbsEntity.
	 */
	public Cursor getBBS(String pageindex,String pagesize) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The page number goes under cpage here, unlike page in getSale and getNews.
		map.put("cpage", pageindex);
		map.put("pagesize", pagesize);
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.GET_BBS_LIST, map, false);
			int errorCode = page.getCode();
			if (!ConstantsUtil.HTTP_ERROR_CODE.contains(errorCode) && errorCode == HttpStatus.SC_OK) {
				String returnJsonString = HttpUtil.getEntityString(page
						.getHttpEntity());
				bbsEntity=JsonUtil.getObject(returnJsonString, BBSResultEntity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Replies of one post, one page of 10; the result replaces bbsInfoEntity.
	 */
	public Cursor getBBSInfo(String pageindex,String bbsid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cpage", pageindex);
		// The post id is sent under the name bbs.
		map.put("bbs", bbsid);
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.GET_BBS_INFO_LIST, map, false);
			int errorCode = page.getCode();
			if (!ConstantsUtil.HTTP_ERROR_CODE.contains(errorCode) && errorCode == HttpStatus.SC_OK) {
				String returnJsonString = HttpUtil.getEntityString(page
						.getHttpEntity());
				bbsInfoEntity=JsonUtil.getObject(returnJsonString, BBSInfoResultEntity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * type decides which id is sent; SeniorID and isservice are passed through unchanged.
	 */
	public Cursor getNews(String type,String pageindex,String SeniorID,String isservice) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", pageindex);
		map.put("pagesize", NewsResultEntity.pageSize);
		map.put("type", type);
		map.put("SeniorID", SeniorID);
		map.put("isservice", isservice);
		// these news types are always queried with the enterprise id
		if (type.equals("7")||type.equals("8")||type.equals("9")||type.equals("10")||type.equals("1")||type.equals("11")||type.equals("12")) {
			map.put("id", UrlConstant.ENTERPRISE_ID);
		}else {
			// For other types the user's role id is sent when a contact is stored, else the
			// enterprise id.
			if (ShareCookie.getUserContact()!=null) {
				map.put("id", String.valueOf(ShareCookie.getUserContact().getRoleid()));
			}else {
				map.put("id", UrlConstant.ENTERPRISE_ID);
			}
		}
		
		try {
			PageEntity page = ShareClient.getPageEntity(
					UrlConstant.GET_NEWS_LIST, map, false);
			int errorCode = page.getCode();
			if (!ConstantsUtil.HTTP_ERROR_CODE.contains(errorCode) && errorCode == HttpStatus.SC_OK) {
				String returnJsonString = HttpUtil.getEntityString(page
						.getHttpEntity());
				// Cleared first, so if parsing throws the field is left null rather than holding
				// the previous page.
				newsEntity = null;
				newsEntity = JsonUtil.getObject(returnJsonString,
						NewsResultEntity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Clears only mServer, mContactChatOnline and mStarEntity; the other cached results stay.
	 */
	public void onDestoryCache(){
		mServer = null ;
		mContactChatOnline = null;
		mStarEntity = null;
	}
	
	public Cursor queryChaterOnline() {
		HashMap<String, String> map = new HashMap<String, String>();
		String usr = ShareCookie.getLoginUser().getUserName();
		// The name sent is the login user name followed by the role id, e.g. "bob" and 5 give
		// "bob5".
		map.put("username",usr + ShareCookie.getUserContact().getRoleid());
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.GET_CHATER_ONLINE, map, false);
			int errorCode = page.getCode();
			if (!ConstantsUtil.HTTP_ERROR_CODE.contains(errorCode) && errorCode == HttpStatus.SC_OK) {
				String returnJsonString = HttpUtil.getEntityString(page
						.getHttpEntity());
				mContactChatOnline = JsonUtil.getObject(returnJsonString, ContactBaseWrapper.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Cursor querySuggest(String pageIndex) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("compId",
				String.valueOf(ShareCookie.getUserContact().getRoleid()));
		map.put("userid", ShareCookie.getServierUserUid());
		map.put("cpage", pageIndex);
		// Fixed page size of 10 rows per call.
		map.put("pagesize", String.valueOf(10));
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.SUGGEST_QUERY,
					map, false);
			int errorCode = page.getCode();
			if (!ConstantsUtil.HTTP_ERROR_CODE.contains(errorCode) && errorCode == HttpStatus.SC_OK) {
				String returnJsonString = HttpUtil.getEntityString(page
						.getHttpEntity());
				SuggestEntityWrapper suggestPage = JsonUtil.getObject(returnJsonString,
						SuggestEntityWrapper.class);
				// Page "1" starts a new list; later pages append their rows to the list kept so
				// far, so pages 1 and 2 with 10 rows each leave 20 rows in mSuggest.
				if ("1".equals(pageIndex)) {
					mSuggest = null;
				}
				if (mSuggest == null) {
					mSuggest = suggestPage ;
				}else{
					mSuggest.getRows().addAll(suggestPage.getRows());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Looks up one account by id and stores the parsed contact in mContact.
	 */
	public Cursor queryUserInfo(String id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("acc", id);
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.QUERY_USER_INFO, map, false);
			int errorCode = page.getCode();
			if (!ConstantsUtil.HTTP_ERROR_CODE.contains(errorCode) && errorCode == HttpStatus.SC_OK) {
				String returnJsonString = HttpUtil.getEntityString(page
						.getHttpEntity());
				mContact = JsonUtil.getObject(returnJsonString,
						ContactItemValues.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
