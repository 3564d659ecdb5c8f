/*
 * Holds a record of fourteen fields: thirteen strings plus a list of image strings in Imgs, each
 * behind an unchecked getter and setter. Unlike the BBS entity classes it does not implement
 * Serializable, so writing an instance to an ObjectOutputStream throws NotSerializableException.
 */
package com.share.shuxin.mode;

import java.util.ArrayList;

public class BBSReply {
	private String BBSID;
	private String MapWD;
	private String MapJD;
	private String Sounds;
	private String CompanyID;
	private String name;
	private String username;
	private String Position;
	private String SendDate;
	private String ID;
	private String headphoto;
	/**
	 * The list is kept by reference: setImgs stores the caller's list and getImgs hands back that
	 * same list, so adding to it from either side changes this object. It stays null until set, so
	 * callers must check it before iterating.
	 */
	private ArrayList<String> Imgs;
	private String Info;
	private String SendCreate;

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		Position = position;
	}

	public String getID() {
		return ID;
	}

	/**
	 * The field ID and the parameter iD differ only in case, which is what lets the plain
	 * assignment reach the field.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public String getMapWD() {
		return MapWD;
	}

	public void setMapWD(String mapWD) {
		MapWD = mapWD;
	}

	public String getCompanyID() {
		return CompanyID;
	}

	public void setCompanyID(String companyID) {
		CompanyID = companyID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSendDate() {
		return SendDate;
	}

	public void setSendDate(String sendDate) {
		SendDate = sendDate;
	}

	public String getBBSID() {
		return BBSID;
	}

	public void setBBSID(String bBSID) {
		BBSID = bBSID;
	}

	public String getSendCreate() {
		return SendCreate;
	}

	public void setSendCreate(String sendCreate) {
		SendCreate = sendCreate;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		Info = info;
	}

	public ArrayList<String> getImgs() {
		return Imgs;
	}

	public void setImgs(ArrayList<String> imgs) {
		Imgs = imgs;
	}

	public String getSounds() {
		return Sounds;
	}

	public void setSounds(String sounds) {
		Sounds = sounds;
	}

	public String getMapJD() {
		return MapJD;
	}

	public void setMapJD(String mapJD) {
		MapJD = mapJD;
	}

	public String getHeadphoto() {
		return headphoto;
	}

	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}

}
