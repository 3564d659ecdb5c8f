/*
 * Bean for one push row. The type, push id and related news id are public fields that callers read
 * directly, while the title alone goes through a getter and setter.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 推送信息（PropelList.aspx 的 rows 项）
 */
public class PushEntity implements Serializable {

	private static final long serialVersionUID = 3127845169524863113L;
	/** 推送类型，0 为短消息，1-15 为各类新闻 */
	public String typeid;
	/** 推送id，短消息按它打开 PropeShow.aspx */
	public String propelid;
	/** 关联的新闻id */
	public String CorrelativeID;
	/** 推送标题 */
	private String ptitle;

	public String getPtitle() {
		return ptitle;
	}

	public void setPtitle(String ptitle) {
		this.ptitle = ptitle;
	}

}
