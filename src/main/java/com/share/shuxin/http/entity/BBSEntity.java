/*
 * Holds one record as fifteen text fields, each behind a getter and setter that store and return
 * the value unchanged, with no validation or defaulting, so every field stays null until its
 * setter runs. Because the class is Serializable, instances can be written and read back with Java
 * object serialization as long as the field set and the fixed serialVersionUID stay compatible.
 */
package com.share.shuxin.http.entity;

import java.io.Serializable;

public class BBSEntity implements Serializable {

    /**
     * Changing this number makes previously serialized BBSEntity objects fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1347585780858802077L;
    private String name;
    private String SendCreate;
    private String Info;
    private String Img;
    private String headphoto;
    private String MapWD;
    private String MapJD;
    private String StoreName;
    private String Comments;
    private String ShopID;
    private String SendDate;
    private String CompanyID;
    private String ID;
    private String username;
    private String Position;

    public String getPosition() {
        return Position;
    }

    /**
     * The plain assignment reaches the field only because the field is capitalized and the
     * parameter is not. Renaming the parameter to Position would turn this line into a
     * self-assignment that leaves the field null.
     */
    public void setPosition(String position) {
        Position = position;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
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

    /**
     * The this prefix is required here because the parameter has the same name as the field and
     * would otherwise shadow it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getSendDate() {
        return SendDate;
    }

    public void setSendDate(String sendDate) {
        SendDate = sendDate;
    }

    public String getMapWD() {
        return MapWD;
    }

    public void setMapWD(String mapWD) {
        MapWD = mapWD;
    }

    public String getSendCreate() {
        return SendCreate;
    }

    public void setSendCreate(String sendCreate) {
        SendCreate = sendCreate;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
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

    public String getShopID() {
        return ShopID;
    }

    public void setShopID(String shopID) {
        ShopID = shopID;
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

}
