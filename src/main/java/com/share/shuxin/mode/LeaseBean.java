/*
 * Holds seven string fields behind unchecked getters and setters and does not implement
 * Serializable. LiftBean and MainNewsEntity.MainNewsBean declare the same seven fields as
 * separate, unrelated types, so values must be copied field by field to move between them.
 */
package com.share.shuxin.mode;

public class LeaseBean {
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

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getSeniorID() {
		return SeniorID;
	}

	/**
	 * SeniorID and CreateDate are capitalized, which is why their setters assign without this
	 * while the lower-case fields need the prefix.
	 */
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
