/*
 * Holds one service-point category row as plain strings, read and written through getters and
 * setters. The fields carry the same data as ServiceType but under different spellings. The two
 * are unrelated types, so one can't be cast or deserialized into the other.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

/**
 * 服务点分类
 */
public class NewBBS implements Serializable {

    private static final long serialVersionUID = 2253015284853739581L;
    private String createtypedate;
    private String disorder;
    private String typeid;
    /**
     * CompanyAddress and CompanyName start with a capital letter while the other fields are lower
     * case. Default Java serialization matches fields by name, so after renaming either one,
     * instances read from older streams come back with that field null.
     */
    private String CompanyAddress;
    private String typename;
    private String compid;
    private String picname;
    private String CompanyName;

    public String getCreatetypedate() {
        return createtypedate;
    }

    public void setCreatetypedate(String createtypedate) {
        this.createtypedate = createtypedate;
    }

    public String getDisorder() {
        return disorder;
    }

    public void setDisorder(String disorder) {
        this.disorder = disorder;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.CompanyAddress = companyAddress;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getCompid() {
        return compid;
    }

    public void setCompid(String compid) {
        this.compid = compid;
    }

    public String getPicname() {
        return picname;
    }

    public void setPicname(String picname) {
        this.picname = picname;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        this.CompanyName = companyName;
    }
}
