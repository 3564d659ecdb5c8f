/*
 * Groups two separate NewsEntity lists, notice and food, in one serializable result. Each setter
 * keeps the caller's list, and each getter returns that same list, which is null until set.
 */
package com.share.shuxin.mode;

import java.io.Serializable;
import java.util.List;

public class NoticeReslutEntity implements Serializable {

	private static final long serialVersionUID = -2108223608244831774L;

	private List<NewsEntity> notice;
	private List<NewsEntity> food;

	public List<NewsEntity> getNotice() {
		return notice;
	}

	public void setNotice(List<NewsEntity> notice) {
		this.notice = notice;
	}

	public List<NewsEntity> getFood() {
		return food;
	}

	public void setFood(List<NewsEntity> food) {
		this.food = food;
	}
	
}
