/*
 * Holds one goods entry for the market screen as a serializable set of strings, where each getter
 * returns exactly what the matching setter last stored. Prices, stock counts and type codes are
 * all kept as text, so any arithmetic or comparison has to parse them first. A field that was
 * never set stays null.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/** 物品*/
public class MarketBusBean implements Serializable{

	/**
	 * rows没有KindName字段，表示查询的是非特价商品,若有则是特价商品
	 */
	private static final long serialVersionUID = -8304254417804368911L;
	private String StoreID;
	private String StoreLook; // //原价
	private String GoodsID; //产品ID
	private String GoodsName; //产品名称
	private String SeniorID; //种类Es (1:商品，2二手 )
	private String CompanyID;
	/**
	 * GoodsPrice holds the discount price and StoreLook holds the original price, and the bean
	 * does not check that one is lower than the other.
	 */
	private String GoodsPrice;//折扣价
	private String KindName; //  该标签为非空时 0为原价 2为折扣价
	/**
	 * StoreNum is text like the prices, so it can only be compared as a count after parsing.
	 */
	private String StoreNum;
	private String GoodsPic;


	public String getStoreID() {
		return StoreID;
	}
	public void setStoreID(String storeID) {
		StoreID = storeID;
	}
	public String getStoreLook() {
		return StoreLook;
	}
	public void setStoreLook(String storeLook) {
		StoreLook = storeLook;
	}
	public String getGoodsID() {
		return GoodsID;
	}
	public void setGoodsID(String goodsID) {
		GoodsID = goodsID;
	}
	public String getGoodsName() {
		return GoodsName;
	}
	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}
	public String getSeniorID() {
		return SeniorID;
	}
	public void setSeniorID(String seniorID) {
		SeniorID = seniorID;
	}
	public String getCompanyID() {
		return CompanyID;
	}
	public void setCompanyID(String companyID) {
		CompanyID = companyID;
	}
	public String getGoodsPrice() {
		return GoodsPrice;
	}
	public void setGoodsPrice(String goodsPrice) {
		GoodsPrice = goodsPrice;
	}
	public String getKindName() {
		return KindName;
	}
	public void setKindName(String kindName) {
		KindName = kindName;
	}
	public String getStoreNum() {
		return StoreNum;
	}
	public void setStoreNum(String storeNum) {
		StoreNum = storeNum;
	}
	public String getGoodsPic() {
		return GoodsPic;
	}
	public void setGoodsPic(String goodsPic) {
		GoodsPic = goodsPic;
	};



}
