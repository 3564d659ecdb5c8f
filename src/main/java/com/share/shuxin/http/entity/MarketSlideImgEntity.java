/*
 * Pairs a count with a list of MarketSlideImg rows, open both as public fields and through
 * accessors. Nothing recomputes results from rows.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.MarketSlideImg;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketSlideImgEntity implements Serializable {
    private static final long serialVersionUID = -1444192701628293616L;
    public int results;
    public ArrayList<MarketSlideImg> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public ArrayList<MarketSlideImg> getRows() {
        return rows;
    }

    public void setRows(ArrayList<MarketSlideImg> rows) {
        this.rows = rows;
    }


}
