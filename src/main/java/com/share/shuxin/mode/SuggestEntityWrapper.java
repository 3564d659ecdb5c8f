/*
 * Serializable holder for a page of suggestion feedback entries in rows, with their count in
 * results; the public fields are also reachable through plain getters and setters.
 */
package com.share.shuxin.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 建议反馈实体类
 */
public class SuggestEntityWrapper implements Serializable{

	private static final long serialVersionUID = 1229521536321649115L;
	
	public int results;
	
	public ArrayList<SuggestEntity> rows;

	public int getResults() {
		return results;
	}

	public void setResults(int results) {
		this.results = results;
	}

	public ArrayList<SuggestEntity> getRows() {
		return rows;
	}

	public void setRows(ArrayList<SuggestEntity> rows) {
		this.rows = rows;
	}

}
