/*
 * Serializable bean for the multi-day forecast, with plain accessors over strings only. It holds a
 * date string, three image numbers (img3, img5, img7), three temperature texts (temp2 to temp4)
 * and three weather texts (weather2 to weather4).
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 天气预报（skydata.aspx 返回的 "weatherinfo"）；ShareCookie 保存到 weather_all.ini
 */
public class WeatherAllEntity implements Serializable {

	private static final long serialVersionUID = 332195815784886064L;
	/** 日期，格式 yyyy年MM月dd日 */
	private String date_y;
	/** 图片编号，对应 weather/d<编号>.png */
	private String img3;
	private String img5;
	private String img7;
	private String temp2;
	private String temp3;
	private String temp4;
	private String weather2;
	private String weather3;
	private String weather4;

	/**
	 * Returns the date exactly as the server formatted it. Nothing here parses it, so a caller
	 * that needs a Date must parse the yyyy年MM月dd日 text itself.
	 */
	public String getDate_y() {
		return date_y;
	}

	public void setDate_y(String date_y) {
		this.date_y = date_y;
	}

	/**
	 * Returns the bare number, and a caller builds the file name from it. For example, "1" becomes
	 * weather/d1.png; img5 and img7 are used the same way.
	 */
	public String getImg3() {
		return img3;
	}

	public void setImg3(String img3) {
		this.img3 = img3;
	}

	public String getImg5() {
		return img5;
	}

	public void setImg5(String img5) {
		this.img5 = img5;
	}

	public String getImg7() {
		return img7;
	}

	public void setImg7(String img7) {
		this.img7 = img7;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	public String getTemp3() {
		return temp3;
	}

	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}

	public String getTemp4() {
		return temp4;
	}

	public void setTemp4(String temp4) {
		this.temp4 = temp4;
	}

	public String getWeather2() {
		return weather2;
	}

	public void setWeather2(String weather2) {
		this.weather2 = weather2;
	}

	public String getWeather3() {
		return weather3;
	}

	public void setWeather3(String weather3) {
		this.weather3 = weather3;
	}

	public String getWeather4() {
		return weather4;
	}

	public void setWeather4(String weather4) {
		this.weather4 = weather4;
	}

}
