/*
 * Plain in-memory account holder; unlike the other beans here, it is not Serializable. The user
 * name is fixed at construction and has no setter. The password can be changed, and the nickname
 * starts as null until it is set.
 */
package com.share.shuxin.mode;

/**
 * 登录帐号（用户名、密码、昵称），由 ShareCookie 保存在 SharedPreferences 中
 */
public class User {

	private String userName;
	private String password;
	private String nickName;

	public User(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
