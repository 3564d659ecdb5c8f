/*
 * Serializable bean for the current day's weather. It holds the city name and id, a weather text,
 * two temperature texts and an image file name, all as strings with plain accessors.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 当天天气（sky.aspx 返回的 "weatherinfo"）；ShareCookie 保存到 weather.ini
 */
public class WeatherEntity implements Serializable {

	private static final long serialVersionUID = -350350746130389939L;
	private String city;
	private String cityid;
	private String weather;
	private String temp1;
	private String temp2;
	/** 图片文件名，位于 weather/ 下 */
	private String img1;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Kept as text and never parsed here, so any leading zeros in the id survive.
	 */
	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	/**
	 * Returns a complete file name, unlike WeatherAllEntity's bare image numbers, so it is
	 * appended to weather/ as it is.
	 */
	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

}
