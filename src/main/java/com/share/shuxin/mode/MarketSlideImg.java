/*
 * Carries one slide-image entry for the market screen: an ID, the linked goods ID and two picture
 * strings, each stored and returned as set with no checks.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

public class MarketSlideImg implements Serializable{

	/**
	 * 'PicURL',  'GoodsID',  'ID',  'GoodsPic'
	 */
	private static final long serialVersionUID = -1712775831246759532L;
	/**
	 * PicURL and GoodsPic are separate fields, so setting one leaves the other untouched.
	 */
	private String PicURL;
	private String GoodsID; //产品ID
	private String ID;
	private String GoodsPic; // 图片地址

	public String getPicURL() {
		return PicURL;
	}
	public void setPicURL(String picURL) {
		PicURL = picURL;
	}
	public String getGoodsID() {
		return GoodsID;
	}
	public void setGoodsID(String goodsID) {
		GoodsID = goodsID;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getGoodsPic() {
		return GoodsPic;
	}
	public void setGoodsPic(String goodsPic) {
		GoodsPic = goodsPic;
	};



}
