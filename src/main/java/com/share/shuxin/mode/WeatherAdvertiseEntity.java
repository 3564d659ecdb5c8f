/*
 * Serializable bean for one advertisement, holding its id, type and url strings with plain
 * accessors.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 天气预报页的广告（advertList.aspx 的第一条）；ShareCookie 保存到 weather_advert.ini
 */
public class WeatherAdvertiseEntity implements Serializable {

	private static final long serialVersionUID = 287566722924821777L;
	private String id;
	/** "0" 打开 advertinfo.aspx?id=，"1" 打开 url */
	private String type;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the type as text. A caller compares it with "0" or "1" to choose between the
	 * id-based page and the url.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
