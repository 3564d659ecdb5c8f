/*
 * Residential community list response. The holder is Serializable and carries only a count and a
 * list.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.HouseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 小区列表（CommunityList.aspx）
 * results：总条数；rows：记录列表
 */
public class HouseEntity implements Serializable {
    private static final long serialVersionUID = 7296868436597887399L;
    public int results;
    /**
     * Stays null if the reply has no rows; results keeps its default of 0 in that case.
     */
    public ArrayList<HouseBean> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<HouseBean> getRows() {
        return rows;
    }

    public void setRows(ArrayList<HouseBean> rows) {
        this.rows = rows;
    }

}
