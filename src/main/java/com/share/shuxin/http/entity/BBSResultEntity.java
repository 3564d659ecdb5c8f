/*
 * The forum post list response with a count and a record list. Fields are public and also
 * reachable through bean getters and setters.
 */
package com.share.shuxin.http.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 论坛帖子列表
 * results：总条数；rows：记录列表
 */
public class BBSResultEntity implements Serializable {
    private static final long serialVersionUID = 4641084074962436102L;
    public int results;
    /**
     * No initializer, so callers see null rather than an empty list when nothing was filled in.
     */
    public ArrayList<BBSEntity> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<BBSEntity> getRows() {
        return rows;
    }

    public void setRows(ArrayList<BBSEntity> rows) {
        this.rows = rows;
    }

}
