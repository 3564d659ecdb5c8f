/*
 * Declares a name and body pair whose body is set as a String but read back as Object.
 */
package com.share.shuxin.http.entity;

public interface SendEntity {
    public String getParaName();

    public void setParaName(String paraName);

    public Object getContenBody();

    public void setContenBody(String value);
}
