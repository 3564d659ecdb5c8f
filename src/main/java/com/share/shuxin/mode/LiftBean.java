/*
 * A seven-string holder with plain accessors and no checks, so each value is null until set. It is
 * not Serializable, so Java object serialization of an instance fails with
 * NotSerializableException.
 */
package com.share.shuxin.mode;

public class LiftBean {
	private String CreateDate;
	private String SeniorID;
	private String compId;
	private String newsId;
	private String newsInfo;
	private String newsTitle;
	private String topPic;

	public String getCompId() {
		return compId;
	}

	public void setCompId(String compId) {
		this.compId = compId;
	}

	public String getNewsId() {
		return newsId;
	}

	/**
	 * newsId is a string, so two ids match only through equals, and no numeric ordering applies.
	 */
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getSeniorID() {
		return SeniorID;
	}

	public void setSeniorID(String seniorID) {
		SeniorID = seniorID;
	}

	public String getNewsInfo() {
		return newsInfo;
	}

	public void setNewsInfo(String newsInfo) {
		this.newsInfo = newsInfo;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getTopPic() {
		return topPic;
	}

	public void setTopPic(String topPic) {
		this.topPic = topPic;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
}
