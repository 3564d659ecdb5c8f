/*
 * Serializable bean for one goods category. It holds the category's picture, kind id and display
 * name as plain strings, read and written only through the getters and setters, with the
 * capitalized field names kept as they stand.
 */
package com.share.shuxin.mode;

import java.io.Serializable;

public class TypeBean implements Serializable {
    private static final long serialVersionUID = 777148421717100983L;
    private String KindPic;
    private String GoodsKindID;
    private String KindName;

    public String getKindPic() {
        return KindPic;
    }

    public void setKindPic(String KindPic) {
        this.KindPic = KindPic;
    }

    public String getGoodsKindID() {
        return GoodsKindID;
    }

    public void setGoodsKindID(String GoodsKindID) {
        this.GoodsKindID = GoodsKindID;
    }

    public String getKindName() {
        return KindName;
    }

    public void setKindName(String KindName) {
        this.KindName = KindName;
    }
}
