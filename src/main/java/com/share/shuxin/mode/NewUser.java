/*
 * Serializable bean holding one new user's photo file name; its only getter and setter read and
 * write that single field.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 新注册用户（OwnerList.aspx 的 rows 项）
 */
public class NewUser implements Serializable {

	private static final long serialVersionUID = 224444321003691000L;
	/** 头像文件名，位于 /Wap/ImgUpload/ 下 */
	private String headphoto;

	public String getHeadphoto() {
		return headphoto;
	}

	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}

}
