/*
 * A checked exception whose only state is the message handed to Exception, which getMessage
 * returns.
 */
package com.share.shuxin.http.excption;

public class SpaceLowException extends Exception {

	private static final long serialVersionUID = -1983741977312443265L;

	public SpaceLowException(String msg) {
        super(msg);
    }

}
