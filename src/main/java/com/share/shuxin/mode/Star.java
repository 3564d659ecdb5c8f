/*
 * Serializable bean for one service star: id, photo file name, name, ogrn and info, all stored as
 * strings. StarEntity carries a list of these.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 服务之星
 */
public class Star implements Serializable {

	private static final long serialVersionUID = -7600874764803789674L;
	private String id;
	/** 照片文件名，位于 /ImgUpload/ 下 */
	private String imgurl;
	private String name;
	/** 部门 */
	private String ogrn;
	private String info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns only the file name. To load the photo, a caller must put the /ImgUpload/ path in
	 * front of it.
	 */
	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOgrn() {
		return ogrn;
	}

	public void setOgrn(String ogrn) {
		this.ogrn = ogrn;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
