/*
 * Holds one feedback record: what the resident submitted, their contact details, and the service
 * desk's handling state, handler, reply text and reply time, all as strings. Getters return what
 * setters stored, with no checks, so an unset field reads back null.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 反馈
 */
public class SuggestEntity implements Serializable{

	private static final long serialVersionUID = 9114582529557488038L;
	private String	LinkUser; //业主姓名
	private String	Version;
	/**
	 * State, Handler and ReplyTime are set independently. This class keeps no rule that a handled
	 * state must come with a handler or a reply time, so a maintainer cannot assume that one
	 * implies the others.
	 */
	private String	State; //客服处理状态
	private String	Info; //客服反馈信息   锁定的反馈信息  打开此贴看到的内容
	private String	Handler; //客服处理人
	private String	CreateDate; // 贴的日期
	private String	Type; //客服的反馈分类
	/**
	 * UserID is separate from LinkUser and LinkPhone, and none of the three is derived from
	 * another.
	 */
	private String UserID;

	private String	ID;   //反馈的id
	private String	LinkPhone;//业主电话号码
	private String	ReplyTime;//客服处理时间
	private String	CompanyID;
	private String	Event; //业主的 反馈
	private String	Marker;
	/**
	 * kinds is a plain string separate from Type, so setting one does not change the other.
	 */
	private String	kinds; //反馈数据表单的名称
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getLinkPhone() {
		return LinkPhone;
	}
	public void setLinkPhone(String linkPhone) {
		LinkPhone = linkPhone;
	}


	public String getReplyTime() {
		return ReplyTime;
	}
	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}
	public String getCompanyID() {
		return CompanyID;
	}
	public void setCompanyID(String companyID) {
		CompanyID = companyID;
	}
	public String getEvent() {
		return Event;
	}
	public void setEvent(String event) {
		Event = event;
	}
	public String getMarker() {
		return Marker;
	}
	public void setMarker(String marker) {
		Marker = marker;
	}
	public String getKinds() {
		return kinds;
	}
	public void setKinds(String kinds) {
		this.kinds = kinds;
	}
	public String getLinkUser() {
		return LinkUser;
	}
	public void setLinkUser(String linkUser) {
		LinkUser = linkUser;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getInfo() {
		return Info;
	}
	public void setInfo(String info) {
		Info = info;
	}
	public String getHandler() {
		return Handler;
	}
	public void setHandler(String handler) {
		Handler = handler;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}



}
