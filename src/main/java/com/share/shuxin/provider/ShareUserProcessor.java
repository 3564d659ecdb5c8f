/*
 * Sends the app's account, weather, advert, update-check, forum and feedback requests to the
 * server and turns each reply into a Uri status. Each request method reads fixed keys from a
 * ContentValues, wraps every value as a named ParamSendEntity, posts the list through
 * ShareClient.getPageEntity and then checks the HTTP code. A code in
 * ConstantsUtil.HTTP_ERROR_CODE, any other non-200 code, or an exception inside the request block
 * gives "0". A 200 reply is parsed as JSON: success gives "1", sometimes after the parsed entity
 * is stored in ShareCookie, and a reported failure gives the server's message text as the Uri.
 * Login or register must store the user contact in ShareCookie before the posting methods that
 * read its id or role id are called.
 */
package com.share.shuxin.provider;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.share.shuxin.ShareCookie;
import com.share.shuxin.http.PageEntity;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.client.ShareClient;
import com.share.shuxin.http.entity.ParamSendEntity;
import com.share.shuxin.http.entity.SendEntity;
import com.share.shuxin.mode.AdvertiseEntity;
import com.share.shuxin.mode.AdvertiseResultWrapper;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.mode.ServerResponse;
import com.share.shuxin.mode.WeatherAdvertiseEntity;
import com.share.shuxin.mode.WeatherAdvertiseResultWrapper;
import com.share.shuxin.mode.WeatherAllEntity;
import com.share.shuxin.mode.WeatherEntity;
import com.share.shuxin.ui.ActUserDate;
import com.share.shuxin.upload.UploadFile;
import com.share.shuxin.utils.ConstantsUtil;
import com.share.shuxin.utils.HttpUtil;
import com.share.shuxin.utils.JsonUtil;
import com.share.shuxin.utils.LogUtil;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareUserProcessor  
{
	private static final String LOG_TAG = "ShareUserProcessor";
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns
	 * this same object.
	 */
	private static ShareUserProcessor mInstance = new ShareUserProcessor();
	public ContactItemValues mContact;
	public ServerResponse mServer;
	public static ShareUserProcessor getInstance()
	{
		return mInstance;
	}
	
	/**
	 * <br>功能简述:广告查询接口
	 */
	public Uri weather_advert(ContentValues values)
	{ 
		// The ContentValues keys are shared column names reused here with other meanings: _auto
		// carries the page size, exprise the page number, storexml the advert type and _serverid
		// the company id. A missing key yields null from getAsString, and that null is set as the
		// parameter body.
		final String pageSize = values.getAsString("_auto");
        final String cpage = values.getAsString("exprise");
		final String type = values.getAsString("storexml");
		final String comId = values.getAsString("_serverid");
		// Parameters are added in the order cpage, type, pagesize, compId, and each one pairs a
		// form field name with its text.
		List<SendEntity> entitys = new ArrayList<SendEntity>();
		
		SendEntity epage = new ParamSendEntity();
		epage.setParaName("cpage");
		epage.setContenBody(cpage);
		entitys.add(epage);
		
		SendEntity eType = new ParamSendEntity();
		eType.setParaName("type");
		eType.setContenBody(type);
		entitys.add(eType);
		
		SendEntity eSize = new ParamSendEntity();
		eSize.setParaName("pagesize");
		eSize.setContenBody(pageSize);
		entitys.add(eSize);
		
		SendEntity eId = new ParamSendEntity();
		eId.setParaName("compId");
		eId.setContenBody(comId);
		entitys.add(eId);
		
		try {
			// Posts to POST_ADVERT with null as the second argument; advert() uses the same
			// endpoint and parameters, and only the parsing of the reply differs.
			PageEntity page = ShareClient.getPageEntity(UrlConstant.POST_ADVERT, null, entitys, false);
			final int code = page.getCode();
        	
        	// Listed error codes are logged and reported as "0" before the body is read. If a
        	// code, say 302, is neither listed nor 200, both branches are skipped and the method
        	// ends in "0" at the bottom.
        	if(ConstantsUtil.HTTP_ERROR_CODE.contains(code))
        	{
        		LogUtil.e(LOG_TAG, "ERROR CODE = "+code);
        		return Uri.parse("0");
        	}
        	
        	if(code == 200)
        	{
            	// The body is read only for a 200 code and mapped straight onto the weather-advert
            	// wrapper; a malformed body throws, and the catch below turns it into "0".
            	final String jsonString = HttpUtil.getEntityString(page.getHttpEntity());
            	final WeatherAdvertiseResultWrapper wrapper = JsonUtil.getObject(jsonString , WeatherAdvertiseResultWrapper.class);
            	
            	// Only the first row is kept, even when results reports several. If results is
            	// positive but rows is empty, get(0) throws, the catch swallows it and the method
            	// returns "0".
            	if(wrapper.getResults() > 0)
            	{
            		final WeatherAdvertiseEntity contact = wrapper.getRows().get(0);
            		// The advert itself goes into ShareCookie for other code to read; the returned
            		// Uri only signals success with "1".
            		ShareCookie.saveWeatherAdvertContact(contact);
            		return Uri.parse("1");
            	}
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
        // Reached for a non-200 code outside the error list, for a 200 reply whose results count
        // is zero or less, and after any caught exception.
        return Uri.parse("0");
	}
	
	/**
	 * <br>功能简述:广告接口
	 */
	public Uri advert(ContentValues values)
	{
		// Reads the same keys and builds the same four parameters as weather_advert. The only
		// differences are that the reply is parsed as AdvertiseResultWrapper and stored with
		// saveAdvertContact.
		final String pageSize = values.getAsString("_auto");
        final String cpage = values.getAsString("exprise");
		final String type = values.getAsString("storexml");
		final String comId = values.getAsString("_serverid");
		List<SendEntity> entitys = new ArrayList<SendEntity>();
		
		SendEntity epage = new ParamSendEntity();
		epage.setParaName("cpage");
		epage.setContenBody(cpage);
		entitys.add(epage);
		
		SendEntity eType = new ParamSendEntity();
		eType.setParaName("type");
		eType.setContenBody(type);
		entitys.add(eType);
		
		SendEntity eSize = new ParamSendEntity();
		eSize.setParaName("pagesize");
		eSize.setContenBody(pageSize);
		entitys.add(eSize);
		
		SendEntity eId = new ParamSendEntity();
		eId.setParaName("compId");
		eId.setContenBody(comId);
		entitys.add(eId);
		
		try {
			// Same endpoint as weather_advert, so a change to the request shape has to be made in
			// both methods.
			PageEntity page = ShareClient.getPageEntity(UrlConstant.POST_ADVERT, null, entitys, false);
			final int code = page.getCode();
        	
        	if(ConstantsUtil.HTTP_ERROR_CODE.contains(code))
        	{
        		LogUtil.e(LOG_TAG, "ERROR CODE = "+code);
        		return Uri.parse("0");
        	}
        	
        	if(code == 200)
        	{
            	final String jsonString = HttpUtil.getEntityString(page.getHttpEntity());
            	final AdvertiseResultWrapper wrapper = JsonUtil.getObject(jsonString , AdvertiseResultWrapper.class);
            	
            	// As in weather_advert, a positive count with an empty rows list throws inside the
            	// try and yields "0".
            	if(wrapper.getResults() > 0)
            	{
            		final AdvertiseEntity contact = wrapper.getRows().get(0);
            		ShareCookie.saveAdvertContact(contact);
            		return Uri.parse("1");
            	}
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
        // Reached for an unlisted non-200 code, a zero result count, or a caught exception.
        return Uri.parse("0");
	}
	/**
	 * <br>功能简述:查询天气 字符串集合
	 */
	public Uri weather_all(ContentValues values)
	{
		// The city identifier arrives under the usernick key and is sent as the single cityinfo
		// parameter.
		final String cityid = values.getAsString("usernick");
		List<SendEntity> entitys = new ArrayList<SendEntity>();
		
		SendEntity eX = new ParamSendEntity();
		eX.setParaName("cityinfo");
		eX.setContenBody(cityid);
		entitys.add(eX);
		
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.POST_WEATHER_ALL, null, entitys, false);
			final int code = page.getCode();
        	
        	if(ConstantsUtil.HTTP_ERROR_CODE.contains(code))
        	{
        		LogUtil.e(LOG_TAG, "ERROR CODE = "+code);
        		return Uri.parse("0");
        	}
        	
        	if(code == 200)
        	{
            	final String jsonString = HttpUtil.getEntityString(page.getHttpEntity());
            	final JSONObject object = new JSONObject(jsonString);
            	// getBoolean throws if the success field is missing, and the catch then returns
            	// "0".
            	final boolean isSucced = object.getBoolean("success");
            	if(isSucced)
            	{
            		// On success, weatherinfo holds an object. Its JSON text is parsed again into
            		// WeatherAllEntity and stored in ShareCookie.
            		WeatherAllEntity contact = JsonUtil.getObject(object.get("weatherinfo").toString(), WeatherAllEntity.class);
            		ShareCookie.saveWeatherAllContact(contact);
            		return Uri.parse("1");
            	}else
            	{
            		// On failure, the same weatherinfo field carries the server's message text,
            		// which is returned as the Uri so the caller can show it.
            		return Uri.parse(object.getString("weatherinfo")); 
            	}
            	
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
        // Reached only for an unlisted non-200 code or a caught exception, because both 200
        // branches return inside.
        return Uri.parse("0");
	}
	
	/**
	 * <br>功能简述:天气
	 * <br>功能详细描述:GPS定位发送给服务端
	 */
	public Uri weather(ContentValues values)
	{
		// The GPS coordinates come from map_x and map_y, while the usernick and storexml keys
		// carry the request type and the company id.
		final String mapX = values.getAsString("map_x");
		final String mapY = values.getAsString("map_y");
		final String type = values.getAsString("usernick");
		final String comId = values.getAsString("storexml");
		List<SendEntity> entitys = new ArrayList<SendEntity>();
		
		SendEntity eX = new ParamSendEntity();
		eX.setParaName("mapx");
		eX.setContenBody(mapX);
		entitys.add(eX);
		
		SendEntity eY = new ParamSendEntity();
		eY.setParaName("mapy");
		eY.setContenBody(mapY);
		entitys.add(eY);
		
		SendEntity eType = new ParamSendEntity();
		eType.setParaName("type");
		eType.setContenBody(type);
		entitys.add(eType);
		
		SendEntity eComId = new ParamSendEntity();
		eComId.setParaName("compId");
		eComId.setContenBody(comId);
		entitys.add(eComId);
		
		
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.POST_WEATHER, null, entitys, false);
			final int code = page.getCode();
        	
        	if(ConstantsUtil.HTTP_ERROR_CODE.contains(code))
        	{
        		LogUtil.e(LOG_TAG, "ERROR CODE = "+code);
        		return Uri.parse("0");
        	}
        	
        	if(code == 200)
        	{
            	final String jsonString = HttpUtil.getEntityString(page.getHttpEntity());
            	final JSONObject object = new JSONObject(jsonString);
            	// The success and weatherinfo keys are read in lower case, the same as
            	// weather_all.
            	final boolean isSucced = object.getBoolean("success");
            	if(isSucced)
            	{
            		// The order matters on partial failure. The WeatherEntity is saved first, so
            		// if id or title is missing, getString throws after the save and the method
            		// returns "0" with the new weather already stored.
            		WeatherEntity contact = JsonUtil.getObject(object.get("weatherinfo").toString(), WeatherEntity.class);
            		ShareCookie.saveWeatherContact(contact);
            		
            		// Stores the reply's top-level id and title beside the entity, separately from
            		// the weatherinfo object.
            		ShareCookie.setWeatherId(object.getString("id"));
            		ShareCookie.setWeatherTitle(object.getString("title"));
            		return Uri.parse("1");
            	}else
            	{
            		// As in weather_all, a false success flag puts the server's text in
            		// weatherinfo, and that text is returned as the Uri.
            		return Uri.parse(object.getString("weatherinfo")); 
            	}
            	
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
        return Uri.parse("0");
	}
	
	/**
	 * <br>功能简述:登录接口
	 */
	public Uri login(ContentValues values)
	{
		// Key mapping: usernick carries the mobile code sent as MobileCode, phone_type is sent as
		// kinds, _auto as type and _serverid as CompanyID. The marker and both version fields are
		// sent unchanged.
		final String username = values.getAsString("username");
		final String password = values.getAsString("userpass");
		final String accCode = values.getAsString("usernick");
		final String mapX = values.getAsString("map_x");
		final String mapY = values.getAsString("map_y");
		
		final String marker = values.getAsString("phone_marker");
		final String pversion = values.getAsString("phone_pversion");
		final String version = values.getAsString("phone_version");
		final String type = values.getAsString("phone_type");
		
		final String types = values.getAsString("_auto");
		final String comId = values.getAsString("_serverid");
		
		// Eleven parameters go out in the order they are built below. The password is passed
		// through under pwd with no processing in this method.
		List<SendEntity> entitys = new ArrayList<SendEntity>();
		
		SendEntity eName = new ParamSendEntity();
		eName.setParaName("acc");
		eName.setContenBody(username);
		entitys.add(eName);
		
		SendEntity ePass = new ParamSendEntity();
		ePass.setParaName("pwd");
		ePass.setContenBody(password);
		entitys.add(ePass);
		
		SendEntity eCode = new ParamSendEntity();
		eCode.setParaName("MobileCode");
		eCode.setContenBody(accCode);
		entitys.add(eCode);
		
		SendEntity ePVersion = new ParamSendEntity();
		ePVersion.setParaName("pversion");
		ePVersion.setContenBody(pversion);
		entitys.add(ePVersion);
		
		SendEntity eX = new ParamSendEntity();
		eX.setParaName("mapx");
		eX.setContenBody(mapX);
		entitys.add(eX);
		
		SendEntity eY = new ParamSendEntity();
		eY.setParaName("mapy");
		eY.setContenBody(mapY);
		entitys.add(eY);
		
		
		SendEntity eMark = new ParamSendEntity();
		eMark.setParaName("marker");
		eMark.setContenBody(marker);
		entitys.add(eMark);
		
		SendEntity eVersion = new ParamSendEntity();
		eVersion.setParaName("version");
		eVersion.setContenBody(version);
		entitys.add(eVersion);
		
        
        SendEntity eKind = new ParamSendEntity();
        eKind.setParaName("kinds");
        eKind.setContenBody(type);
        entitys.add(eKind);
        
        SendEntity eType = new ParamSendEntity();
        eType.setParaName("type");
        eType.setContenBody(types);
        entitys.add(eType);
        
        SendEntity eId = new ParamSendEntity();
        eId.setParaName("CompanyID");
        eId.setContenBody(comId);
        entitys.add(eId);
        
		try {
			// The HTTP handling matches the other requests: a listed error code gives "0", and
			// only a 200 reply is parsed.
			PageEntity page = ShareClient.getPageEntity(UrlConstant.POST_USER_LOGIN, null, entitys, false);
			final int code = page.getCode();
        	
        	if(ConstantsUtil.HTTP_ERROR_CODE.contains(code))
        	{
        		LogUtil.e(LOG_TAG, "ERROR CODE = "+code);
        		return Uri.parse("0");
        	}
        	
        	if(code == 200)
        	{
            	final String jsonString = HttpUtil.getEntityString(page.getHttpEntity());
            	final JSONObject object = new JSONObject(jsonString);
            	// The lower-case success key is used here, so a reply with different casing makes
            	// getBoolean throw and produces "0".
            	final boolean isSucced = object.getBoolean("success");
            	if(isSucced)
            	{
            		// On success, msg holds the user object rather than text. It is parsed again
            		// into ContactItemValues, its id is stored as the server user uid, and then
            		// the whole contact is saved. sendInfoBBS, sendBBS, sendSale and suggestPost
            		// later read these values back from ShareCookie.
            		ContactItemValues contact = JsonUtil.getObject(object.get("msg").toString(), ContactItemValues.class);
            		ShareCookie.setServierUserUid(contact.getId()); 
            		ShareCookie.saveUserContact(contact);
            		return Uri.parse("1");
            	}else
            	{
            		// On failure, msg is a plain string, and it is returned as the Uri for
            		// display.
            		return Uri.parse(object.getString("msg")); 
            	}
            	
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
        return Uri.parse("0");
	}
	
	/**
	 * <br>功能简述:检测更新
	 */
	public Uri checkUpdate(ContentValues values)
	{
		 // _auto gives the request type, storexml gives the number sent as Number, and _serverid
		 // gives the company id sent as ComID.
		 final String type = values.getAsString("_auto");
		 final String number = values.getAsString("storexml");
		 final String comid = values.getAsString("_serverid");
		 
		 List<SendEntity> entitys = new ArrayList<SendEntity>();
		 
		 SendEntity paramtype = new ParamSendEntity();
		 paramtype.setParaName("type");
		 paramtype.setContenBody(type);
		 entitys.add(paramtype);
		 
		 SendEntity paramnumber = new ParamSendEntity();
		 paramnumber.setParaName("Number");
		 paramnumber.setContenBody(number);
		 entitys.add(paramnumber);
		 
		 SendEntity paramcomid = new ParamSendEntity();
		 paramcomid.setParaName("ComID");
		 paramcomid.setContenBody(comid);
		 entitys.add(paramcomid);
		 
		 
		 try {
				PageEntity page = ShareClient.getPageEntity(UrlConstant.CHECK_UPDATE_APP, null, entitys, false);
				final int code = page.getCode();
	        	
	        	if(ConstantsUtil.HTTP_ERROR_CODE.contains(code))
	        	{
	        		LogUtil.e(LOG_TAG, "ERROR CODE = "+code);
	        		return Uri.parse("0");
	        	}
	        	
	        	if(code == 200)
	        	{
	            	final String jsonString = HttpUtil.getEntityString(page.getHttpEntity());
	            	// Unlike login, the body is mapped directly onto ServerResponse with no
	            	// JSONObject step. The reply therefore needs fields matching ServerResponse,
	            	// which isSuccess and getMsg read.
	            	final ServerResponse response = JsonUtil.getObject(jsonString , ServerResponse.class);
	            	
	            	// Success gives "1", and otherwise msg becomes the Uri. If msg is null,
	            	// Uri.parse throws a NullPointerException, and the catch turns it into "0".
	            	return response.isSuccess() ? Uri.parse("1") : Uri.parse(response.getMsg());
	            	
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
	        return Uri.parse("0");
	}
	
	
	/**
	 * <br>功能简述:修改密码
	 */
	public Uri upUserPass(ContentValues values)
	{
		 // The old password comes from userpass and is sent as oldpwd. The new one comes from
		 // new_pass and is sent as pwd, next to the account, type and company id.
		 final String type = values.getAsString("_auto");
		 final String acc = values.getAsString("username");
		 final String pwd = values.getAsString("new_pass");
		 final String oldpwd = values.getAsString("userpass");
		 final String companyid = values.getAsString("_serverid");
		 
		 List<SendEntity> entitys = new ArrayList<SendEntity>();
		 
		 SendEntity paramtype = new ParamSendEntity();
		 paramtype.setParaName("type");
		 paramtype.setContenBody(type);
		 entitys.add(paramtype);
		 
		 SendEntity paramacc = new ParamSendEntity();
		 paramacc.setParaName("acc");
		 paramacc.setContenBody(acc);
		 entitys.add(paramacc);
		 
		 SendEntity parampwd = new ParamSendEntity();
		 parampwd.setParaName("pwd");
		 parampwd.setContenBody(pwd);
		 entitys.add(parampwd);
		 
		 SendEntity paramoldpwd = new ParamSendEntity();
		 paramoldpwd.setParaName("oldpwd");
		 paramoldpwd.setContenBody(oldpwd);
		 entitys.add(paramoldpwd);
		 
		 SendEntity paramcompanyid = new ParamSendEntity();
		 paramcompanyid.setParaName("companyid");
		 paramcompanyid.setContenBody(companyid);
		 entitys.add(paramcompanyid);
		 
		 
		 try {
				PageEntity page = ShareClient.getPageEntity(UrlConstant.UP_USER_PASS, null, entitys, false);
				final int code = page.getCode();
	        	
	        	if(ConstantsUtil.HTTP_ERROR_CODE.contains(code))
	        	{
	        		LogUtil.e(LOG_TAG, "ERROR CODE = "+code);
	        		return Uri.parse("0");
	        	}
	        	
	        	if(code == 200)
	        	{
	            	final String jsonString = HttpUtil.getEntityString(page.getHttpEntity());
	            	// The result handling matches checkUpdate: "1" on success, the server message
	            	// on a reported failure, and "0" on an HTTP error or exception.
	            	final ServerResponse response = JsonUtil.getObject(jsonString , ServerResponse.class);
	            	
	            	return response.isSuccess() ? Uri.parse("1") : Uri.parse(response.getMsg());
	            	
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
	        return Uri.parse("0");
	}
	
	
	/**
	 * <br>功能简述:修改用户资料
	 */
	public Uri getUserdate(ContentValues values)
	{
		 final String type = values.getAsString("_auto");
		 // The head photo value has three cases. A path starting with "/" is a local file, which
		 // is uploaded first and replaced by the returned name. An empty or null value reuses the
		 // name remembered in ActUserDate. Any other text is sent unchanged as an existing image
		 // name.
		 String Headphoto = values.getAsString("userheadphoto");
		 
		 if(!StringUtil.isNullOrEmpty(Headphoto))
		 {
		     if(Headphoto.startsWith("/"))//本地上传的图片
		     {
		         Headphoto = upLoadHeadImage(Headphoto);
		         // An upload failure stops the method before the profile request is built, so no
		         // profile update is sent without its photo.
		         if(StringUtil.isNullOrEmpty(Headphoto)) return Uri.parse("0");
		     
		         // The uploaded name is remembered so that a later save with an empty photo value
		         // sends the same name again.
		         ActUserDate.setHeadImageName(Headphoto);
		     }
		 }
		 else
		 {
		     Headphoto = ActUserDate.getHeadImageName();
		 }

		 
		 // _loginjid carries the user id and storexml the code number sent as codeNo; the
		 // remaining keys map directly onto the profile fields of the same meaning.
		 final String ComID = values.getAsString("_serverid");
		 final String userid = values.getAsString("_loginjid");
		 final String email = values.getAsString("useremail");
		 final String name = values.getAsString("username");
		 final String Phone = values.getAsString("phone");
		 final String companyName = values.getAsString("usercompany");
		 final String duty = values.getAsString("userduty");
		 final String sex = values.getAsString("usersex");
		 final String birthday = values.getAsString("userbirthday");
		 final String signature = values.getAsString("signature");
		 final String codeNo = values.getAsString("storexml");
		 
		 // Thirteen parameters are sent, beginning with type and the resolved Headphoto value.
		 List<SendEntity> entitys = new ArrayList<SendEntity>();
		 
		 SendEntity paramtype = new ParamSendEntity();
		 paramtype.setParaName("type");
		 paramtype.setContenBody(type);
		 entitys.add(paramtype);
		 
		 SendEntity paramHeadphoto = new ParamSendEntity();
		 paramHeadphoto.setParaName("Headphoto");
		 paramHeadphoto.setContenBody(Headphoto);
		 entitys.add(paramHeadphoto);
		 
		 SendEntity paramComID = new ParamSendEntity();
		 paramComID.setParaName("ComID");
		 paramComID.setContenBody(ComID);
		 entitys.add(paramComID);
		 
		 SendEntity paramuserid = new ParamSendEntity();
		 paramuserid.setParaName("userid");
		 paramuserid.setContenBody(userid);
		 entitys.add(paramuserid);
		 
		 SendEntity paramemail = new ParamSendEntity();
		 paramemail.setParaName("email");
		 paramemail.setContenBody(email);
		 entitys.add(paramemail);
		 
		 SendEntity paramname = new ParamSendEntity();
		 paramname.setParaName("name");
		 paramname.setContenBody(name);
		 entitys.add(paramname);
		 
		 SendEntity paramPhone = new ParamSendEntity();
		 paramPhone.setParaName("Phone");
		 paramPhone.setContenBody(Phone);
		 entitys.add(paramPhone);
		 
		 SendEntity paramcompanyName = new ParamSendEntity();
		 paramcompanyName.setParaName("companyName");
		 paramcompanyName.setContenBody(companyName);
		 entitys.add(paramcompanyName);
		 
		 SendEntity paramduty = new ParamSendEntity();
		 paramduty.setParaName("duty");
		 paramduty.setContenBody(duty);
		 entitys.add(paramduty);
		 
		 SendEntity paramsex = new ParamSendEntity();
		 paramsex.setParaName("sex");
		 paramsex.setContenBody(sex);
		 entitys.add(paramsex);
		 
		 
		 SendEntity parambirthday = new ParamSendEntity();
		 parambirthday.setParaName("birthday");
		 parambirthday.setContenBody(birthday);
		 entitys.add(parambirthday);
		 
		 SendEntity paramsignature = new ParamSendEntity();
		 paramsignature.setParaName("signature");
		 paramsignature.setContenBody(signature);
		 entitys.add(paramsignature);
		 
		 SendEntity paramcodeNo = new ParamSendEntity();
		 paramcodeNo.setParaName("codeNo");
		 paramcodeNo.setContenBody(codeNo);
		 entitys.add(paramcodeNo);
		 
		 
		 try {
				PageEntity page = ShareClient.getPageEntity(UrlConstant.POST_GET_USERDATE, null, entitys, false);
				final int code = page.getCode();
	        	
	        	if(ConstantsUtil.HTTP_ERROR_CODE.contains(code))
	        	{
	        		LogUtil.e(LOG_TAG, "ERROR CODE = "+code);
	        		return Uri.parse("0");
	        	}
	        	
	        	if(code == 200)
	        	{
	            	final String jsonString = HttpUtil.getEntityString(page.getHttpEntity());
	            	// As with the other ServerResponse replies, a null msg on failure reaches
	            	// Uri.parse and ends as "0" through the catch.
	            	final ServerResponse response = JsonUtil.getObject(jsonString , ServerResponse.class);
	            	
	            	return response.isSuccess() ? Uri.parse("1") : Uri.parse(response.getMsg());
	            	
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
	        return Uri.parse("0");
	}
	
	/**
	 * <br>功能简述:删除聊天贴
	 */
	public Uri bbs_info_delete(ContentValues values)
	{
		 // Sends a delete for one comment: the image path, post id, comment id and creator id come
		 // from the caller. type is fixed to del, and CompanyID is UrlConstant.ENTERPRISE_ID
		 // rather than a value from the ContentValues.
		 final String path = values.getAsString("Img");
		 final String bbsid = values.getAsString("bbsid");
		 final String bbscommentid = values.getAsString("commID");
		 final String sendCreate = values.getAsString("sendCreate");
		 
		 
		 List<SendEntity> entitys = new ArrayList<SendEntity>();
		 
		 SendEntity pathval = new ParamSendEntity();
		 pathval.setParaName("Img");
		 pathval.setContenBody(path);
		 entitys.add(pathval);
		 
		 SendEntity bID = new ParamSendEntity();
		 bID.setParaName("bbsid");
		 bID.setContenBody(bbsid);
		 entitys.add(bID);
		 
		 SendEntity commID = new ParamSendEntity();
		 commID.setParaName("bbscommentid");
		 commID.setContenBody(bbscommentid);
		 entitys.add(commID);
		 
		 SendEntity uID = new ParamSendEntity();
		 uID.setParaName("SendCreate");
		 uID.setContenBody(sendCreate);
		 entitys.add(uID);
		 
		 SendEntity type = new ParamSendEntity();
		 type.setParaName("type");
		 type.setContenBody("del");
		 entitys.add(type);
		 
		 
		 SendEntity eComId = new ParamSendEntity();
		 eComId.setParaName("CompanyID");
		 eComId.setContenBody(UrlConstant.ENTERPRISE_ID);
		 entitys.add(eComId);
		 
		 
		 try {
				PageEntity page = ShareClient.getPageEntity(UrlConstant.POST_BBS_INFO_DELETE, null, entitys, false);
				final int code = page.getCode();
	        	
	        	if(ConstantsUtil.HTTP_ERROR_CODE.contains(code))
	        	{
	        		LogUtil.e(LOG_TAG, "ERROR CODE = "+code);
	        		return Uri.parse("0");
	        	}
	        	
	        	if(code == 200)
	        	{
	            	final String jsonString = HttpUtil.getEntityString(page.getHttpEntity());
	            	// This endpoint's reply is read with capitalised Success and Msg keys, unlike
	            	// the lower-case success and msg read by login and register. If the casing
	            	// does not match, getBoolean throws and the catch yields "0".
	            	final JSONObject object = new JSONObject(jsonString); 
	            	boolean isSucced = object.getBoolean("Success"); 
	            	if(isSucced)
	            	{
	            		Log.i("TAG", "isSucced");
	            		return Uri.parse("1");
	            	}else
	            	{
	            		// Reads the failure text from Msg, keeping the capitalised casing used for
	            		// Success.
	            		return Uri.parse(object.getString("Msg")); 
	            	}
	            	
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
	        return Uri.parse("0");
	}
	
	/**
	 * <br>功能简述:删除论坛贴
	 */
	public Uri bbs_delete(ContentValues values)
	{
		 // The post id arrives under the _loginjid key and the creator id under _serverid; they
		 // are sent as bbsid and SendCreate.
		 final String bbsid = values.getAsString("_loginjid");
		 final String uid = values.getAsString("_serverid");
		 
		 List<SendEntity> entitys = new ArrayList<SendEntity>();
		 
		 
		 SendEntity bID = new ParamSendEntity();
		 bID.setParaName("bbsid");
		 bID.setContenBody(bbsid);
		 entitys.add(bID);
		 
		 SendEntity uID = new ParamSendEntity();
		 uID.setParaName("SendCreate");
		 uID.setContenBody(uid);
		 entitys.add(uID);
		 
		 // As in bbs_info_delete, type is fixed to del and the company id comes from UrlConstant,
		 // not from the caller.
		 SendEntity type = new ParamSendEntity();
		 type.setParaName("type");
		 type.setContenBody("del");
		 entitys.add(type);
		 
		 
		 SendEntity eComId = new ParamSendEntity();
		 eComId.setParaName("CompanyID");
		 eComId.setContenBody(UrlConstant.ENTERPRISE_ID);
		 entitys.add(eComId);
		 
		 
		 try {
				PageEntity page = ShareClient.getPageEntity(UrlConstant.POST_BBS_DELETE, null, entitys, false);
				final int code = page.getCode();
	        	
	        	if(ConstantsUtil.HTTP_ERROR_CODE.contains(code))
	        	{
	        		LogUtil.e(LOG_TAG, "ERROR CODE = "+code);
	        		return Uri.parse("0");
	        	}
	        	
	        	if(code == 200)
	        	{
	            	final String jsonString = HttpUtil.getEntityString(page.getHttpEntity());
	            	final JSONObject object = new JSONObject(jsonString); 
	            	// Reads the same capitalised Success and Msg keys as bbs_info_delete.
	            	boolean isSucced = object.getBoolean("Success"); 
	            	if(isSucced)
	            	{
	            		Log.i("TAG", "isSucced");
	            		return Uri.parse("1");
	            	}else
	            	{
	            		return Uri.parse(object.getString("Msg")); 
	            	}
	            	
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
	        return Uri.parse("0");
	}
	
	
	/**
	 * <br>功能简述:注册接口
	 */
	public Uri register(ContentValues values)
	{
		// _loginjid supplies the value sent as codeno and usernick the one sent as accCode. type
		// is fixed to reg, and comid comes from ENTERPRISE_ID.
		final String houseUser = values.getAsString("_loginjid");
		final String user = values.getAsString("username");
		final String pass = values.getAsString("userpass");
		final String accCode = values.getAsString("usernick");
		List<SendEntity> entitys = new ArrayList<SendEntity>();
		
		SendEntity eName = new ParamSendEntity();
		eName.setParaName("acc");
		eName.setContenBody(user);
		entitys.add(eName);
		
		SendEntity ePass = new ParamSendEntity();
		ePass.setParaName("pwd");
		ePass.setContenBody(pass);
		entitys.add(ePass);
		
		SendEntity eCode = new ParamSendEntity();
		eCode.setParaName("accCode");
		eCode.setContenBody(accCode);
		entitys.add(eCode);
		
		SendEntity eCodeNo = new ParamSendEntity();
		eCodeNo.setParaName("codeno");
		eCodeNo.setContenBody(houseUser);
		entitys.add(eCodeNo);
		
        SendEntity eType = new ParamSendEntity();
        eType.setParaName("type");
        eType.setContenBody("reg");
        entitys.add(eType);
        
        SendEntity eComId = new ParamSendEntity();
        eComId.setParaName("comid");
        eComId.setContenBody(UrlConstant.ENTERPRISE_ID);
        entitys.add(eComId);
		
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.POST_USER_REGISTER, null, entitys, false);
			final int code = page.getCode();
        	
        	if(ConstantsUtil.HTTP_ERROR_CODE.contains(code))
        	{
        		LogUtil.e(LOG_TAG, "ERROR CODE = "+code);
        		return Uri.parse("0");
        	}
        	
        	if(code == 200)
        	{
            	final String jsonString = HttpUtil.getEntityString(page.getHttpEntity());
            	 
            	final JSONObject object = new JSONObject(jsonString); 
            	// Reads lower-case success and msg, as login does.
            	boolean isSucced = object.getBoolean("success"); 
            	if(isSucced)
            	{
            	   // A successful registration stores the returned user exactly as login does, uid
            	   // first and then the contact, leaving ShareCookie in the same state a login
            	   // would.
            	   ContactItemValues contact = JsonUtil.getObject(object.get("msg").toString(), ContactItemValues.class);
                   ShareCookie.setServierUserUid(contact.getId()); 
                    
                   ShareCookie.saveUserContact(contact);
            		return Uri.parse("1");
            	}else
            	{
            		return Uri.parse(object.getString("msg")); 
            	}
            	
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
        return Uri.parse("0");
	}
	 

	/**
	 * <br>功能简述:发表信息
	 */
	public Uri sendInfoBBS(ContentValues values)
	{
		 // A path starting with "/" is uploaded and replaced by the server's image name, and an
		 // upload failure returns "0" before anything is posted. An empty or null path is sent as
		 // an empty string, and any other text is sent unchanged.
		 String path = values.getAsString("Img");
		 if(!StringUtil.isNullOrEmpty(path))
         {
             if(path.startsWith("/"))//本地上传的图片
             {
                 path = upLoadHeadImage(path);
                 if(StringUtil.isNullOrEmpty(path)) return Uri.parse("0");
             }
         }
		 else
         {
             path="";
         }
		 
		 // The post text, post id, position label and the two map coordinates are read unchanged
		 // from the ContentValues.
		 final String info = values.getAsString("Info");
		 final String bbsid = values.getAsString("bbsid");
		 final String Position = values.getAsString("Position");
		 final String MapJD = values.getAsString("MapJD");
		 final String MapWD = values.getAsString("MapWD");
		 
		 List<SendEntity> entitys = new ArrayList<SendEntity>();
		 
		 SendEntity head = new ParamSendEntity();
		 head.setParaName("SendCreate");
		 // The creator id comes from the user contact stored at login or register. This call sits
		 // outside the try, so if getUserContact returns null, the NullPointerException reaches
		 // the caller instead of becoming "0".
		 head.setContenBody(ShareCookie.getUserContact().getId());
		 entitys.add(head);
		 
		 SendEntity idBean = new ParamSendEntity();
		 idBean.setParaName("CompanyID");
		 idBean.setContenBody(UrlConstant.ENTERPRISE_ID);
		 entitys.add(idBean);
		 
		 SendEntity infoBean = new ParamSendEntity();
		 infoBean.setParaName("Info");
		 infoBean.setContenBody(info);
		 entitys.add(infoBean);
		 
		 SendEntity imageBean = new ParamSendEntity();
		 imageBean.setParaName("Img");
		 imageBean.setContenBody(path);
		 entitys.add(imageBean);
		 
		 SendEntity positionVal = new ParamSendEntity();
		 positionVal.setParaName("Position");
		 positionVal.setContenBody(Position);
		 entitys.add(positionVal);
		 
		 SendEntity mapJD = new ParamSendEntity();
		 mapJD.setParaName("MapJD");
		 mapJD.setContenBody(MapJD);
		 entitys.add(mapJD);
		 
		 SendEntity  mapWD= new ParamSendEntity();
		 mapWD.setParaName("MapWD");
		 mapWD.setContenBody(MapWD);
		 entitys.add(mapWD);
		 
		 
		 SendEntity infoID = new ParamSendEntity();
		 infoID.setParaName("bbsid");
		 infoID.setContenBody(bbsid);
		 entitys.add(infoID);
		 
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.POST_SEND_INFO_BBS, null, entitys, false);
			final int code = page.getCode();
        	
        	if(ConstantsUtil.HTTP_ERROR_CODE.contains(code))
        	{
        		LogUtil.e(LOG_TAG, "ERROR CODE = "+code);
        		return Uri.parse("0");
        	}
        	
        	if(code == 200)
        	{
            	final String jsonString = HttpUtil.getEntityString(page.getHttpEntity());
            	final ServerResponse response = JsonUtil.getObject(jsonString , ServerResponse.class);
            	
            	// The reply is handled like checkUpdate: "1", the server message, or "0" from the
            	// HTTP checks or the catch.
            	return response.isSuccess() ? Uri.parse("1") : Uri.parse(response.getMsg());
            	
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
        return Uri.parse("0");
	}
	
	/**
	 * <br>功能简述:发表bbs
	 */
	public Uri sendBBS(ContentValues values)
	{
		 // Image handling is the same as in sendInfoBBS: upload local paths, send an empty string
		 // when there is no path, and pass other text through.
		 String path = values.getAsString("Img");
		 if(!StringUtil.isNullOrEmpty(path))
         {
             if(path.startsWith("/"))//本地上传的图片
             {
                 path = upLoadHeadImage(path);
                 if(StringUtil.isNullOrEmpty(path)) return Uri.parse("0");
             }
         }
		 else
         {
             path="";
         }
		 
		 final String info = values.getAsString("Info");
		 // The type id under typeid is sent as bbsid, and the Sounds value is passed through
		 // unchanged.
		 final String bbsIDs = values.getAsString("typeid");
		 final String sound = values.getAsString("Sounds");
		 
		 List<SendEntity> entitys = new ArrayList<SendEntity>();
		 
		 SendEntity head = new ParamSendEntity();
		 head.setParaName("SendCreate");
		 // As in sendInfoBBS, this read of the stored contact is outside the try and needs a prior
		 // login or register.
		 head.setContenBody(ShareCookie.getUserContact().getId());
		 entitys.add(head);
		 
		 SendEntity idBean = new ParamSendEntity();
		 idBean.setParaName("CompanyID");
		 idBean.setContenBody(UrlConstant.ENTERPRISE_ID);
		 entitys.add(idBean);
		 
		 SendEntity bbsID = new ParamSendEntity();
		 bbsID.setParaName("bbsid");
		 bbsID.setContenBody(bbsIDs);
		 entitys.add(bbsID);
		 
		 
		 SendEntity infoBean = new ParamSendEntity();
		 infoBean.setParaName("Info");
		 infoBean.setContenBody(info);
		 entitys.add(infoBean);
		 
		 SendEntity imageBean = new ParamSendEntity();
		 imageBean.setParaName("Img");
		 imageBean.setContenBody(path);
		 entitys.add(imageBean);
		 
		 SendEntity Sounds = new ParamSendEntity();
		 Sounds.setParaName("Sounds");
		 Sounds.setContenBody(sound);
		 entitys.add(Sounds);
		 
		 SendEntity Position = new ParamSendEntity();
		 Position.setParaName("Position");
		 Position.setContenBody("四川成都武侯");
		 entitys.add(Position);
		 
		 SendEntity MapJD = new ParamSendEntity();
		 MapJD.setParaName("MapJD");
		 MapJD.setContenBody("12.213");
		 entitys.add(MapJD);
		 
		 SendEntity  MapWD= new ParamSendEntity();
		 MapWD.setParaName("MapWD");
		 MapWD.setContenBody("132.2");
		 entitys.add(MapWD);
		 
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.POST_BBS, null, entitys, false);
			final int code = page.getCode();
        	
        	if(ConstantsUtil.HTTP_ERROR_CODE.contains(code))
        	{
        		LogUtil.e(LOG_TAG, "ERROR CODE = "+code);
        		return Uri.parse("0");
        	}
        	
        	if(code == 200)
        	{
            	final String jsonString = HttpUtil.getEntityString(page.getHttpEntity());
            	final ServerResponse response = JsonUtil.getObject(jsonString , ServerResponse.class);
            	
            	// The same ServerResponse handling applies as in the other posting methods.
            	return response.isSuccess() ? Uri.parse("1") : Uri.parse(response.getMsg());
            	
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
        return Uri.parse("0");
	}
	
	/**
	 * <br>功能简述:发表求购
	 */
	public Uri sendSale(ContentValues values)
	{
		 // The image is read under the lower-case key image rather than Img, but it is still sent
		 // as Img. The upload rules are the same as in sendInfoBBS.
		 String path = values.getAsString("image");
		 if(!StringUtil.isNullOrEmpty(path))
         {
             if(path.startsWith("/"))//本地上传的图片
             {
                 path = upLoadHeadImage(path);
                 if(StringUtil.isNullOrEmpty(path)) return Uri.parse("0");
             }
         }
		 else
         {
             path="";
         }
		 
		 final String title = values.getAsString("title");
		 final String info = values.getAsString("info");
		 
		 List<SendEntity> entitys = new ArrayList<SendEntity>();
		 
		 SendEntity head = new ParamSendEntity();
		 head.setParaName("SendCreate");
		 // Both the creator id and the role id come from the stored contact, read twice outside
		 // the try, so a missing contact throws to the caller.
		 head.setContenBody(ShareCookie.getUserContact().getId());
		 entitys.add(head);
		 
		 SendEntity idBean = new ParamSendEntity();
		 idBean.setParaName("RoleID");
		 // The role id is converted to text with String.valueOf before it is set as the RoleID
		 // body.
		 idBean.setContenBody(String.valueOf(ShareCookie.getUserContact().getRoleid()));
		 entitys.add(idBean);
		 
		 SendEntity titleBean = new ParamSendEntity();
		 titleBean.setParaName("Title");
		 titleBean.setContenBody(title);
		 entitys.add(titleBean);
		 
		 SendEntity infoBean = new ParamSendEntity();
		 infoBean.setParaName("Info");
		 infoBean.setContenBody(info);
		 entitys.add(infoBean);
		 
		 SendEntity imageBean = new ParamSendEntity();
		 imageBean.setParaName("Img");
		 imageBean.setContenBody(path);
		 entitys.add(imageBean);
		 
		 
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.POST_SALE, null, entitys, false);
			final int code = page.getCode();
        	
        	if(ConstantsUtil.HTTP_ERROR_CODE.contains(code))
        	{
        		LogUtil.e(LOG_TAG, "ERROR CODE = "+code);
        		return Uri.parse("0");
        	}
        	
        	if(code == 200)
        	{
            	final String jsonString = HttpUtil.getEntityString(page.getHttpEntity());
            	final ServerResponse response = JsonUtil.getObject(jsonString , ServerResponse.class);
            	
            	// "1" on success, the server message on failure, and "0" on HTTP error or
            	// exception.
            	return response.isSuccess() ? Uri.parse("1") : Uri.parse(response.getMsg());
            	
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
        return Uri.parse("0");
	}
	
	
	
	/**
	 * Uploads a local file to UPLOAD_IMG and returns the name the server assigns, or null on
	 * failure. getUserdate, sendInfoBBS, sendBBS and sendSale all call it, for profile photos and
	 * post images alike. UploadFile.postFile returns the raw reply text, which is parsed as
	 * ServerResponse. An empty path skips the upload and returns null, and so does an exception
	 * such as an unreadable file or a reply that is not valid JSON. Callers treat a null or empty
	 * result as failure and return "0" without sending their main request.
	 */
	private String upLoadHeadImage(String path)
	{
	    String resPath = null ;
	    if(!StringUtil.isNullOrEmpty(path))
	    {
	        try {
	            resPath = UploadFile.postFile(UrlConstant.UPLOAD_IMG, path);
	            ServerResponse response = JsonUtil.getObject(resPath , ServerResponse.class);
	            
	            // A successful response replaces the result with its msg, which callers send on as
	            // the image name; a failure response gives null.
	            if(response.isSuccess())
	            {
	                resPath = response.getMsg();
	            }
	            else
	            {
	                resPath = null ;
	            }
	            
            } catch (Exception e) {
                // resPath is cleared here because, without it, the raw reply text assigned before
                // the parse failed would be returned as if it were an image name.
                resPath = null ;
                e.printStackTrace();
            }
	    }
	    
	    return resPath;
	}
	
	/**
	 * <br>功能简述:提建议
	 */
	public Uri suggestPost(ContentValues values)
	{
		// Key mapping: username is sent as Marker, usernick as Version, useremail as the
		// suggestion text Info, storexml as LinkUser and phone as LinkPhone.
		final String name = values.getAsString("username");
		final String version = values.getAsString("usernick");
		final String content = values.getAsString("useremail");
		final String LinkUser = values.getAsString("storexml");
		final String LinkPhone = values.getAsString("phone");
		
		List<SendEntity> entitys = new ArrayList<SendEntity>();
		
		SendEntity eUserId = new ParamSendEntity();
		eUserId.setParaName("UserID");
		// UserID is the uid stored by login or register, read from ShareCookie rather than from
		// the ContentValues.
		eUserId.setContenBody(ShareCookie.getServierUserUid());
		entitys.add(eUserId);
		
		SendEntity eId = new ParamSendEntity();
		eId.setParaName("CompanyID");
		// getUserContact is called outside the try, so if no contact is stored, the exception
		// reaches the caller rather than becoming "0".
		eId.setContenBody(String.valueOf(ShareCookie.getUserContact().getRoleid()));
		entitys.add(eId);
		
		SendEntity eInfo = new ParamSendEntity();
		eInfo.setParaName("Info");
		eInfo.setContenBody(content);
		entitys.add(eInfo);
		
		SendEntity eMark = new ParamSendEntity();
		eMark.setParaName("Marker");
		eMark.setContenBody(name);
		entitys.add(eMark);
		
        SendEntity eKind = new ParamSendEntity();
        eKind.setParaName("kinds");
        // kinds and Type are literals, so every suggestion is sent with the same two values
        // whatever the ContentValues contain.
        eKind.setContenBody("Android");
        entitys.add(eKind);
		
		SendEntity eVersion = new ParamSendEntity();
		eVersion.setParaName("Version");
		eVersion.setContenBody(version);
		entitys.add(eVersion);
		
        SendEntity eType = new ParamSendEntity();
        eType.setParaName("Type");
        eType.setContenBody("1");
        entitys.add(eType);
		
		SendEntity eLinkUser = new ParamSendEntity();
		eLinkUser.setParaName("LinkUser");
		eLinkUser.setContenBody(LinkUser);
		entitys.add(eLinkUser);
		
		SendEntity eLinkPhone = new ParamSendEntity();
		eLinkPhone.setParaName("LinkPhone");
		eLinkPhone.setContenBody(LinkPhone);
		entitys.add(eLinkPhone);
		 
		try {
			PageEntity page = ShareClient.getPageEntity(UrlConstant.SUGGEST_POST, null, entitys, null);
			final int code = page.getCode();
        	
        	if(ConstantsUtil.HTTP_ERROR_CODE.contains(code))
        	{
        		LogUtil.e(LOG_TAG, "ERROR CODE = "+code);
        		return Uri.parse("0");
        	}
        	
        	if(code == 200)
        	{
            	final String jsonString = HttpUtil.getEntityString(page.getHttpEntity());
            	final ServerResponse response = JsonUtil.getObject(jsonString , ServerResponse.class);
            	
            	// Like the other ServerResponse replies, success gives "1" and failure gives the
            	// server message, with "0" for HTTP errors and caught exceptions.
            	return response.isSuccess() ? Uri.parse("1") : Uri.parse(response.getMsg());
            	
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
        return Uri.parse("0");
	}
}
