/*
 * Special column list response. It is Serializable and carries only a count and the SpecialBean
 * records.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.SpecialBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专栏列表（SpecialColList.aspx）
 * results：总条数；rows：记录列表
 */
public class SpecialEntity implements Serializable {
    private static final long serialVersionUID = 1841008802549422880L;
    public int results;
    /**
     * Null until filled in by a setter or a mapper.
     */
    public ArrayList<SpecialBean> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<SpecialBean> getRows() {
        return rows;
    }

    public void setRows(ArrayList<SpecialBean> rows) {
        this.rows = rows;
    }

}
