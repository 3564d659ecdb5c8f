/*
 * Describes one file attached to a message or post: where it is, how big it is, how long a voice
 * clip lasts and what kind of file it is. Numeric fields default to 0 when never set.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 聊天/发帖中的文件（语音、图片）信息
 * 发送时以JSON放入XMPP消息的 "property" 属性
 */
public class FileMetadata implements Serializable {

	private static final long serialVersionUID = 1166422885824625413L;
	/** 本地路径或服务器文件名 */
	private String path;
	/** 文件大小（字节） */
	private long size;
	/** 语音时长（秒） */
	private int duration;
	/** 文件类型，1为语音 */
	private int type;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
