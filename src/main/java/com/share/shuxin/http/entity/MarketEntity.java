/*
 * Goods list response. Its rows are the MarketBean items that the market goods adapter later
 * receives through updateAdapter.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.MarketBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品列表（GoodsList.aspx）
 * results：总条数；rows：记录列表
 */
public class MarketEntity implements Serializable {
    private static final long serialVersionUID = -7795506818318282605L;
    public int results;
    /**
     * The list reference handed on as-is, so it can still be null when passed to an adapter.
     */
    public ArrayList<MarketBean> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<MarketBean> getRows() {
        return rows;
    }

    public void setRows(ArrayList<MarketBean> rows) {
        this.rows = rows;
    }

}
