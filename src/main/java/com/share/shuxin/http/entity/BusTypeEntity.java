/*
 * Store list response. Records are BusTypeBean items, and the record count and list are kept side
 * by side with no check that they agree.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.BusTypeBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家列表（Stores.aspx）
 * results：总条数；rows：记录列表
 */
public class BusTypeEntity implements Serializable {
    private static final long serialVersionUID = 7009734807779523264L;
    public int results;
    /**
     * Null until set; results is never derived from this list's size.
     */
    public ArrayList<BusTypeBean> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<BusTypeBean> getRows() {
        return rows;
    }

    public void setRows(ArrayList<BusTypeBean> rows) {
        this.rows = rows;
    }

}
