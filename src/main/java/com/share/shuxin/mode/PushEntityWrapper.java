/*
 * Pairs a total count with a list of PushEntity records.
 */
package com.share.shuxin.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推送信息集合列表。
 */
public class PushEntityWrapper implements Serializable {

	private static final long serialVersionUID = -7665509851740413725L;
	/**
	 * results：表单的总条数；rows：记录列表
	 */
	public String results;
	/**
	 * results and rows are public, so callers can change them without going through the setters.
	 * results is a String here, unlike the int totals in the other result wrappers.
	 */
	public ArrayList<PushEntity> rows;
	
	public String getResults() {
		return results;
	}
	public void setResults(String results) {
		this.results = results;
	}
	public ArrayList<PushEntity> getRows() {
		return rows;
	}
	public void setRows(ArrayList<PushEntity> rows) {
		this.rows = rows;
	}
	
	
	
	
}
