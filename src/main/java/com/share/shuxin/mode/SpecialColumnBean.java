/*
 * Holds one special-column article as twenty strings: ids, type codes and type name, title, body,
 * source, author and creator details, company details, pin flag, view count, dates, picture and
 * alt text. Each field has its own getter and setter, which store and return values unchanged.
 * Keeping related fields consistent is therefore up to the caller.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

public class SpecialColumnBean implements  Serializable{

	private static final long serialVersionUID = -5830027154098617488L;
	private String newsId;
	private String addUser;
	private String newsInfo;
	private String SeniorID;
	private String newsTitle;
	private String IsTop;
	private String TypeID;
	/**
	 * newsType and newsTypeName are independent, as are CreatorID and CreatorName, and nothing
	 * derives a name from its id.
	 */
	private String newsType;
	private String newsFrom;
	/**
	 * CompanyID and compId are two separate fields with separate accessors. Setting one leaves the
	 * other as it was, so code that reads a company id must pick the one its source filled.
	 */
	private String CompanyID; //公司ID
	private String compId;
	private String addTime;
	/**
	 * hitNum is text, so a view count must be parsed before any arithmetic.
	 */
	private String hitNum;
	private String CreateDate;
	private String topPic;
	private String CompanyName;
	private String CreatorID;
	private String CreatorName;
	/**
	 * alt is a plain string with no tie to topPic in this class, so clearing the picture does not
	 * clear it.
	 */
	private String alt;
	private String newsTypeName;
	
	public String getCompanyName() {
		return CompanyName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	public String getCreatorID() {
		return CreatorID;
	}
	public void setCreatorID(String creatorID) {
		CreatorID = creatorID;
	}
	public String getNewsTypeName() {
		return newsTypeName;
	}
	public void setNewsTypeName(String newsTypeName) {
		this.newsTypeName = newsTypeName;
	}
	public String getNewsId() {
		return newsId;
	}
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	public String getNewsType() {
		return newsType;
	}
	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}
	public String getNewsFrom() {
		return newsFrom;
	}
	public void setNewsFrom(String newsFrom) {
		this.newsFrom = newsFrom;
	}
	public String getCompanyID() {
		return CompanyID;
	}
	public void setCompanyID(String companyID) {
		this.CompanyID = companyID;
	}
	public String getCompId() {
		return compId;
	}
	public void setCompId(String compId) {
		this.compId = compId;
	}
	public String getAddUser() {
		return addUser;
	}
	public void setAddUser(String addUser) {
		this.addUser = addUser;
	}
	public String getCreatorName() {
		return CreatorName;
	}
	public void setCreatorName(String creatorName) {
		CreatorName = creatorName;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	
	public String getHitNum() {
		return hitNum;
	}
	public void setHitNum(String hitNum) {
		this.hitNum = hitNum;
	}
	public String getNewsInfo() {
		return newsInfo;
	}
	public void setNewsInfo(String newsInfo) {
		this.newsInfo = newsInfo;
	}
	public String getAlt() {
		return alt;
	}
	public void setAlt(String alt) {
		this.alt = alt;
	}
	public String getTypeID() {
		return TypeID;
	}
	public void setTypeID(String typeID) {
		this.TypeID = typeID;
	}
	
	public String getSeniorID() {
		return SeniorID;
	}
	public void setSeniorID(String seniorID) {
		this.SeniorID = seniorID;
	}
	public String getNewsTitle() {
		return newsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
	public String getIsTop() {
		return IsTop;
	}
	public void setIsTop(String isTop) {
		IsTop = isTop;
	}
	public String getTopPic() {
		return topPic;
	}
	public void setTopPic(String topPic) {
		this.topPic = topPic;
	}
	
	
}
