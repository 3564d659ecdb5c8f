/*
 * Tracks which contacts are online from incoming presence packets and tells registered observers
 * whenever that state changes. Observers are held by weak reference, so those no longer referenced
 * elsewhere are dropped at the next notification. presenceCfg switches presence reporting on or
 * off depending on whether ConnectionService reports a connection and whether the app has been off
 * screen too long. It runs on connect() and before each handled packet. The instance registers
 * itself for network notifications when the class is loaded.
 */
package com.share.shuxin.net;

import android.util.Log;

import com.share.shuxin.service.ConnectionService;
import com.share.shuxin.service.NetworkNotificationListener;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class PushToTalkPresence extends Observable implements
		NetworkNotificationListener {
	private static final String LOG_TAG = PushToTalkPresence.class
			.getSimpleName();

	private static PushToTalkPresence mInstance = new PushToTalkPresence();

	/**
	 * Guarded by synchronizing on the set itself, not on this instance.
	 */
	private Set<WeakReference<Observer>> mObservers = new HashSet<WeakReference<Observer>>();

	public enum ShareOnlineMode {
		ONLINE(Presence.Mode.available), DND(Presence.Mode.dnd), INVISIBLE(Presence.Mode.away);

		private Presence.Mode mode;

		private ShareOnlineMode(Presence.Mode m) {
			mode = m;
		}

		public Presence.Mode getMode() {
			return mode;
		}
	};

	private boolean presenceEnable = false;
	private long lastOnScreentime = 0;
	private long lastScreenCheckTime = 0;

	/**
	 * Screen state is sampled at most once a minute; presence turns off once the app was last seen
	 * on screen more than 179999 ms ago, e.g. last seen at 0 and checked at 180000 gives 180000 >
	 * 179999.
	 */
	private static final long SCREEN_CHECK_TIMEOUT = 1 * 60 * 1000; // 1 MIN
	private static final long SERVER_TIMEOUT = 3 * 60 * 1000 - 1; // 3 MIN

	private Hashtable<String, String> htOnlineUserId = new Hashtable<String, String>();
	private Hashtable<String, Presence.Mode> htOnlineUserMode = new Hashtable<String, Presence.Mode>();

	private PushToTalkPresence() {
		ConnectionService.getInstance().registerNetworkNotificationListener(
				this);
	}

	public static PushToTalkPresence getInstance() {
		return mInstance;
	}

	public void connect() {
		presenceCfg();
	}

	public void disconnect() {
		clear();
		presenceEnable = false;
	}

	public void addObserver(Observer observer) {
		if (observer == null)
			throw new NullPointerException();
		synchronized (mObservers) {
			if (!containsObservers(observer))
				mObservers.add(new WeakReference<Observer>(observer));
		}
	}

	/**
	 * Always true; the notifyObservers here does not consult it.
	 */
	public boolean hasChanged() {
		return true;
	}

	/**
	 * Compares by identity and does not lock; addObserver calls it while holding the set's lock.
	 */
	public boolean containsObservers(Observer observer) {
		boolean result = false;
		Iterator<WeakReference<Observer>> it = mObservers.iterator();
		while (it.hasNext()) {
			WeakReference<Observer> ref = it.next();
			Observer ob = ref.get();
			if (ob == observer) {
				result = true;
				break;
			}
		}
		return result;
	}

	public void deleteObserver(Observer observer) {
		synchronized (mObservers) {
			Iterator<WeakReference<Observer>> it = mObservers.iterator();
			while (it.hasNext()) {
				WeakReference<Observer> ref = it.next();
				Observer ob = ref.get();
				if (ob == observer)
					it.remove();
			}
		}
	}

	/**
	 * Copies live observers under the lock and prunes cleared references, then calls update
	 * outside the lock, so an observer may add or remove observers during update without
	 * concurrent modification of the set.
	 */
	public void notifyObservers(Object data) {
		Set<Observer> notifyOb = new HashSet<Observer>();
		synchronized (mObservers) {
			Iterator<WeakReference<Observer>> it = mObservers.iterator();
			while (it.hasNext()) {
				WeakReference<Observer> ref = it.next();
				Observer ob = ref.get();
				if (ob == null) {
					it.remove();
				} else {
					notifyOb.add(ob);
				}
			}
		}
		for (Observer ob : notifyOb) {
			ob.update(this, data);
		}
	}

	public void notifyObservers() {
		notifyObservers(null);
	}

	private void sendPresenceOnMessage() {
		LogUtil.i(LOG_TAG, "Enable presence");
		Presence presence = new Presence(Presence.Type.subscribe);
		PushConnection.getInstance().send(presence);
	}

	private void sendPresenceOffMsg() {
		LogUtil.i(LOG_TAG, "Disable presence");
		Presence presence = new Presence(Presence.Type.unsubscribe);
		PushConnection.getInstance().send(presence);
	}

	private void clear() {
		synchronized (this) {
			htOnlineUserId.clear();
			htOnlineUserMode.clear();
		}
		notifyObservers();
	}

	/**
	 * Clears stale online state and notifies observers before sending the subscribe presence that
	 * enables reporting.
	 */
	private void on() {
		clear();
		presenceEnable = true;
		sendPresenceOnMessage();
	}

	/**
	 * Refreshes lastOnScreentime only when a minute has passed since the last check; with both
	 * times starting at 0, the first call samples the screen at once.
	 */
	private boolean offScreenTimeout() {
		long now = System.currentTimeMillis();

		if (now - lastScreenCheckTime > SCREEN_CHECK_TIMEOUT) {
			lastScreenCheckTime = now;
			if (ApplicationUtil.isAppOnScreen())
				lastOnScreentime = now;
		}

		return now - lastOnScreentime > SERVER_TIMEOUT;
	}

	private void off() {
		presenceEnable = false;
		sendPresenceOffMsg();
	}

	/**
	 * When enabled, turns off on disconnection or timeout. When disabled, turns on if connected
	 * and recently on screen; if connected but timed out, off() sends the unsubscribe again even
	 * though reporting is already off.
	 */
	private void presenceCfg() {
		synchronized (this) {
			if (presenceEnable) {
				if (!ConnectionService.getInstance().isConnected()
						|| offScreenTimeout())
					off();
			} else {
				if (ConnectionService.getInstance().isConnected()
						&& !offScreenTimeout())
					on();
				else if (ConnectionService.getInstance().isConnected()
						&& offScreenTimeout())
					off();
			}
		}
	}

	/**
	 * Expects a Presence whose sender contains '@'. Available packets record the address,
	 * unavailable ones remove it; observers are notified only after the lock is released.
	 */
	public void handlePresencePacket(Packet p) {
		synchronized (this) {
			presenceCfg();
			String strFrom = ((Presence) p).getFrom();
			boolean bAvailable = ((Presence) p).isAvailable();
			String strId = strFrom.substring(0, strFrom.indexOf("@"));

			Log.i(LOG_TAG, "receive presence:" + p);
			if (bAvailable) {
				htOnlineUserId.put(strFrom, strId);
				Log.i(LOG_TAG, strId + "(" + strFrom + ") is sing up");

			} else { // offline
				Log.i(LOG_TAG, strId + "(" + strFrom + ") is sign off.");
				htOnlineUserId.remove(strFrom);
				// remove the mode only when no other address of this id is online
				if (!htOnlineUserId.containsValue(strId)) {
					htOnlineUserMode.remove(strId);
				}
			}
		}
		notifyObservers();
	}
}
