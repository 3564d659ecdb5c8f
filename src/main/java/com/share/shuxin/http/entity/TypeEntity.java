/*
 * Goods category list response. Its rows are the TypeBean items that the category adapter receives
 * through updateAdapter.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.TypeBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品分类列表（GoodsKindList.aspx）
 * results：总条数；rows：记录列表
 */
public class TypeEntity implements Serializable {
    private static final long serialVersionUID = 121006804184936822L;
    public int results;
    /**
     * Passed on unchanged, so it may reach the adapter as null, which the adapter shows as an
     * empty list.
     */
    public ArrayList<TypeBean> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<TypeBean> getRows() {
        return rows;
    }

    public void setRows(ArrayList<TypeBean> rows) {
        this.rows = rows;
    }

}
