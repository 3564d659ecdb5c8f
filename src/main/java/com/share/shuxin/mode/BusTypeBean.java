/*
 * A Serializable holder of nine text fields, each behind a getter and setter that store and return
 * the value unchanged, with null until set. BusUserBean declares the same fields and accessors,
 * but the classes are distinct. An instance of one cannot be cast to the other, and because the
 * serialized form names its class, data written from one cannot be read back as the other.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

public class BusTypeBean implements Serializable {

    /**
     * Changing this value makes previously serialized BusTypeBean instances fail to deserialize.
     */
    private static final long serialVersionUID = -5519027315815885047L;

    private String StoreID;
    private String StoreLook;
    private String StorePic;
    private String SeniorID;
    private String CompanyID;
    private String StoreName;
    private String StoreNum;
    private String CreateDate;
    private String CompanyName;

    public String getStoreID() {
        return StoreID;
    }

    public void setStoreID(String storeID) {
        StoreID = storeID;
    }

    public String getStoreLook() {
        return StoreLook;
    }

    public void setStoreLook(String storeLook) {
        StoreLook = storeLook;
    }

    public String getStorePic() {
        return StorePic;
    }

    public void setStorePic(String storePic) {
        StorePic = storePic;
    }

    public String getSeniorID() {
        return SeniorID;
    }

    public void setSeniorID(String seniorID) {
        SeniorID = seniorID;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getStoreNum() {
        return StoreNum;
    }

    /**
     * StoreNum is kept as text, so any numeric use needs parsing by the caller, and a non-numeric
     * value passes through unchecked.
     */
    public void setStoreNum(String storeNum) {
        StoreNum = storeNum;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    /**
     * CreateDate is stored as a string with no parsing, so whatever format the setter receives is
     * what the getter returns.
     */
    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

}
