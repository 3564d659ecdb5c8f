/*
 * A checked exception carrying the integer given to its constructor; no message is passed to
 * Exception, so getMessage returns null.
 */
package com.share.shuxin.http.excption;

public class HttpRequestException extends Exception {

    private int httpErrorCode = -1;

    public HttpRequestException(int errCode) {
        httpErrorCode = errCode;
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

}
