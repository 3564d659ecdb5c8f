/*
 * Carries one record as thirteen text fields behind unchecked getters and setters, so each value
 * is null until set and is returned exactly as stored. It has BBSID where BBSEntity has StoreName,
 * Comments and ShopID, and the other twelve fields match. The two classes are still separate
 * types, so neither can be cast to the other, and serialized data of one cannot be read back as
 * the other.
 */
package com.share.shuxin.http.entity;

import java.io.Serializable;

public class BBSInfoEntity implements Serializable{
    /**
     * This value of 1 must stay fixed for earlier serialized instances to keep loading after
     * compatible edits.
     */
    private static final long serialVersionUID = 1L;
    private String BBSID;//bbs的id
    private String SendCreate;
    private String Info;
    private String Img;
    private String headphoto;
    private String MapWD;
    private String MapJD;
    private String SendDate;
    private String CompanyID;
    private String ID;
    private String username;
    private String name;
    private String Position;

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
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

    /**
     * Only the case of the first letter separates the field BBSID from the parameter bBSID, which
     * is why no this prefix is needed.
     */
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

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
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
