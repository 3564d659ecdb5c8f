package com.share.shuxin.service;

/**
 * Connection state callbacks; ShareService turns them into UI codes 1 and 0.
 */
public interface NetworkNotificationListener {
    /**
     * called when service is connected.
     */
    void connect();

    /**
     * called when service is disconnected.
     */
    void disconnect();
}
