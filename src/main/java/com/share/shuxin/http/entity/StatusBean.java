package com.share.shuxin.http.entity;

import java.io.Serializable;

/**
 * 文件上传结果（ajaxImg.aspx / ajaxAmr.aspx）{"success":bool,"msg":string}；成功时 msg 为服务器保存的文件名
 */
public class StatusBean implements Serializable {
    private static final long serialVersionUID = -2213377412402262017L;
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
