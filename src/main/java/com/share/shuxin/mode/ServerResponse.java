/*
 * Serializable bean that pairs a success flag with a message string. The two fields start as false
 * and null until a setter or a deserializer fills them.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 服务器操作结果 {"success":bool,"msg":string}；上传文件时 msg 为服务器保存的文件名
 */
public class ServerResponse implements Serializable {

	private static final long serialVersionUID = -707509966431312859L;
	private boolean success;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
