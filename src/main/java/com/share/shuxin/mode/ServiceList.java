/*
 * Serializable bean for one convenience-service row, with plain getters and setters. It holds the
 * id, title, info, price, phone and type code, and every one of them, price and phone included, is
 * kept as a String. A caller therefore formats and compares each value as text, and the type code
 * is matched as the text "1" or "2", not as a number.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 便民服务项（ConvenientList.aspx）
 */
public class ServiceList implements Serializable {

	private static final long serialVersionUID = 3185529123528192120L;
	private String ID;
	private String Title;
	private String Info;
	private String Price;
	private String Tel;
	/** "1" 电话类，"2" 价格类，其他为网页 */
	private String TypeCode;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String Info) {
		this.Info = Info;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String Price) {
		this.Price = Price;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String Tel) {
		this.Tel = Tel;
	}

	/**
	 * Returns the raw code. A null or any other text falls into the web page case.
	 */
	public String getTypeCode() {
		return TypeCode;
	}

	public void setTypeCode(String TypeCode) {
		this.TypeCode = TypeCode;
	}

}
