/*
 * Result of a fee query: a success flag and the fee lines. rows is null until set, so a failed
 * query may carry no list at all.
 */
package com.share.shuxin.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 物业费用查询结果（fees.aspx）；success 为 false 表示物业帐号错误
 */
public class CostResultEntity implements Serializable {

	private static final long serialVersionUID = 8642912220137313049L;
	private boolean success;
	/**
	 * Defaults to null; check success first and then null before reading the lines.
	 */
	private ArrayList<CostEntity> rows;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ArrayList<CostEntity> getRows() {
		return rows;
	}

	public void setRows(ArrayList<CostEntity> rows) {
		this.rows = rows;
	}

}
