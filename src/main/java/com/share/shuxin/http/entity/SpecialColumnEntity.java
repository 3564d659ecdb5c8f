/*
 * Content list of one special column. It holds SpecialColumnBean records and a count, and makes no
 * check that the two agree.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.SpecialColumnBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专栏内容列表（SpecialColChildList.aspx）
 * results：总条数；rows：记录列表
 */
public class SpecialColumnEntity implements Serializable {
    private static final long serialVersionUID = -4080787339619833794L;
    public int results;
    /**
     * Has no initializer, so an absent list stays null rather than becoming empty.
     */
    public ArrayList<SpecialColumnBean> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<SpecialColumnBean> getRows() {
        return rows;
    }

    public void setRows(ArrayList<SpecialColumnBean> rows) {
        this.rows = rows;
    }

}
