/*
 * Holds the same seven string fields as NewsEntity, with identical names, but as its own type with
 * its own serialVersionUID. Instances of one therefore can't be passed or deserialized as the
 * other. Each getter returns what its setter stored, and nothing is validated.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

public class PropertyBean implements Serializable{

	private static final long serialVersionUID = 4605584850189809276L;
	
	private String compId;
	private String newsId;
	private String SeniorID;
	/**
	 * newsInfo is the content body and is stored whole; this class imposes no length or format
	 * limit on it.
	 */
	private String newsInfo; //内容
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
