/*
 * Carries one news item as strings: ids, title, body, top picture and creation date. Each getter
 * returns what the matching setter stored, and unset fields are null.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

public class NewsEntity implements Serializable{

	/**
	 * The serialVersionUID is fixed at 1L, so adding or removing fields does not by itself make
	 * older serialized instances unreadable; fields missing from an old stream just come back
	 * null.
	 */
	private static final long serialVersionUID = 1L;
	private String compId;
	private String newsId;
	private String SeniorID;
	private String newsInfo;
	private String newsTitle;
	private String topPic;
	private String CreateDate;
	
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
	public String getSeniorID() {
		return SeniorID;
	}
	public void setSeniorID(String seniorID) {
		SeniorID = seniorID;
	}
	
}
