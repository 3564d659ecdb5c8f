/*
 * Shared identity of a contact: a chat account, a display name and an avatar file name.
 * ContactItemValues extends it to hold the signed-in user, so these three fields are private here
 * and are reached through the accessors.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 联系人基本信息（MyRosterList.aspx 返回的 myfriend / mykf 列表项）
 */
public class ContactBase implements Serializable {

	/**
	 * Both this class and its subclass declare their own serialVersionUID, so each must stay
	 * stable for saved data to load.
	 */
	private static final long serialVersionUID = 3074358497352615197L;
	/** XMPP帐号，如 name@host */
	private String jid;
	/** 显示名称 */
	private String name;
	/** 头像文件名，位于 Wap/ImgUpload/ 下 */
	private String headphoto;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadphoto() {
		return headphoto;
	}

	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}

}
