/*
 * Wraps friend and group operations on the shared XMPP connection taken from PushConnection, so
 * callers get status codes instead of working with roster and multi-user chat objects. Friend
 * requests first confirm through the server's user search service that the user exists. The name
 * is then normalized to a full JID with the connection's service name before the roster is
 * changed. Integer results share one scheme: 1 success, 2 user not found, 3 no live connection or
 * roster, and 0 when requestMakeFriends finds the contact already listed. Group methods create,
 * join, bookmark, invite to, decline or leave conference rooms.
 */
package com.share.shuxin.net;

import com.share.shuxin.mode.MessageEntiy;
import com.share.shuxin.service.ConnectionService;
import com.share.shuxin.utils.JsonUtil;
import com.share.shuxin.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.ReportedData;
import org.jivesoftware.smackx.bookmark.BookmarkManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.search.UserSearchManager;

/**
 * 控制一些操作如组的建立，好友请求接受的操作的实现
 */
public class PushControl {
	/**
	 * Roster group that new friend entries are placed in; it is created when the roster has no
	 * groups yet.
	 */
	public final static String FRIENDS = "我的好友";
	private static PushControl mInstance;
	private UserSearchManager mSearchManager;

	/**
	 * Lazily creates the shared instance on first call.
	 */
	public static PushControl getInstance() {
		if (mInstance == null) {
			mInstance = new PushControl();
		}
		return mInstance;
	}

	private boolean isFullName(String name) {
		XMPPConnection conn = PushConnection.getXmppConnection();
		String serviceName = conn == null ? null : conn.getServiceName();
		return name != null && serviceName != null && name.contains("@" + serviceName);
	}

	/**
	 * Queries the search service at "search." plus the service name. searchBy names the form field
	 * to switch on and value is the search text; every jid value of every returned row is
	 * collected. Throws when no connected XMPP connection exists.
	 */
	public List<String> searchContact(String searchBy, String value)
			throws XMPPException {
		List<String> result = new ArrayList<String>();
		XMPPConnection conn = PushConnection.getXmppConnection();
		if (conn == null || !conn.isConnected()) {
			throw new XMPPException("server is not connect.");
		}

		// Rebuilt on each call against the current connection, so a replaced connection is picked
		// up.
		mSearchManager = new UserSearchManager(conn);
		String searchService = "search." + conn.getServiceName();

		Form searchForm = mSearchManager.getSearchForm(searchService);
		Form answerForm = searchForm.createAnswerForm();

		answerForm.setAnswer(searchBy, true);
		answerForm.setAnswer("search", value);

		ReportedData data = mSearchManager.getSearchResults(answerForm,
				searchService);
		Iterator<org.jivesoftware.smackx.ReportedData.Row> it = data.getRows();
		while (it.hasNext()) {
			Iterator<String> ids = it.next().getValues("jid");
			while (ids.hasNext()) {
				result.add(ids.next());
			}
		}

		return result;
	}

	public boolean isUserExist(String name) throws XMPPException {
		boolean result = false;

		if (isFullName(name)) {
			name = name.substring(0, name.indexOf('@'));
		}

		List<String> userList = searchContact("Username", name);

		if (userList.size() <= 0)
			return false;

		for (String jid : userList) {
			String localPart = jid.split("@")[0];
			if (localPart.equals(name)) {
				result = true;
				break;
			}
		}

		return result;
	}

	public String getFullName(String name) {
		XMPPConnection conn = PushConnection.getXmppConnection();
		String serviceName = null;
		if (conn != null) {
			serviceName = conn.getServiceName();
		}

		if (!StringUtil.isNullOrEmpty(serviceName)) {
			if (name.contains("@")) {
				name = name.substring(0, name.indexOf('@'));
			}
			name += "@" + serviceName;
		}

		return name;
	}

	/**
	 * 发送好友请求
	 * @param name
	 * @return
	 * @throws XMPPException
	 */
	public int requestMakeFriends(String name) throws XMPPException {
		// Stays 0 when the user exists and is already in the roster, since nothing is sent then.
		int result = 0;
        //首先判断用户是否存在
		if (!isUserExist(name)) {
			result = 2;
		} else {
			String fullname = getFullName(name);

			XMPPConnection conn = PushConnection.getXmppConnection();
			if (conn != null && conn.isConnected()) {
				// 添加了分组
				Roster roster = conn.getRoster();
				if (roster != null) {
					// Creates the default group only when the roster has no groups at all;
					// createEntry then adds the contact to it and sends the subscription request.
					if (roster.getGroupCount() == 0) {
						conn.getRoster().createGroup(FRIENDS);
					}
					
					//判断好友是否已经存在列表中
					if (!roster.contains(fullname)) {
						// 默认将好友放在FRIENDS分组里面
						roster.createEntry(fullname, null, new String[] { FRIENDS });
						//好友请求发送成功
						result = 1;
					}
				} else {
					result = 3;
				}
			} else {
				result = 3;
			}
		}

		return result;
	}

	/**
	 * 判断用户好友是否在线
	 * @param jid
	 * @return
	 */
	public boolean isOnline(String jid) {
		// True only when the network is up, the connection is live and the roster reports an
		// available presence type for jid; any other presence counts as offline.
		boolean result = false;

		if (ConnectionService.getInstance().isNetworkConnected()) {
			XMPPConnection conn = PushConnection.getXmppConnection();
			if (conn != null && conn.isConnected()) {
				if (conn.getRoster() != null) {
				    
				    Presence presence =conn.getRoster().getPresence(jid);
					if ((presence.getType() == Presence.Type.available) ) {	    	
						result = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * 判断是否已经在好友列表
	 * @param jid
	 * @return
	 */
	public boolean checkUserFromRoster(String jid) {
		// Checks for an existing roster entry for jid; always false while not authenticated.
		boolean result = false;

		if (PushConnection.isAuthenticated()) {
			Roster roster = PushConnection.getXmppConnection().getRoster();
			RosterEntry entry = roster.getEntry(jid);
			if (entry != null) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 删除好友
	 * @param user
	 */
	public void deleteFriend(String user) {
		// Removes the entry only if present; a failed removal is printed and swallowed, so the
		// caller gets no signal.
		if (PushConnection.isAuthenticated()) {
			Roster roster = PushConnection.getXmppConnection().getRoster();
			RosterEntry entry = roster.getEntry(user);
			if (entry != null) {
				try {
					roster.removeEntry(entry);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 好友加为好友
	 * @param name
	 * @param nick
	 * @param group
	 * @return
	 * @throws XMPPException
	 */
	public int acceptFriendRequest(String name, String nick, String group)
			throws XMPPException {
		// Starts at 1, so accepting also succeeds when the requester is already in the roster.
		int result = 1;
		if (!isUserExist(name)) {
			result = 2;
		} else {
			String fullname = getFullName(name);
			XMPPConnection conn = PushConnection.getXmppConnection();
			if (conn != null && conn.isConnected()) {
				Roster roster = conn.getRoster();
				if (roster != null) {
					if (roster.getGroupCount() == 0) {
						conn.getRoster().createGroup(FRIENDS);
					}

					if (!roster.contains(fullname)) {
						roster.createEntry(fullname, "", new String[] { FRIENDS });
					}

					// A subscribed presence approves the requester's subscription so they can see
					// this user's presence.
					Presence presence = new Presence(Presence.Type.subscribed);
					presence.setTo(fullname);
					conn.sendPacket(presence);
				} else {
					result = 3;
				}
			} else {
				result = 3;
			}
		}

		return result;
	}

	/**
	 * 忽略好友请求
	 * @param jid
	 * @return
	 */
	public boolean ignoreFriendRequest(String jid) {
		boolean result = false;
		// Declines the request with an unsubscribed presence. Returns true once sent, false when
		// not authenticated.
		Presence presence = new Presence(Presence.Type.unsubscribed);
		presence.setTo(jid);
		if (PushConnection.isAuthenticated()) {
			PushConnection.getXmppConnection().sendPacket(presence);
			result = true;
		}
		return result;
	}

	/**
	 * 发送消息封装
	 * @param entity
	 * @return
	 */
	public boolean sendMessage(MessageEntiy entity) {
		boolean result = false;
		if (entity != null) {
			Message msg = new Message();

			// Type 0 maps to one-to-one chat; every other value is sent as group chat.
			if (entity.getType() == 0) {
				msg.setType(Message.Type.chat);
			} else {
				msg.setType(Message.Type.groupchat);
			}

			msg.setFrom(entity.getSrc());
			msg.setTo(entity.getDst());

			msg.setBody(entity.getBody());

			if (entity.getFile() != null) {
				String fobjstr = null;
				// If JSON serialization fails, the "property" value below is still set, to null.
				try {
					fobjstr = JsonUtil.getJsonString(entity.getFile());
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.setProperty("property", fobjstr);
			}

			// Nothing is sent while not authenticated, and false is returned.
			if (PushConnection.isAuthenticated()) {
				PushConnection.getInstance().send(msg);
				result = true;
			}
		}

		return result;
	}

	/**
	 * 群邀请
	 * @param uname
	 * @param roomjid
	 * @return
	 * @throws XMPPException
	 */
	public int requestAddGroupUser(String uname, String roomjid)
			throws XMPPException {
		// The invitee is normalized like a friend request, e.g. "10000" becomes "10000@" plus the
		// service name. The room is only used to send the invitation here, not joined.
		int result = 0;
		// 判断用户存在例如：10000
		if (!isUserExist(uname)) {
			result = 2;
		} else {
			String fullname = getFullName(uname);
			XMPPConnection conn = PushConnection.getXmppConnection();
			if (conn != null && conn.isConnected()) {
				MultiUserChat muc = new MultiUserChat(conn, roomjid);
				Message mg = new Message();
				mg.setBody("邀请你加入该群!");
				muc.invite(mg, fullname, "邀请你加入该群!");

				result = 1;
			} else {
				result = 3;
			}
		}

		return result;
	}

	/**
	 * 忽略组请求
	 * @param roomid
	 * @return
	 */
	public boolean ignoreGroupRequest(String roomid) {
		// Declines with empty inviter and reason strings; true only means a live connection was
		// there to send it.
		boolean result = false;
		XMPPConnection conn = PushConnection.getXmppConnection();
		if (conn != null && conn.isConnected()) {
			MultiUserChat.decline(conn, roomid, "", "");
			result = true;
		}
		return result;
	}

	/**
	 * 删除组标记
	 * @param roomjid
	 */
	public void delGroupMark(String roomjid) {
		// Leaves the room before removing its bookmark, so the autojoin bookmark no longer brings
		// the user back; an error in either step is printed and swallowed.
		XMPPConnection conn = PushConnection.getXmppConnection();
		if (conn != null && conn.isConnected()) {
			MultiUserChat muc;
			try {
				muc = new MultiUserChat(conn, roomjid);
				muc.leave();
				BookmarkManager bkm = BookmarkManager.getBookmarkManager(conn);
				bkm.removeBookmarkedConference(roomjid);

			} catch (XMPPException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 添加组
	 * @param groupName
	 * @param choseusers
	 * @return
	 * @throws XMPPException
	 */
	public int requestAddGroup(String groupName, ArrayList<String> choseusers)
			throws XMPPException {
		int result = 1;

		XMPPConnection conn = PushConnection.getXmppConnection();
		if (conn != null && conn.isConnected()) {
			String roomJid = groupName + "@conference."
					+ conn.getServiceName();
			MultiUserChat muc = new MultiUserChat(conn, roomJid);
			// 创建房间并提交配置表单
			muc.create(groupName);
			// Every non-hidden field gets its default answer, then the room is forced persistent
			// so it outlives its last occupant.
			Form form = muc.getConfigurationForm();
			Form submitForm = form.createAnswerForm();

			@SuppressWarnings("rawtypes")
			Iterator fields = form.getFields();
			while (fields.hasNext()) {
				FormField field = (FormField) fields.next();
				if (!"hidden".equals(field.getType())
						&& field.getVariable() != null) {
					submitForm.setDefaultAnswer(field.getVariable());
				}
			}
			submitForm.setAnswer("muc#roomconfig_persistentroom", true);
			muc.sendConfigurationForm(submitForm);

			// Joins with the local part of the own JID as nickname, then bookmarks the room with
			// autojoin under groupName.
			muc.join(StringUtils.parseName(conn.getUser()));
			// 将房间添加到书签中
			BookmarkManager bkm = BookmarkManager.getBookmarkManager(conn);
			// true 表示自动加入
			bkm.addBookmarkedConference(groupName, roomJid, true, groupName,
					"");

			// 群邀请
			for (String suserjid : choseusers) {
				// Each chosen user is invited with the JID exactly as given, without getFullName
				// normalization.
				Message mg = new Message();
				mg.setBody("邀请你加入该群!");
				muc.invite(mg, suserjid, "邀请你加入该群!");
			}
		} else {
			result = 3;
		}

		return result;
	}

	/**
	 * 同意加入组
	 * @param roomjid
	 * @return
	 */
	public int acceptGroupRequest(String roomjid) {
		// Always returns 1. When the room is not joined yet it adds an autojoin bookmark named by
		// the room's local part rather than joining directly; a bookmark error is printed and
		// swallowed.
		int result = 1;

		XMPPConnection conn = PushConnection.getXmppConnection();
		if (conn != null && conn.isConnected()) {
			MultiUserChat muc = new MultiUserChat(conn, roomjid);
			if (!muc.isJoined()) {
				BookmarkManager bkm;
				try {
					bkm = BookmarkManager.getBookmarkManager(conn);
					bkm.addBookmarkedConference(StringUtils.parseName(roomjid),
							roomjid, true, StringUtils.parseName(roomjid), "");
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
}
