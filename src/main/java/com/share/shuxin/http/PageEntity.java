/*
 * Holds an integer code and an HttpEntity, both set once in the constructor and then only read
 * through getters.
 */
package com.share.shuxin.http;

import org.apache.http.HttpEntity;

public class PageEntity {

	private final int code;
	
	private final HttpEntity httpEntity;

	public PageEntity(int code, HttpEntity httpEntity) {
		super();
		this.code = code;
		this.httpEntity = httpEntity;
	}

	public int getCode() {
		return code;
	}

	public HttpEntity getHttpEntity() {
		return httpEntity;
	}
	
}
