/*
 * Forum category list response. It holds a count and NewBBS records, and the fields are reachable
 * directly or through accessors.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.NewBBS;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 论坛分类列表（BBSTypeList.aspx）
 * results：总条数；rows：记录列表
 */
public class NewBBSEntity implements Serializable {
    private static final long serialVersionUID = -534287510728536016L;
    public int results;
    /**
     * Has no default list, so absent data shows up as null.
     */
    public ArrayList<NewBBS> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<NewBBS> getRows() {
        return rows;
    }

    public void setRows(ArrayList<NewBBS> rows) {
        this.rows = rows;
    }

}
