/*
 * Goods detail record. It carries the goods' name, price, category and description together with
 * the selling store's id, name, picture and phone, so one record fills both the goods and store
 * parts of a detail screen. Every value, the price included, is a string.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 商品详情（GoodsDetail.aspx）
 */
public class MarketInfoBean implements Serializable {

	private static final long serialVersionUID = -422585845872158120L;
	/**
	 * The field names keep their capitalised spelling. Java serialization records field names, so
	 * renaming one stops older saved objects from restoring that value.
	 */
	private String GoodsName;
	/**
	 * Text as received; nothing here parses or formats it as a number.
	 */
	private String GoodsPrice;
	private String KindName;
	private String GoodsAbout;
	/**
	 * A string id that links the goods to its store.
	 */
	private String StoreID;
	private String StoreName;
	private String StorePic;
	private String StorePhone;

	public String getGoodsName() {
		return GoodsName;
	}

	public void setGoodsName(String GoodsName) {
		this.GoodsName = GoodsName;
	}

	public String getGoodsPrice() {
		return GoodsPrice;
	}

	public void setGoodsPrice(String GoodsPrice) {
		this.GoodsPrice = GoodsPrice;
	}

	public String getKindName() {
		return KindName;
	}

	public void setKindName(String KindName) {
		this.KindName = KindName;
	}

	public String getGoodsAbout() {
		return GoodsAbout;
	}

	public void setGoodsAbout(String GoodsAbout) {
		this.GoodsAbout = GoodsAbout;
	}

	public String getStoreID() {
		return StoreID;
	}

	public void setStoreID(String StoreID) {
		this.StoreID = StoreID;
	}

	public String getStoreName() {
		return StoreName;
	}

	public void setStoreName(String StoreName) {
		this.StoreName = StoreName;
	}

	public String getStorePic() {
		return StorePic;
	}

	public void setStorePic(String StorePic) {
		this.StorePic = StorePic;
	}

	public String getStorePhone() {
		return StorePhone;
	}

	public void setStorePhone(String StorePhone) {
		this.StorePhone = StorePhone;
	}

}
