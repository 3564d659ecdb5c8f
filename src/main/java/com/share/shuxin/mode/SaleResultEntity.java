/*
 * Pairs one page of SaleEntity rows with the total row count.
 */
package com.share.shuxin.mode;

import java.io.Serializable;
import java.util.List;

public class SaleResultEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int results;  //td表单的总条数
	private List<SaleEntity> rows;
	/**
	 * pagesize is a compile-time constant, so code that reads it gets 10 inlined. Because it is
	 * static, it is not serialized with an instance.
	 */
	public static final int pagesize  = 10;  //每次分页个数

	public int getResults() {
		return results;
	}
	public void setResults(int results) {
		this.results = results;
	}
	
	
	public List<SaleEntity> getRows() {
		return rows;
	}
	public void setRows(List<SaleEntity> rows) {
		this.rows = rows;
	}
	
}
