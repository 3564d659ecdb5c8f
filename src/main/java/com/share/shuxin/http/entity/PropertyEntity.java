/*
 * Property notice list response. PropertyBean records are kept alongside a count, and the object
 * is Serializable so it can travel in a Bundle.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.PropertyBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 物业信息列表（GNewsList.aspx）
 * results：总条数；rows：记录列表
 */
public class PropertyEntity implements Serializable {
    private static final long serialVersionUID = 7370928601914241355L;
    public int results;
    /**
     * Starts as null rather than an empty list, so readers must test it first.
     */
    public ArrayList<PropertyBean> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<PropertyBean> getRows() {
        return rows;
    }

    public void setRows(ArrayList<PropertyBean> rows) {
        this.rows = rows;
    }

}
