/*
 * Serializable wrapper for a batch of weather advertisements: rows holds the entries and results
 * their count. DOWNLOAD_SIZE_ONCE is the default batch size, kept as the string "5".
 */
package com.share.shuxin.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 天气广告列表封装
 */
public class WeatherAdvertiseResultWrapper implements Serializable {

	private static final long serialVersionUID = -2781383000605156305L;
	/**
	 * 一次下载数量(缺省)
	 */
	public static final String DOWNLOAD_SIZE_ONCE = "5";

	// 广告列表
	public ArrayList<WeatherAdvertiseEntity> rows;

	// 广告数量
	public int results;

	public int getResults() {
		return results;
	}

	public void setResults(int results) {
		this.results = results;
	}

	public ArrayList<WeatherAdvertiseEntity> getRows() {
		return rows;
	}

	public void setRows(ArrayList<WeatherAdvertiseEntity> rows) {
		this.rows = rows;
	}

}
