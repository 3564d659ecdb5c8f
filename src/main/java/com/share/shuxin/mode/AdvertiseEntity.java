/*
 * A single advertisement with an id, a link type, a target URL, a title and a picture file name,
 * all held as strings. It is Serializable, so a list of these can be written to a file and read
 * back whole.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 广告（advertList.aspx 的 rows 项）；ShareCookie 保存到 advert.ini
 */
public class AdvertiseEntity implements Serializable {

	private static final long serialVersionUID = 902081761294625753L;
	/**
	 * The id the type "0" link refers to; it is stored as a string, not a number.
	 */
	private String id;
	/** "0" 打开 advertinfo.aspx?id=，"1" 打开 url */
	private String type;
	/**
	 * The link opened when type is "1"; for type "0" it is not used.
	 */
	private String url;
	private String title;
	/** 图片文件名，位于 /ImgUpload/ 下 */
	private String imgurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

}
