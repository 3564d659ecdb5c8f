/*
 * Groups two lists, notice and food, of the nested MainNewsBean type. Each is null until set and
 * is returned by reference, so caller edits change this object.
 */
package com.share.shuxin.mode;

import java.util.ArrayList;

public class MainNewsEntity {
	private ArrayList<MainNewsBean> notice;
	private ArrayList<MainNewsBean> food;

	public ArrayList<MainNewsBean> getNotice() {
		return notice;
	}

	public void setNotice(ArrayList<MainNewsBean> notice) {
		this.notice = notice;
	}

	public ArrayList<MainNewsBean> getFood() {
		return food;
	}

	public void setFood(ArrayList<MainNewsBean> food) {
		this.food = food;
	}

	/**
	 * Being an inner class rather than a static one, each MainNewsBean is bound to an enclosing
	 * MainNewsEntity and is created as outer.new MainNewsBean(). Its constructor takes that
	 * enclosing instance, so code that looks for a no-argument constructor through reflection
	 * finds none.
	 */
	public class MainNewsBean {
		private String CreateDate;
		private String SeniorID;
		private String compId;
		private String newsId;
		private String newsInfo;
		private String newsTitle;
		private String topPic;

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
}
