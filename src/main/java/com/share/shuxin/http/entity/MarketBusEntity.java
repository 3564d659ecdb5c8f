/*
 * Goods list of one store. The record count and the MarketBusBean records are held together, with
 * no cross-check between them.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.MarketBusBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家商品列表（StoreGoodsList.aspx）
 * results：总条数；rows：记录列表
 */
public class MarketBusEntity implements Serializable {
    private static final long serialVersionUID = -3278151581679666110L;
    public int results;
    /**
     * Null until a setter or mapper assigns it; the count field does not depend on it.
     */
    public ArrayList<MarketBusBean> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<MarketBusBean> getRows() {
        return rows;
    }

    public void setRows(ArrayList<MarketBusBean> rows) {
        this.rows = rows;
    }

}
