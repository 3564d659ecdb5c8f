/*
 * Holds one post made at a service point: text, sender, store and company IDs, map coordinates and
 * a list of image URLs. Every field except the image list is a String. Every accessor stores or
 * returns the reference as given, with no copying or validation.
 */
package com.share.shuxin.mode;

import java.io.Serializable;
import java.util.ArrayList;

/** 服务点发贴*/
public class NewBBSList implements Serializable {
	private static final long serialVersionUID = -2914928831213441306L;
	private String Position;
	private String Info;
	private String SendDate;
	private String ShopID;
	private String Sounds;
	private String name;
	private String CompanyID;
	private String SendCreate;
	private String StoreName;
	private String username;
	private String Typeid  ;

	private String ID;
	/**
	 * The longitude and latitude are text, so map code must parse both, and this class does not
	 * catch a null or unparseable value.
	 */
	private String MapJD; //经度
	private String MapWD; // 纬度
	/**
	 * setImgs keeps the caller's list itself and getImgs hands out that same list. Adding or
	 * removing URLs through either reference changes what every holder sees. The list is null
	 * until it is set.
	 */
	private ArrayList<String> Imgs; //图片url
	private String Comments;

	/**
	 * headphoto is separate from Imgs: it is one picture string for the service point, while Imgs
	 * is the post's own image list.
	 */
	private String headphoto; //服务点 图片地址

	public String getPosition() {
		return Position;
	}
	public void setPosition(String position) {
		Position = position;
	}
	public String getInfo() {
		return Info;
	}
	public void setInfo(String info) {
		Info = info;
	}

	public String getShopID() {
		return ShopID;
	}
	public void setShopID(String shopID) {
		ShopID = shopID;
	}
	public String getSounds() {
		return Sounds;
	}
	public void setSounds(String sounds) {
		Sounds = sounds;
	}
	public String getSendDate() {
		return SendDate;
	}
	public void setSendDate(String sendDate) {
		SendDate = sendDate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCompanyID() {
		return CompanyID;
	}
	public void setCompanyID(String companyID) {
		CompanyID = companyID;
	}
	public String getSendCreate() {
		return SendCreate;
	}
	public void setSendCreate(String sendCreate) {
		SendCreate = sendCreate;
	}
	public String getStoreName() {
		return StoreName;
	}
	public void setStoreName(String storeName) {
		StoreName = storeName;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getTypeid() {
		return Typeid;
	}
	public void setTypeid(String typeid) {
		Typeid = typeid;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getMapWD() {
		return MapWD;
	}
	public void setMapWD(String mapWD) {
		MapWD = mapWD;
	}
	public ArrayList<String> getImgs() {
		return Imgs;
	}
	public void setImgs(ArrayList<String> imgs) {
		Imgs = imgs;
	}
	public String getMapJD() {
		return MapJD;
	}
	public void setMapJD(String mapJD) {
		MapJD = mapJD;
	}
	public String getComments() {
		return Comments;
	}
	public void setComments(String comments) {
		Comments = comments;
	}
	public String getHeadphoto() {
		return headphoto;
	}
	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}
}
