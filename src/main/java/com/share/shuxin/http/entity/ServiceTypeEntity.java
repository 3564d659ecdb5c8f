/*
 * Convenience service category list response. The count and the ServiceType records are exposed as
 * public fields and as bean accessors.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.ServiceType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 便民服务分类列表（ConvenientTypeList.aspx）
 * results：总条数；rows：记录列表
 */
public class ServiceTypeEntity implements Serializable {
    private static final long serialVersionUID = 3711651552216806274L;
    public int results;
    /**
     * Null unless assigned; results stays 0 when it was never set.
     */
    public ArrayList<ServiceType> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<ServiceType> getRows() {
        return rows;
    }

    public void setRows(ArrayList<ServiceType> rows) {
        this.rows = rows;
    }

}
