/*
 * Holds one sale or second-hand post as strings: ids, type codes, poster details, title, summary,
 * view count, pin flag and timestamps. Every field is reached only through its getter and setter,
 * which store and return values as given. Any field left unset reads back null.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

public class SaleEntity implements Serializable{

	private static final long serialVersionUID = -1347585780858802077L;
	private String compId;
	private String newsId;
	private String newsType;
	private String TypeID;
	private String addUser;
	private String username;
	private String name;
	/**
	 * CreatorID, addUser, username and name are four independent fields, and setting one updates
	 * none of the others.
	 */
	private String CreatorID;//发帖人id
	private String newsTitle;
	private String newsFrom;
	private String topPic;
	/**
	 * addTime and CreateDate are both kept as unparsed text, and nothing here ties them together
	 * or checks their format.
	 */
	private String addTime;
	private String CreateDate;
	/**
	 * hitNum is text, so counting a view means parsing it, adding one and storing the new string;
	 * for example, "41" becomes "42". A null or non-numeric value makes Integer.parseInt throw.
	 */
	private String hitNum; // 浏览次数
	private String newsInfo; //二手发布词条单简述
	/**
	 * IsTop is a string flag, not a boolean, so callers compare its text.
	 */
	private String IsTop;//是否是置顶
	private String headphoto;//头像
	
	

	public String getCreatorID() {
		return CreatorID;
	}
	public void setCreatorID(String creatorID) {
		CreatorID = creatorID;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNewsFrom() {
		return newsFrom;
	}
	public void setNewsFrom(String newsFrom) {
		this.newsFrom = newsFrom;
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
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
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

	public String getTypeID() {
		return TypeID;
	}
	public void setTypeID(String typeID) {
		this.TypeID = typeID;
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
	public String getHeadphoto() {
		return headphoto;
	}
	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	};
	
}
