/*
 * Convenience service list response. It pairs a count with ServiceList records and applies no
 * defaults beyond Java's own.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.ServiceList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 便民服务列表（ConvenientList.aspx）
 * results：总条数；rows：记录列表
 */
public class ServiceListEntity implements Serializable {
    private static final long serialVersionUID = -2864710459268924999L;
    public int results;
    /**
     * Not initialised here; an unfilled response leaves this field null.
     */
    public ArrayList<ServiceList> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<ServiceList> getRows() {
        return rows;
    }

    public void setRows(ArrayList<ServiceList> rows) {
        this.rows = rows;
    }

}
