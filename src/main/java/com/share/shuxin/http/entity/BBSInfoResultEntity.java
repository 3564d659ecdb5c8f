/*
 * A forum reply list response holding a count and a list of records. The public fields and the
 * getter/setter pairs expose the same two values. rows stays null until it is set, and results
 * defaults to 0.
 */
package com.share.shuxin.http.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 论坛回复列表
 * results：总条数；rows：记录列表
 */
public class BBSInfoResultEntity implements Serializable {
    private static final long serialVersionUID = -8839609655928299748L;
    public int results;
    /**
     * Null when the reply carries no list, so readers must check it before iterating.
     */
    public ArrayList<BBSInfoEntity> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<BBSInfoEntity> getRows() {
        return rows;
    }

    public void setRows(ArrayList<BBSInfoEntity> rows) {
        this.rows = rows;
    }

}
