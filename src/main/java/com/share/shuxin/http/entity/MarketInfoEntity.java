/*
 * Goods detail response. It uses the same count-and-rows shape as the list replies, so the detail
 * arrives as rows of MarketInfoBean.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.MarketInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品详情（GoodsDetail.aspx）
 * results：总条数；rows：记录列表
 */
public class MarketInfoEntity implements Serializable {
    private static final long serialVersionUID = -7379069809211086439L;
    public int results;
    /**
     * Expected to hold the detail records; null if none were assigned.
     */
    public ArrayList<MarketInfoBean> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<MarketInfoBean> getRows() {
        return rows;
    }

    public void setRows(ArrayList<MarketInfoBean> rows) {
        this.rows = rows;
    }

}
