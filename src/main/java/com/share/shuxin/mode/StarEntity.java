/*
 * Serializable bean for the service star list: title and info text, a voting flag and the list of
 * Star entries. The setter stores the given ArrayList reference, and the getter returns that same
 * reference.
 */
package com.share.shuxin.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务之星列表（Star.aspx?type=sel）
 */
public class StarEntity implements Serializable {

	private static final long serialVersionUID = 5442646712133948202L;
	private String title;
	private String info;
	/** 是否可以投票 */
	private boolean isvoting;
	private ArrayList<Star> starUser;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Named isIsvoting because the boolean field is isvoting and boolean getters take the is
	 * prefix.
	 */
	public boolean isIsvoting() {
		return isvoting;
	}

	public void setIsvoting(boolean isvoting) {
		this.isvoting = isvoting;
	}

	public ArrayList<Star> getStarUser() {
		return starUser;
	}

	public void setStarUser(ArrayList<Star> starUser) {
		this.starUser = starUser;
	}

}
