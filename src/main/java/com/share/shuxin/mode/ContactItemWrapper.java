/*
 * Holds two lists of ContactItemValues, myfriend and mykf, stored and returned by reference with
 * no copying, so both are null until their setters run.
 */
package com.share.shuxin.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactItemWrapper implements Serializable {
    /**
     * This fixed value of 1 must stay unchanged for earlier serialized wrappers to keep loading.
     */
    private static final long serialVersionUID = 1L;
    private ArrayList<ContactItemValues> myfriend;
    private ArrayList<ContactItemValues> mykf;

    public ArrayList<ContactItemValues> getMyfriend() {
        return myfriend;
    }

    public void setMyfriend(ArrayList<ContactItemValues> myfriend) {
        this.myfriend = myfriend;
    }

    public ArrayList<ContactItemValues> getMykf() {
        return mykf;
    }

    public void setMykf(ArrayList<ContactItemValues> mykf) {
        this.mykf = mykf;
    }

}
