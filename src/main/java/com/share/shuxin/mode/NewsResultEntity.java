/*
 * Pairs one page of NewsEntity rows with the total row count.
 */
package com.share.shuxin.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsResultEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * pageSize is static and not final, so one assignment changes it for every instance, and
	 * because it is static, serialization never writes it.
	 */
	public static String pageSize="10";  //每次分页个数
	private int results;  //td表单的总条数
	private ArrayList<NewsEntity> rows;
	public int getResults() {
		return results;
	}
	public void setResults(int results) {
		this.results = results;
	}
	public ArrayList<NewsEntity> getRows() {
		return rows;
	}
	public void setRows(ArrayList<NewsEntity> rows) {
		this.rows = rows;
	}
	
}
