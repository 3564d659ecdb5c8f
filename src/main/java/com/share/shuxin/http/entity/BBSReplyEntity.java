/*
 * The post comment list response. It is Serializable so a whole page can be passed in a Bundle. It
 * has no default values apart from Java's own.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.BBSReply;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帖子评论列表（BBSCommentList.aspx）
 * results：总条数；rows：记录列表
 */
public class BBSReplyEntity implements Serializable {
    private static final long serialVersionUID = -4514439414931659102L;
    public int results;
    /**
     * Left null unless set, so an absent list in the reply does not become an empty one.
     */
    public ArrayList<BBSReply> rows;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    public ArrayList<BBSReply> getRows() {
        return rows;
    }

    public void setRows(ArrayList<BBSReply> rows) {
        this.rows = rows;
    }

}
