/*
 * One chat message as stored locally, also used to hold recent-contact summary data through update
 * and number. Text messages keep their content in body. File messages set property to a non-zero
 * value and also carry a FileMetadata.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 聊天消息（本地数据库的一行）
 */
public class MessageEntiy implements Serializable {

	private static final long serialVersionUID = 8111872100482579630L;
	/** 数据库id */
	private long id;
	/** 发送方jid */
	private String src;
	/** 接收方jid */
	private String dst;
	/** 消息内容；文件消息为文件路径 */
	private String body;
	/** 昵称 */
	private String nickname;
	/** 时间 */
	private String time;
	/** 最近联系人的更新时间 */
	private String update;
	/** 0 单聊，1 群聊 */
	private int type;
	/** 0 文本，其他为文件 */
	private int property;
	/** 未读数 */
	private int number;
	/** 文件状态，2 为已下载 */
	private int status;
	/** 文件信息，property不为0时有值 */
	private FileMetadata file;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getDst() {
		return dst;
	}

	public void setDst(String dst) {
		this.dst = dst;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getProperty() {
		return property;
	}

	public void setProperty(int property) {
		this.property = property;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public FileMetadata getFile() {
		return file;
	}

	public void setFile(FileMetadata file) {
		this.file = file;
	}

}
