/*
 * Stores a parameter name and a body string for SendEntity, returning each unchanged and null
 * until set.
 */
package com.share.shuxin.http.entity;

public class ParamSendEntity implements SendEntity {

    private String paraName;
    private String contenBody;

    @Override
    public String getParaName() {
        return paraName;
    }

    @Override
    public void setParaName(String paraName) {
        this.paraName = paraName;

    }

    /**
     * Returns String in place of the interface's Object, so callers using this class directly need
     * no cast.
     */
    @Override
    public String getContenBody() {
        return contenBody;
    }

    @Override
    public void setContenBody(String value) {
        this.contenBody = value;
    }

}
