/*
 * Wraps a count and a list of AdvertiseEntity rows, reachable both as public fields and through
 * accessors. Nothing derives results from rows.size().
 */
package com.share.shuxin.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class AdvertiseResultWrapper implements Serializable {
	private static final long serialVersionUID = -2781383000605156305L;
    public int results;
    public ArrayList<AdvertiseEntity> rows;

    /**
     * Because it is static, it is shared by all instances and is not part of the serialized state.
     */
    public static final String DOWNLOAD_SIZE_ONCE="10";
    

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<AdvertiseEntity> getRows() {
        return rows;
    }

    public void setRows(ArrayList<AdvertiseEntity> rows) {
        this.rows = rows;
    }

}
