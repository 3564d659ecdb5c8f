/*
 * Ties the PushConnection singleton to its presence handler in one eagerly created client that
 * starts and stops pushing with the logged-in user's credentials.
 */
package com.share.shuxin.net;

import com.share.shuxin.ShareCookie;
import com.share.shuxin.mode.User;

import org.jivesoftware.smack.XMPPException;

public class SharePushClient {
	private static SharePushClient mInstance = new SharePushClient();
	
	private PushConnection mPushConnect ;
	private PushToTalkPresence mPush2TalkPresence;

	public SharePushClient() {
		mPushConnect = PushConnection.getInstance();
		mPushConnect.initPushConfiguration();
		mPush2TalkPresence = PushToTalkPresence.getInstance();
		mPushConnect.setPushToTalkPresence(mPush2TalkPresence);
	}
	
	public static SharePushClient getInstance(){
		return mInstance;
	}
	
	public boolean startPushClient() throws XMPPException{
		// The user name comes from the stored contact, the password from the login user; a failed
		// connect surfaces as XMPPException.
		User user = ShareCookie.getLoginUser();
		String username = ShareCookie.getUserContact().getUsername();
		return mPushConnect.startPushConnect(username, user.getPassword());
	}
	
	public void freePushClient(){
		mPushConnect.stopPushConnect();
	}
}
