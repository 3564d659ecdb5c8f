/*
 * Forum post list response with NewBBSList records. It keeps only the count and the list, with no
 * paging state of its own.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.NewBBSList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 论坛帖子列表（BBSList.aspx）
 * results：总条数；rows：记录列表
 */
public class NewBBSListEntity implements Serializable {
    private static final long serialVersionUID = -1806514971218286488L;
    public int results;
    /**
     * Null until filled; results and rows.size() are never checked against each other.
     */
    public ArrayList<NewBBSList> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<NewBBSList> getRows() {
        return rows;
    }

    public void setRows(ArrayList<NewBBSList> rows) {
        this.rows = rows;
    }

}
