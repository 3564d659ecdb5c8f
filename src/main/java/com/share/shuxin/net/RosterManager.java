/*
 * Keeps the contact data for the chat screens and reads or edits the XMPP roster and vCards
 * through the connection held by PushConnection. initRosterData must run first: it fills the name
 * lookup used by getShowName and supplies the friend and service lists that getAdapterData puts
 * into one shared, ordered group map. Each roster or vCard call first checks that the connection
 * is authenticated and returns null or false when it is not.
 */
package com.share.shuxin.net;

import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.mode.ContactItemWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.VCard;

public class RosterManager {
    private static RosterManager mInstance;
    private Roster mRoster;
    /**
     * Static and returned as is by getAdapterData, so an adapter holding it sees every later clear
     * and refill; it is also the lock used by getInstance.
     */
    private static LinkedHashMap<String , ArrayList<ContactItemValues>> mGroupPairs
    	= new LinkedHashMap<String, ArrayList<ContactItemValues>>();
    
    private HashMap<String, VCard> vcards;
    
    private ContactItemWrapper mRosterData;
    
    private HashMap<String , String> mKeyName;
    
    /**
     * Creates the single instance on first use while holding the static map's lock, so two threads
     * cannot each build one.
     */
    public static RosterManager getInstance(){
    	synchronized (mGroupPairs) {
			if (mInstance == null) {
				mInstance = new RosterManager();
			}
			return mInstance;	
		}
    }
    
    /**
     * Keys are the user part of a JID, as stored by initRosterData, so pass e.g. "alice" rather
     * than "alice@host/res"; returns null before initRosterData or for an unknown user.
     */
    public String getShowName(String jid){
    	if (mKeyName != null) {
			return mKeyName.get(jid);
		}
    	return null;
    }
    
    public void initRosterData(ContactItemWrapper data){
    	mRosterData = data;
    	// The lookup is created once and never cleared, so names from earlier calls remain unless
    	// overwritten.
    	if (mKeyName == null) {
			mKeyName = new HashMap<String, String>();
		}
    	if (mRosterData != null) {
			ArrayList<ContactItemValues> list = mRosterData.getMyfriend();
			for (ContactItemValues itemValues : list) {
				mKeyName.put(StringUtils.parseName(itemValues.getJid()), itemValues.getName());
			}
			// Service entries are written after friends, so a user in both lists ends up with the
			// service name.
			list = mRosterData.getMykf();
			for (ContactItemValues itemValues : list) {
				mKeyName.put(StringUtils.parseName(itemValues.getJid()), itemValues.getName());
			}
		}
    }
    
    public VCard getVCard(String jid){
    	if (!PushConnection.isAuthenticated()) {
			return null;
		}
    	jid = StringUtils.parseBareAddress(jid) ;
    	if (vcards == null) {
    		vcards = new HashMap<String, VCard>();
		}
    	if (!vcards.containsValue(jid)) {
			VCard v = new VCard();
			try {
				v.load(PushConnection.getXmppConnection(), jid);
				v.setJabberId(jid);
				vcards.put(jid, v);
			} catch (XMPPException e) {
				v.setJabberId(jid);
				v.setError(new XMPPError(XMPPError.Condition.conflict));
				vcards.put(jid, v);
			}
			return v;
		}
    	return vcards.get(jid);
    }
    
    private void prepareData(Roster roster){
    	// Only non-empty lists become groups; friends go in before service staff, and the
    	// LinkedHashMap keeps that display order.
    	if (mRosterData != null) {
    		if (mRosterData.getMyfriend() != null && mRosterData.getMyfriend().size() > 0) {
    			mGroupPairs.put("我的好友", mRosterData.getMyfriend());
			}
    		if (mRosterData.getMykf() != null && mRosterData.getMykf().size() > 0) {
    			mGroupPairs.put("客服人员", mRosterData.getMykf());
			}
		}
    }
    
    public LinkedHashMap<String , ArrayList<ContactItemValues>> getAdapterData(){
		if (PushConnection.isAuthenticated()) {
			// The map is emptied only when authenticated; otherwise the previous groups are
			// returned unchanged.
			mGroupPairs.clear();
			mRoster = PushConnection.getXmppConnection().getRoster();
			if (mRoster != null) {
				prepareData(mRoster);	
			}
		}
    	return mGroupPairs;
    }
    
    public List<RosterEntry> getAllEntries(){
    	if (PushConnection.isAuthenticated()) {
    		mRoster = PushConnection.getXmppConnection().getRoster();
    		List<RosterEntry> list = new ArrayList<RosterEntry>();
    		Collection<RosterEntry> rosterEntry = mRoster.getEntries();
    		Iterator<RosterEntry> i = rosterEntry.iterator();
    		while (i.hasNext()) {
				list.add(i.next());
    		}
    		return list;
		}
    	return null;
    }
    
    /**
     * Returns false when not authenticated or when the user has no roster entry.
     */
    public boolean setRemarksName(String user,String name){
    	if (PushConnection.isAuthenticated()) {
    		Roster roster = PushConnection.getXmppConnection().getRoster();
    		if (roster != null) {
				RosterEntry entry = roster.getEntry(user);
				if (entry != null) {
					entry.setName(name);
					return true;
				}
			}
		}
    	return false;
    }
    
    public boolean setNickName(String user,String name){
    	if (PushConnection.isAuthenticated()) {
			VCard info = getVCard(user);
			if (info != null) {
				info.setNickName(name);
				try {
					info.save(PushConnection.getXmppConnection());
					return true;
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		}
    	return false;
    }
    
    public String getRemarksName(String userJid){
    	String name = null;
    	if (userJid != null && PushConnection.isAuthenticated()) {
    		Roster roster = PushConnection.getXmppConnection().getRoster();
    		if (roster != null) {
				RosterEntry entry = roster.getEntry(userJid);
				if (entry != null) {
					name = entry.getName();
				}
			}
		}
		return name;
    }

}
