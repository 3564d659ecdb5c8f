/*
 * Reads an Apache HttpClient entity body through EntityUtils, either as raw bytes or as text,
 * using UTF-8 only when the entity declares no charset of its own.
 */
package com.share.shuxin.utils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * 将http请求数据转换成字符串
 * 
 * 
 */
public class HttpUtil {
	public static final String DEFAULT_ENCODING = "UTF-8";

	public static String getEntityString(HttpEntity httpEntity)
			throws ParseException, IOException {
		return EntityUtils.toString(httpEntity, DEFAULT_ENCODING);
	}

	public static byte[] getEntityByteArray(HttpEntity httpEntity)
			throws ParseException, IOException {
		return EntityUtils.toByteArray(httpEntity);
	}
}
