/*
 * Holds eighteen string fields behind getter and setter pairs that store and return values
 * unchanged, so every field starts null and nothing checks format, length or emptiness. Being
 * Serializable, an instance can be written and read back with Java serialization while the field
 * set and serialVersionUID stay compatible. The capitalized fields are assigned without this in
 * their setters. The lower-case kefuID needs the prefix because its parameter has the same name.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

public class HouseBean implements Serializable {

    /**
     * Changing this number makes stored serialized HouseBean objects fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7748330277051213559L;
    private String Aboutus;
    private String Account;
    private String CompanyAddress; //地址
    private String CompanyAdmin;//创始人
    private String CompanyAdminID;//创始人id
    private String CompanyEmail;//邮箱
    private String CompanyID; //id
    private String CompanyName;//小区名称
    /**
     * Holding the phone as text keeps leading zeros and symbols such as a plus sign, which a
     * numeric type could not keep.
     */
    private String CompanyPhone;//手机号
    private String CreateDate;//创建日期
    private String CreatorID;//创建者的id
    /**
     * MapX and MapY are plain strings, so any numeric use needs parsing by the caller, and a
     * malformed value only shows up at that point.
     */
    private String MapX;
    private String MapY;
    /**
     * Name is a separate field from CompanyName, and setting one leaves the other untouched.
     */
    private String Name;
    private String SeniorID;
    /**
     * Status and TypeID are strings, so comparing them needs equals rather than ==, which checks
     * identity.
     */
    private String Status;//状态
    private String TypeID;//类型
    private String kefuID;

    public String getCompanyPhone() {
        return CompanyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        CompanyPhone = companyPhone;
    }

    public String getMapY() {
        return MapY;
    }

    public void setMapY(String mapY) {
        MapY = mapY;
    }

    public String getMapX() {
        return MapX;
    }

    public void setMapX(String mapX) {
        MapX = mapX;
    }

    public String getCreatorID() {
        return CreatorID;
    }

    public void setCreatorID(String creatorID) {
        CreatorID = creatorID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getAboutus() {
        return Aboutus;
    }

    public void setAboutus(String aboutus) {
        Aboutus = aboutus;
    }

    public String getCompanyAdminID() {
        return CompanyAdminID;
    }

    public void setCompanyAdminID(String companyAdminID) {
        CompanyAdminID = companyAdminID;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSeniorID() {
        return SeniorID;
    }

    public void setSeniorID(String seniorID) {
        SeniorID = seniorID;
    }

    public String getTypeID() {
        return TypeID;
    }

    public void setTypeID(String typeID) {
        TypeID = typeID;
    }

    public String getKefuID() {
        return kefuID;
    }

    public void setKefuID(String kefuID) {
        this.kefuID = kefuID;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        CompanyAddress = companyAddress;
    }

    public String getCompanyEmail() {
        return CompanyEmail;
    }

    public void setCompanyEmail(String companyEmail) {
        CompanyEmail = companyEmail;
    }

    public String getCompanyAdmin() {
        return CompanyAdmin;
    }

    public void setCompanyAdmin(String companyAdmin) {
        CompanyAdmin = companyAdmin;
    }


}
