/*
 * One property fee line, used both for an unpaid charge and for a payment record. billNo and date
 * are filled only for payments. All values are kept as strings, so any arithmetic on amount must
 * parse it first.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 物业费用（欠费或缴费记录）
 */
public class CostEntity implements Serializable {

	private static final long serialVersionUID = 8095544607770621674L;
	private String name;
	/**
	 * Kept as text exactly as received; nothing here checks it is numeric.
	 */
	private String amount;
	private String desc;
	/** 票据号（缴费记录） */
	private String billNo;
	/** 缴费时间（缴费记录） */
	private String date;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
