/*
 * Turns a target URI plus request data into an Apache HttpClient request, with one enum constant
 * per verb. Callers pick GET or POST and call a getHttpRequestBase overload. GET puts a SendEntity
 * list into the query string, while POST sends that list, a string map or a ready entity as the
 * body. The private static helpers below do the encoding for both constants.
 */
package com.share.shuxin.http;

import android.net.Uri;

import com.share.shuxin.http.entity.SendEntity;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public enum HttpMethod {

	GET {
		@Override
		public HttpRequestBase getHttpRequestBase(URI uri,List<SendEntity> sendEntities) {
			// A null or empty list leaves the URI untouched, so no "?" is appended.
			if(sendEntities!=null&&sendEntities.size()>0){
				String params = getParams(sendEntities);
				try {
					// The encoded text is appended to the whole URI: with parameters a=1 and b=2
					// the result is uri + "?&a=1&b=2". A string that fails to parse again is
					// rethrown as IllegalArgumentException.
					uri = new URI(uri.toString()+params);
				} catch (URISyntaxException e) {
					throw new IllegalArgumentException(e.getMessage(), e);
				}
			}
			HttpGet httpGet = new HttpGet(uri);
			return httpGet;
		}

		// GET returns null from both this and the map overload; only the SendEntity list form
		// builds a request.
		@Override
		public HttpRequestBase getHttpRequestBase(URI uri,
				HttpEntity httpEntity) {
			
			return null;
		}

		@Override
		public HttpRequestBase getHttpRequestBase(URI uri,
				Map<String, String> params) {
			return null;
		}
	},
	POST {
		@Override
		public HttpRequestBase getHttpRequestBase(URI uri,List<SendEntity> sendEntities) {
			HttpPost httpost = new HttpPost(uri);
			HttpEntity entity = getEntity(sendEntities);
			
			// getEntity returns null for a null or empty list, and then the POST goes out with no
			// body.
			if(entity!=null)
			httpost.setEntity(entity);
			return httpost;
		}

		@Override
		public HttpRequestBase getHttpRequestBase(URI uri,Map<String, String> params) {
			return getRequest(uri, params);
		}

		@Override
		public HttpRequestBase getHttpRequestBase(URI uri,
				HttpEntity httpEntity) {
			HttpPost httpost = new HttpPost(uri);
			httpost.setEntity(httpEntity);
			return httpost;
		}
	};

	public abstract HttpRequestBase getHttpRequestBase(URI uri,List<SendEntity> sendEntities);
	
	public abstract HttpRequestBase getHttpRequestBase(URI uri,HttpEntity httpEntity);
	
	public abstract HttpRequestBase getHttpRequestBase(URI uri,
			Map<String, String> params);
	
	private static UrlEncodedFormEntity getEntity(List<SendEntity> sendEntities) {
		if(sendEntities!=null&&sendEntities.size()>0){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for(SendEntity sendEntity : sendEntities){
			params.add(new BasicNameValuePair(sendEntity.getParaName(), String.valueOf(sendEntity.getContenBody())));
		}
		UrlEncodedFormEntity formEntity = null;
		try {
			formEntity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure the stack trace is printed and null is returned, so POST
			// leaves the body unset.
			e.printStackTrace();
		}
		return formEntity;
		}
		return null;
	}
	private static HttpRequestBase getRequest(URI url, Map<String, String> params) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		if(params != null){
			// Field order follows the map's key iteration order. A null map still yields an empty
			// form body.
			for (String key : params.keySet()) {
				listParams.add(new BasicNameValuePair(key, params.get(key)));
			}
		}

		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(listParams, "utf-8");
			HttpPost request = new HttpPost(url);
			request.setEntity(entity);
			return request;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	private static String getParams(List<SendEntity> sendEntities) {
		StringBuilder builder=new StringBuilder("?");
		if(sendEntities!=null&&sendEntities.size()>0){
			for(SendEntity sendEntity : sendEntities){
				// Only the value is encoded, with Uri.encode; the name is appended as is. Every
				// pair gets a leading "&", the first one included.
				builder.append("&"+sendEntity.getParaName()+"="+Uri.encode(String.valueOf(sendEntity.getContenBody())));
			}
		}
		return builder.toString();
	}
	
}
