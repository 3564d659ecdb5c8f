/*
 * A Serializable holder of eight string fields whose getters and setters keep values exactly as
 * given, starting as null, with no checks on content.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

public class MarketBean implements Serializable {

    /**
     * Changing this number stops previously serialized MarketBean instances from deserializing.
     */
    private static final long serialVersionUID = -4409903794202792915L;
    private String StoreLook;
    private String GoodsID;
    private String GoodsName;
    private String SeniorID;
    private String CompanyID;
    /**
     * The price is text, so arithmetic needs parsing by the caller, and string ordering differs
     * from numeric ordering: for example "10" sorts before "9".
     */
    private String GoodsPrice;
    private String KindName;
    private String GoodsPic;

    public String getStoreLook() {
        return StoreLook;
    }

    public void setStoreLook(String storeLook) {
        StoreLook = storeLook;
    }

    public String getGoodsID() {
        return GoodsID;
    }

    public void setGoodsID(String goodsID) {
        GoodsID = goodsID;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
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

    public String getGoodsPrice() {
        return GoodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        GoodsPrice = goodsPrice;
    }

    public String getKindName() {
        return KindName;
    }

    public void setKindName(String kindName) {
        KindName = kindName;
    }

    public String getGoodsPic() {
        return GoodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        GoodsPic = goodsPic;
    }

}
