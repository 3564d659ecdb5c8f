/*
 * Runs the XMPP chat side of the app on Smack and routes incoming traffic to storage, the UI and
 * system notifications. All state is static, so the static listener classes can reach the DAOs,
 * the UI handler and the observer set without an instance. onCreate stops the service unless the
 * user is logged in; otherwise it starts ConnectionService with this service as its
 * connect/disconnect listener. onStartCommand then loads the DAOs the listeners write to. Incoming
 * messages pass through ShareListener to processMessage, which stores them and then signals the UI
 * handler, calls registered observers or posts a notification, depending on mChatId and mHandler.
 */
package com.share.shuxin.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.dao.ChatMessageDao;
import com.share.shuxin.dao.ConversationDao;
import com.share.shuxin.dao.RelationShipDao;
import com.share.shuxin.mode.MessageEntiy;
import com.share.shuxin.net.PushConnection;
import com.share.shuxin.net.PushControl;
import com.share.shuxin.ui.ActChatMain;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.LogUtil;
import com.share.shuxin.utils.SoundUtil;
import com.share.shuxin.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.InvitationListener;

public class ShareService extends Service implements NetworkNotificationListener {

    /**
     * DAO singletons assigned in onStartCommand; the listener paths call them, so those paths need
     * onStartCommand to have run first.
     */
    private static ConversationDao mConversationDao;
    private static ChatMessageDao mChatDao;
    private static RelationShipDao mShipDao;
    private static Notification mNotification;
    private static NotificationManager mNotificationManager;
    private static int mCounter = 1024;
    /**
     * JID of the chat on screen, or null; processMessage treats null as no open chat.
     */
    private static String mChatId;
    /**
     * UI handler set through setHandler. Codes sent: 0 disconnected, 1 connected or roster
     * changed, 2 other presence, 4 stored request or invitation, 5 new message. While it is null,
     * notifyUi sends nothing and processMessage posts a system notification instead.
     */
    private static Handler mHandler;
    private static Context mContext;
    /**
     * Observers are held weakly, so a registered screen can be collected without unregistering;
     * notifyObserver prunes the cleared entries.
     */
    private static Set<WeakReference<MessageCallBack>> mObservers;

    public static void setHandler(Handler hand) {
        mHandler = hand;
    }

    public static void setChatId(String id) {
        mChatId = id;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Without a login the service stops itself at once and starts no connection.
        if (!ShareCookie.isLoginAuth()) {
            stopSelf();

        } else {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            ConnectionService.getInstance().registerNetworkNotificationListener(
                    this);
            ConnectionService.getInstance().start();
            ApplicationUtil.setCacheClearAlarm();// 清除缓存
        }
    }

    @SuppressWarnings("deprecation")
    private static void notifiGlobalMessage(final MessageEntiy message) {
        String from = StringUtils.parseName(message.getSrc());
        mNotification = new Notification(R.drawable.notify_newmessage,
                from, System.currentTimeMillis());

        Class<?> classz = ActChatMain.class;
        if (classz != null) {
            Intent it = new Intent(mContext, classz);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("_chatjid", message.getSrc());

            // Cycles through 1024 to 10000: at 9999 the next id is 10000, and at 10000 it wraps to
            // 1024. The same value serves as request code and notification id, so recent
            // notifications keep separate intents.
            if (mCounter == 10000) {
                mCounter = 1024;
            } else {
                mCounter++;
            }
            PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                    mCounter, it, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification = Notification.Builder.recoverBuilder(mContext, mNotification).setContentTitle(from)
                    .setContentText(message.getBody()).setContentIntent(contentIntent).build();
            mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(message.getSrc(), mCounter, mNotification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mChatDao = ChatMessageDao.getInstance(getBaseContext());
        mShipDao = RelationShipDao.getInstance(getBaseContext());
        mConversationDao = ConversationDao.getInstance(getBaseContext());
        // When the connection is already authenticated, code 1 goes out at once instead of waiting
        // for a ConnectionService callback.
        if (PushConnection.isAuthenticated()) {
            connect();
        }
        SoundUtil.getInstance();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the login flag, so a later onCreate stops itself until the user logs in again.
        ShareCookie.setLoginAuth(false);
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
        ConnectionService.getInstance().onDestroy();
        SoundUtil.getInstance().release();
    }

    public static interface MessageCallBack {
        public void onMessageReceived(MessageEntiy entiy);
    }

    /**
     * Calls every live observer on the calling thread while holding the set's lock, and removes
     * entries whose callback has been collected.
     */
    private static void notifyObserver(MessageEntiy entiy) {
        if (mObservers != null) {
            synchronized (mObservers) {
                Iterator<WeakReference<MessageCallBack>> irt = mObservers
                        .iterator();
                while (irt.hasNext()) {
                    WeakReference<MessageCallBack> ref = irt.next();
                    MessageCallBack ob = ref.get();
                    if (ob == null) {
                        irt.remove();
                    } else {
                        ob.onMessageReceived(entiy);
                    }
                }
            }
        }
    }

    /**
     * Handles a subscribe request from a bare JID. When PushControl's roster check passes, it
     * answers with subscribed at once. Otherwise it plays a sound, stores a type-0 request in the
     * relationship DAO and sends code 4, unless the save returned -1.
     */
    private static void processRelationShip(String from) {
        if (PushControl.getInstance().checkUserFromRoster(from)) {
            Presence presence = new Presence(Presence.Type.subscribed);
            presence.setTo(from);
            PushConnection.getXmppConnection().sendPacket(presence);
        } else {
            SoundUtil.getInstance().playNotifySound();
            MessageEntiy entiy = new MessageEntiy();
            entiy.setType(0);
            entiy.setSrc(from);
            entiy.setDst(ShareCookie.getLoginJid());
            entiy.setTime(StringUtil.getCurrentTime());
            long code = mShipDao.saveMessage(entiy);
            if (code != -1) {
                notifyUi(4);

            }
        }
    }

    /**
     * Stores a received message and decides who learns of it. A save result of -1 stops here, with
     * no sound and no conversation update. With no chat open, the conversation gets a count of 1,
     * then code 5 goes to the handler, or a notification is posted when there is no handler. With
     * a chat open, a message from another JID gets count 1 and code 5; the conversation is saved
     * and observers are called in both cases. Example: with a@x open, a message from b@x gets
     * count 1, code 5, save, observers; one from a@x gets save and observers only.
     */
    private static void processMessage(MessageEntiy entiy) {
        long code = mChatDao.saveMessage(entiy);
        if (code != -1) {
            SoundUtil.getInstance().playMessageSound();
            if (mChatId == null) {
                entiy.setNumber(1);
                mConversationDao.saveMessage(entiy);
                if (mHandler == null) {
                    notifiGlobalMessage(entiy);
                } else {
                    notifyUi(5, entiy);
                }
            } else {
                if (!mChatId.equals(entiy.getSrc())) {
                    entiy.setNumber(1);
                    notifyUi(5, entiy);
                }
                mConversationDao.saveMessage(entiy);
                notifyObserver(entiy);
            }
        }
    }

    /**
     * Callers must keep their own strong reference, because a callback held only here is pruned at
     * the next notification.
     */
    public static void registerCallBack(MessageCallBack handle) {
        if (mObservers == null) {
            mObservers = new HashSet<WeakReference<MessageCallBack>>();
        }
        synchronized (mObservers) {
            // observers are held weakly, so compare the referenced callbacks
            boolean registered = false;
            for (WeakReference<MessageCallBack> ref : mObservers) {
                if (ref.get() == handle) {
                    registered = true;
                    break;
                }
            }
            if (!registered) {
                mObservers.add(new WeakReference<MessageCallBack>(handle));
            }
        }
    }

    /**
     * Removes every entry whose referent is identical to handle; passing null removes the cleared
     * entries instead.
     */
    public static void unRegisterCallBack(MessageCallBack handle) {
        if (mObservers != null) {
            synchronized (mObservers) {
                Iterator<WeakReference<MessageCallBack>> irt = mObservers.iterator();
                while (irt.hasNext()) {
                    if (irt.next().get() == handle) {
                        irt.remove();
                    }
                }
            }
        }
    }

    public static class ShareRosterListener implements RosterListener {
        @Override
        public void entriesAdded(Collection<String> addresses) {
            // An empty change set sends nothing; otherwise code 1 goes to the UI.
            if (addresses.size() > 0) {
                notifyUi(1);
            }
        }

        @Override
        public void entriesDeleted(Collection<String> addresses) {
            if (addresses.size() > 0) {
                notifyUi(1);
            }
        }

        @Override
        public void entriesUpdated(Collection<String> addresses) {

        }

        @Override
        public void presenceChanged(Presence presence) {
        }

    }

    public static class ShareListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            // skipKeepalive is called for every packet before dispatch.
            PushConnection.getXmppConnection().skipKeepalive();
            if (packet instanceof Presence) {
                Presence presence = (Presence) packet;
                // subscribe goes to processRelationShip with the bare JID, subscribed sends code
                // 1, unsubscribe deletes the friend, and any other type sends code 2.
                if (presence.getType() == Presence.Type.subscribe) {
                    processRelationShip(StringUtils.parseBareAddress(presence
                            .getFrom()));
                } else if (presence.getType() == Presence.Type.subscribed) {
                    notifyUi(1);
                } else if (presence.getType() == Presence.Type.unsubscribe) {
                    PushControl.getInstance().deleteFriend(presence.getFrom());
                } else {
                    notifyUi(2);
                }
            } else if (packet instanceof org.jivesoftware.smack.packet.Message) {
                org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
                String from = StringUtils.parseBareAddress(message.getFrom());
                // In a group chat the resource part carries the sender's room nickname; it is
                // stored as the nickname when not empty.
                String resource = StringUtils.parseResource(message.getFrom());
                String to = StringUtils.parseBareAddress(message.getTo());
                String body = message.getBody();
                LogUtil.i("ShareService", "from:" + from + "[" + body + "]"
                        + message.getType());
                // Messages with a null or empty body are ignored.
                if (!StringUtil.isNullOrEmpty(body)) {
                    MessageEntiy entiy = new MessageEntiy();
                    if (message.getType() == org.jivesoftware.smack.packet.Message.Type.chat) {
                        entiy.setType(0);
                    } else if (message.getType() == org.jivesoftware.smack.packet.Message.Type.groupchat) {
                        entiy.setType(1);
                    }
                    if (!resource.equals("")) {
                        entiy.setNickname(resource);
                    }
                    entiy.setBody(body);
                    entiy.setSrc(from);
                    entiy.setDst(to);
                    entiy.setTime(StringUtil.getCurrentTime());
                    // Drops messages whose resource equals the user part of the logged-in JID, and
                    // messages whose body is one of four fixed room-status texts; all others go to
                    // processMessage.
                    if (resource.equals(StringUtils.parseName(ShareCookie.getLoginJid()))
                            || body.equals("该房间现在已解锁。")
                            || body.equals("邀请你加入该群!")
                            || body.equals("该房间不是匿名的。")
                            || body.equals("确认配置之前已锁住该房间，禁止进入。")) {
                    } else {
                        processMessage(entiy);
                    }
                }
            }
        }
    }

    public static class MulInviteListener implements InvitationListener {

        @Override
        public void invitationReceived(Connection conn, String room,
                                       String inviter, String reason, String password,
                                       org.jivesoftware.smack.packet.Message message) {
            // An invitation is stored as a type-1 record with the room as source and the reason as
            // body, and code 4 is sent unless the save returned -1.
            SoundUtil.getInstance().playNotifySound();
            MessageEntiy entiy = new MessageEntiy();
            entiy.setType(1);
            entiy.setSrc(room);
            entiy.setDst(ShareCookie.getLoginJid());
            entiy.setTime(StringUtil.getCurrentTime());
            entiy.setBody(reason);
            long code = mShipDao.saveMessage(entiy);
            if (code != -1) {
                notifyUi(4);

            }
        }

    }

    @Override
    public void connect() {
        // Reports the connection to the UI as code 1, the same code that roster changes use.
        notifyUi(1);
    }

    @Override
    public void disconnect() {
        notifyUi(0);
    }

    /**
     * call handler to update ui
     *
     * @param what
     */
    protected static void notifyUi(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    /**
     * The Message carries the source JID as obj, not the entity itself.
     */
    protected static void notifyUi(int what, MessageEntiy entiy) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(what, entiy.getSrc());
            mHandler.sendMessage(msg);
        }
    }

}
