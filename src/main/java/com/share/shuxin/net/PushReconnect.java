/*
 * Listens to XMPP connections created after init() and asks ConnectionService to reconnect when
 * one closes on an error; a normal close and the library's reconnection callbacks are ignored.
 */
package com.share.shuxin.net;

import com.share.shuxin.service.ConnectionService;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.ConnectionListener;

/**
 * 连接异常断开时自动重连
 */
public class PushReconnect implements ConnectionListener,
		ConnectionCreationListener {
	private static PushReconnect instance = null;

	/**
	 * Registering in the constructor means only connections created after the first init() call
	 * receive this listener.
	 */
	private PushReconnect() {
		Connection.addConnectionCreationListener(this);
	}

	private static PushReconnect getInstance() {
		if (instance == null) {
			instance = new PushReconnect();
		}
		return instance;
	}

	public static void init() {
		getInstance();
	}

	@Override
	public void connectionClosed() {
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		ConnectionService.getInstance().reConnect();
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionFailed(Exception e) {
	}

	@Override
	public void reconnectionSuccessful() {
	}

	public void connectionCreated(Connection connection) {
		connection.addConnectionListener(this);
	}
}
