/*
 * Groups two lists of ContactBase, myfriend and mykf. Each is null until set and is returned by
 * reference, so edits made through a getter alter the wrapper.
 */
package com.share.shuxin.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactBaseWrapper implements Serializable {

    /**
     * Serializing the wrapper also serializes both lists, which fails with
     * NotSerializableException unless ContactBase is serializable too.
     */
    private static final long serialVersionUID = 6474952643317265382L;
    private ArrayList<ContactBase> myfriend;
    private ArrayList<ContactBase> mykf;

    public ArrayList<ContactBase> getMyfriend() {
        return myfriend;
    }

    public void setMyfriend(ArrayList<ContactBase> myfriend) {
        this.myfriend = myfriend;
    }

    public ArrayList<ContactBase> getMykf() {
        return mykf;
    }

    public void setMykf(ArrayList<ContactBase> mykf) {
        this.mykf = mykf;
    }
}
