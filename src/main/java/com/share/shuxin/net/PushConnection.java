/*
 * Manages a single Smack XMPP link for push messages, and calls must follow an order.
 * initPushConfiguration runs first and builds the shared configuration. startPushConnect then
 * creates a fresh PushXmppConnection, logs in, attaches the listeners and announces presence. The
 * connection sits in a static volatile field: the static helpers and send each copy it to a local
 * once, so they work on one snapshot without locking. stopPushConnect clears that field before it
 * disconnects, so other threads stop using the old link at once.
 */
package com.share.shuxin.net;

import com.share.shuxin.ShareCookie;
import com.share.shuxin.service.ShareService;
import com.share.shuxin.utils.LogUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * XMPP 连接管理：连接、登录、注册监听、心跳
 * <p>
 * One shared instance. ConnectionService's thread calls startPushConnect/stopPushConnect and
 * doKeepAlive, and handles reconnects itself (with PushReconnect), so Smack's own reconnection is
 * off. Each start builds a new connection, so listeners are never added twice.
 */
public class PushConnection {
	private static final String LOG_TAG = PushConnection.class.getSimpleName();

	/**
	 * Created lazily by getInstance, which is synchronized so that two threads cannot create two
	 * instances.
	 */
	private static PushConnection mInstance;
	/**
	 * Volatile so that a connection set or cleared on one thread is seen by the static helpers on
	 * any other thread.
	 */
	private static volatile PushXmppConnection mConnection;

	/**
	 * Built by initPushConfiguration and reused by every startPushConnect, so init must have run
	 * before the first start.
	 */
	private ConnectionConfiguration mConfig;
	/**
	 * The presence listener calls this for every presence packet, so it must be set before
	 * startPushConnect.
	 */
	private PushToTalkPresence mPushToTalkPresence;

	/**
	 * The XMPP connection with a mark for the keep-alive: any packet handled since the last
	 * keep-alive check proves the link is alive, so the next check needs no ping.
	 */
	public static class PushXmppConnection extends XMPPConnection {
		/**
		 * Set by skipKeepalive, then read and cleared by doKeepAlive. It is volatile so a write
		 * from one thread is seen by another.
		 */
		private volatile boolean mSkipKeepalive = false;

		public PushXmppConnection(ConnectionConfiguration config) {
			super(config);
		}

		/**
		 * 收到数据包时调用，下一次心跳不必再发送
		 */
		public void skipKeepalive() {
			mSkipKeepalive = true;
		}
	}

	private PushConnection() {
	}

	public static synchronized PushConnection getInstance() {
		if (mInstance == null) {
			mInstance = new PushConnection();
		}
		return mInstance;
	}

	/**
	 * Server address, port and service name come from the string resources (ShareCookie).
	 * Non-SASL login (javax.security.sasl is missing on Android), no TLS, no Smack reconnection
	 * (ConnectionService reconnects), and subscription requests answered by ShareService itself.
	 */
	public void initPushConfiguration() {
		// Integer.parseInt throws NumberFormatException if the port string is not a number.
		mConfig = new ConnectionConfiguration(ShareCookie.getXmppServerIp(),
				Integer.parseInt(ShareCookie.getXmppServerPort()), ShareCookie.getXmppServiceName());
		mConfig.setSASLAuthenticationEnabled(false);
		mConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		mConfig.setReconnectionAllowed(false);
		// The available presence is sent by startPushConnect once the listeners are in place, so
		// no message the server holds for us arrives before they are.
		mConfig.setSendPresence(false);
		// This is a static Roster setting that applies to rosters created afterwards, which is why
		// it is set here before any connection exists.
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		// 连接异常断开时重连，需在创建连接之前注册
		PushReconnect.init();
	}

	public void setPushToTalkPresence(PushToTalkPresence presence) {
		mPushToTalkPresence = presence;
	}

	/**
	 * Connects and logs in; true when authenticated. After login the bare JID is saved
	 * (ShareCookie.setLoginJid) and ShareService's message/presence, roster and room invitation
	 * listeners and the presence handler are registered before the available presence goes out.
	 */
	public boolean startPushConnect(String username, String password) throws XMPPException {
		// Returns early when a live, logged-in link already exists, so a repeated start does not
		// open a second connection.
		if (isAuthenticated()) {
			return true;
		}
		PushXmppConnection conn = new PushXmppConnection(mConfig);
		// Kept before connecting, so stopPushConnect can close a half-open connection.
		mConnection = conn;
		// connect and login throw XMPPException on failure. In that case mConnection still holds
		// the half-open connection until stopPushConnect closes it.
		conn.connect();
		conn.login(username, password);

		// parseBareAddress drops the resource part of the JID. For example, user@server/Smack
		// becomes user@server.
		ShareCookie.setLoginJid(StringUtils.parseBareAddress(conn.getUser()));
		conn.addPacketListener(new ShareService.ShareListener(), new OrFilter(
				new PacketTypeFilter(Message.class), new PacketTypeFilter(Presence.class)));
		// Presence packets match both this filter and the ShareListener's filter, so every
		// presence reaches both listeners.
		conn.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				mPushToTalkPresence.handlePresencePacket(packet);
			}
		}, new PacketTypeFilter(Presence.class));
		conn.getRoster().addRosterListener(new ShareService.ShareRosterListener());
		MultiUserChat.addInvitationListener(conn, new ShareService.MulInviteListener());
		conn.sendPacket(new Presence(Presence.Type.available));
		LogUtil.d(LOG_TAG, "login as " + conn.getUser());
		// Returns the connection's own flag rather than a plain true, so a session lost during
		// setup reports false.
		return conn.isAuthenticated();
	}

	public void stopPushConnect() {
		// The field is nulled before disconnecting, so send and isAuthenticated already treat the
		// link as gone. Errors from disconnect are logged and swallowed.
		PushXmppConnection conn = mConnection;
		mConnection = null;
		if (conn != null) {
			try {
				conn.disconnect();
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "disconnect: " + e);
			}
		}
	}

	/**
	 * 发送数据包，未连接时不发送
	 */
	public void send(Packet packet) {
		// Reads the field once, so a concurrent stop cannot null it between the check and the
		// send. A packet sent while disconnected is dropped without notice.
		XMPPConnection conn = mConnection;
		if (conn != null && conn.isConnected()) {
			conn.sendPacket(packet);
		}
	}

	public static boolean isAuthenticated() {
		XMPPConnection conn = mConnection;
		return conn != null && conn.isConnected() && conn.isAuthenticated();
	}

	/**
	 * The current connection, or null before the first start and after a stop.
	 */
	public static PushXmppConnection getXmppConnection() {
		return mConnection;
	}

	/**
	 * 心跳：true if the link is alive. Unless force is set, traffic since the last check
	 * (skipKeepalive) counts as alive. Otherwise an XMPP ping (XEP-0199) goes to the server and
	 * any answer within timeout ms, even an error, counts as alive.
	 */
	public static boolean doKeepAlive(boolean force, int timeout) {
		// Without a live, logged-in link, no ping is sent and the result is false.
		PushXmppConnection conn = mConnection;
		if (conn == null || !conn.isConnected() || !conn.isAuthenticated()) {
			return false;
		}
		// For example, an incoming packet sets the mark. The next non-forced check clears it and
		// returns true without a ping, and the check after that sends a ping.
		if (!force && conn.mSkipKeepalive) {
			conn.mSkipKeepalive = false;
			return true;
		}
		// The mark is also cleared on the ping path, so traffic that came before a forced check
		// cannot let the following check skip its ping.
		conn.mSkipKeepalive = false;
		IQ ping = new IQ() {
			@Override
			public String getChildElementXML() {
				return "<ping xmlns=\"urn:xmpp:ping\"/>";
			}
		};
		ping.setType(IQ.Type.GET);
		ping.setTo(conn.getServiceName());
		// The collector is registered before the ping goes out, so a fast reply, matched by packet
		// id, is not missed.
		PacketCollector collector = conn.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
		conn.sendPacket(ping);
		// nextResult waits up to timeout ms and returns null on timeout. cancel then removes the
		// collector so it does not keep collecting.
		Packet reply = collector.nextResult(timeout);
		collector.cancel();
		LogUtil.d(LOG_TAG, "keep alive: " + (reply != null));
		return reply != null;
	}
}
