/*
 * A distinct type for upload results that adds no fields, only its own serialVersionUID on top of
 * ServerResponse.
 */
package com.share.shuxin.http.entity;

import com.share.shuxin.mode.ServerResponse;

/**
 * 文件上传结果（ajaxImg.aspx / ajaxAmr.aspx）{"success":bool,"msg":string}；成功时 msg 为服务器保存的文件名
 */
public class StatusBean extends ServerResponse {
    private static final long serialVersionUID = -2213377412402262017L;

}
