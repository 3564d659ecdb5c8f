/*
 * House rental and sale list response. It holds a record count and the LeaseBean records as public
 * fields, each with bean accessors.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.LeaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 房屋租售列表（NewList.aspx）
 * results：总条数；rows：记录列表
 */
public class LeaseEntity implements Serializable {
    private static final long serialVersionUID = 4539987802339573665L;
    public int results;
    /**
     * Not initialised, so callers must check for null before iterating.
     */
    public ArrayList<LeaseBean> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<LeaseBean> getRows() {
        return rows;
    }

    public void setRows(ArrayList<LeaseBean> rows) {
        this.rows = rows;
    }

}
