/*
 * Holds a count and a list of LiftBean, and results is independent of rows. After setRows with
 * three items, results still reads 0 until setResults is called.
 */
package com.share.shuxin.mode;

import java.util.ArrayList;

public class LiftEntity {
	private int results;
	private ArrayList<LiftBean> rows;

	public int getResults() {
		return results;
	}

	public void setResults(int results) {
		this.results = results;
	}

	public ArrayList<LiftBean> getRows() {
		return rows;
	}

	public void setRows(ArrayList<LiftBean> rows) {
		this.rows = rows;
	}

}
