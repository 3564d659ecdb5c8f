/*
 * Keeps a push connection alive on a dedicated thread whose overridden run loop replaces the
 * HandlerThread message loop. Each pass arms a repeating keep-alive alarm with period mDelay (or
 * cancels it when mDelay is 0), then waits on the instance monitor until wakeup, testConnection,
 * reConnect or onDestroy notifies it. After waking it reads the network state saved by the
 * connectivity receiver and either connects, disconnects on request, or sends a keep-alive ping,
 * adjusting mDelay as a retry backoff or as the keep-alive period. Listeners hear each connect and
 * disconnect. getInstance must create the singleton, and start must be called, before the loop
 * runs.
 */
package com.share.shuxin.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.PowerManager;

import com.share.shuxin.net.PushConnection;
import com.share.shuxin.net.SharePushClient;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;

public class ConnectionService extends HandlerThread {

    /*--------------------CONST FIELD---------------------*/

    private static final String LOG_TAG = ConnectionService.class.getSimpleName();

    private static final int RETRY_TIME_GAP = 3 * 1000;                  // Time (in ms) between connection attempts.重试间隔
    /**
     * 480,000 ms; doubled retry delays are clamped to this value.
     */
    private static final int RETRY_TIME_MAX = 8 * 60 * 1000;             // Maximum time between connection attemts.实际是右闭区间
                                                                         // 最大重试间隔
    private static final int KEEP_ALIVE_DELAY = 25 * 60 * 1000; 
    
    /**
     * Timeout passed to each keep-alive ping.
     */
    private static final int KEEP_ALIVE_TIMEO = 10 * 1000;  
    private final static int SMACK_PKT_TIMEO = 15 * 1000;                // client reply
                                                                         // timeout

    private static ConnectionService mInstance = null;


    private Context mContext;
    private SharePushClient mPushClient;
    private List<NetworkNotificationListener> mNotificationListeners = new ArrayList<NetworkNotificationListener>();
    private PowerManager.WakeLock mWakeLock;
    private AlarmSmackKeepAlive mAlarmKeepAlive;//闹钟 设置
    private ConnectivityReceiver mReceiver = null;
    
    private ConnectivityManager mConnectMgr;
    private NetworkInfo info;
    
    /**
     * Written only by the run loop; set after startPushClient succeeds, cleared after a requested
     * disconnect.
     */
    private boolean mConnected = false;

    /**
     * Requests a disconnect on the next pass; set by reConnect or by a failed keep-alive ping.
     */
    private boolean reconnect = false;
    /**
     * Period of the keep-alive alarm: RETRY_TIME_GAP or a doubled retry value while disconnected,
     * KEEP_ALIVE_DELAY once connected, and 0 when there is no network, which cancels the alarm.
     */
    private int mDelay = RETRY_TIME_GAP;
    
    /**
     * Guards info between the connectivity receiver and the run loop.
     */
    private Object mLock = new Object();
    private boolean mKeepWorking = true;

    private String KEEP_ALIVE_ACTION = "com.share.shuxin.action_xmpp_keep_alive";
    /**
     * Set by testConnection so the next pass skips waiting and either connects or sends a test
     * ping.
     */
    private boolean testConnection = false;

    /*--------------------PUBLIC METHOD---------------------*/
    private ConnectionService() {
        super("ConnectionService");
    }
    
    private void initInstance(Context context) {
        
        mContext = context;
        mConnectMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        info = mConnectMgr.getActiveNetworkInfo();

        mPushClient = SharePushClient.getInstance();
        
        mReceiver = new ConnectivityReceiver();
        IntentFilter broadcastFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mReceiver, broadcastFilter);

        mAlarmKeepAlive = new AlarmSmackKeepAlive();
        mAlarmKeepAlive.init(mContext);

        PowerManager pm = (PowerManager)mContext.getSystemService(
                Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                ConnectionService.class.getCanonicalName());
        // With reference counting off, one release undoes any number of acquire calls made by
        // repeated wakeups.
        mWakeLock.setReferenceCounted(false);
    }

    @Override
    public void start() {
        // The nested block re-enters the same monitor, which Java allows; notify wakes any thread
        // already waiting on this instance.
        synchronized(this) {
            super.start();

            synchronized(this) {
                notify();
            }
        }
    }

    public static ConnectionService getInstance() {
        // Creates and initializes the instance on first use; onDestroy clears it, so a later call
        // builds and registers a fresh one.
        while (null == mInstance) {
            mInstance = new ConnectionService();
            mInstance.initInstance(ApplicationUtil.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * 注册监听网络的接口
     * 
     * @param listener
     */
    public void registerNetworkNotificationListener(NetworkNotificationListener listener) {
        synchronized(mNotificationListeners) {
            mNotificationListeners.add(listener);
        }
    }

    /**
     * 反注册监听网络的接口
     * 
     * @param listener
     */
    public void unregisterNetworkNotificationListener(NetworkNotificationListener listener) {
        synchronized(mNotificationListeners) {
            mNotificationListeners.remove(listener);
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * 重新连接
     * 只关连接
     */
    public void reConnect() {
        LogUtil.d(LOG_TAG, "Reconnect");

        // When called on the singleton, mInstance is this object, so this is the same monitor
        // run() waits on.
        synchronized(mInstance) {                                    
            reconnect = true;// VERY IMPORTANT ,把reconnect放在notify之后会一直不运行reconnect,因为先获得notify的可能是原来的run
                             // 将会继续原来的wait!!!
            mInstance.notify();
        }
    }

    public void wakeup() {
        synchronized(this) {
            if (null != mWakeLock) {

                // The wake lock is taken before notify so the CPU stays awake while the loop
                // works; run() releases it just before its next wait.
                mWakeLock.acquire();
                notify();
            }
        }
    }

    public void testConnection() {
        testConnection = true;
        wakeup();
    }

    public void onDestroy() {
        mAlarmKeepAlive.destroyAlarmManager(mContext); 
        
        mContext.unregisterReceiver(mReceiver);
        // The flag is cleared before wakeup(), so the woken loop exits without another pass.
        mKeepWorking = false;
        stopPushClient();

        wakeup();

        if (mWakeLock.isHeld()) {

            mWakeLock.release();
        }

        mInstance = null;
    }

    /*-------------------LOCAL METHOD----------------------*/
    @Override
    public void run() 
    {
        // Sets the Smack reply timeout to 15 s before any connection attempt.
        SmackConfiguration.setPacketReplyTimeout(SMACK_PKT_TIMEO);
        while (mKeepWorking) 
        {
            //控制alarmManager
            if (0 != mDelay) 
            {
                // Calling setRepeating again with the same PendingIntent replaces the previous
                // alarm, so each pass resets the timer to the current mDelay.
                mAlarmKeepAlive.startAlarmManger(mContext,mDelay);
            } 
            else 
            {
                mAlarmKeepAlive.stopAlarmManager(mContext);
            }
            
            synchronized(this) 
            {
                try 
                {
                    // A pending test or reconnect skips the wait so it is handled at once; the
                    // wake lock is then kept for that pass.
                    if(!testConnection && !reconnect) 
                    {
                        if (mWakeLock.isHeld()) 
                        {
                            mWakeLock.release();
                        }
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Woken by onDestroy(): the client is already freed, so no connect attempt follows.
            if (!mKeepWorking) {
                break;
            }
            NetworkInfo.State state ;
            // Read under mLock because ConnectivityReceiver replaces info under the same lock; a
            // missing info counts as disconnected.
            synchronized (mLock) {
                if(info == null) {
                    state = NetworkInfo.State.DISCONNECTED;
                } else {
                    state = info.getState();
                }
            }

            if (!mConnected) 
            {
                // Both flags are cleared before the attempt so the next pass waits for a fresh
                // wakeup unless something sets them again.
                reconnect = false;
                testConnection = false;

                if (NetworkInfo.State.CONNECTED == state){
                    try 
                    {
                        
                        LogUtil.d(LOG_TAG, "Connecting");
                        if (startPushClient()) 
                        {
                            LogUtil.d(LOG_TAG, "Connected");
                            mConnected = true;
                            notifyListeners(mConnected);
                            // From now on the alarm wakes the loop every 25 minutes to send a
                            // keep-alive ping.
                            mDelay = KEEP_ALIVE_DELAY;
                        }
                    } catch (XMPPException xe) { // do nothing
                        xe.printStackTrace();
                    } catch (Exception e) { // catch other exceptions.
                        LogUtil.d(LOG_TAG, "Connection exception: " + e.toString());
                        e.printStackTrace();
                    }

                    if (!mConnected) 
                    {
                        LogUtil.d(LOG_TAG, "Connection failed");

                        stopPushClient();

                        // Backoff example starting at 3000 ms: 6000, 12000, ... 384000, then
                        // 768000 is clamped to 480000. mDelay is 0 only after a pass without
                        // network, and a failure then restarts at RETRY_TIME_GAP instead of
                        // doubling zero.
                        if (!testConnection && 0 != mDelay) {
                            mDelay *= 2;
                            mDelay = Math.max(mDelay, RETRY_TIME_GAP);
                            mDelay = (mDelay > RETRY_TIME_MAX)
                                    ? RETRY_TIME_MAX : mDelay;
                        } else {
                            mDelay = RETRY_TIME_GAP;    //测试连接失败或之前暂停时，重新尝试连接
                        }
                    }


                } else 
                {
                    // The next pass cancels the alarm, so only a connectivity broadcast, reConnect
                    // or onDestroy wakes the loop.
                    mDelay = 0;                 //没有网络，暂停
                }
            } 
            else 
            {
                // After disconnecting, reconnect is cleared and mDelay is 3 s, so the loop waits
                // for the alarm and then takes the not-connected branch to connect again.
                if (reconnect) 
                {
                    reconnect = false;
                    
                    LogUtil.d(LOG_TAG, "Disconnecting");
                    stopPushClient();
                    mConnected = false;
                    notifyListeners(mConnected);
                    SmackConfiguration.setPacketReplyTimeout(SMACK_PKT_TIMEO);
                    LogUtil.d(LOG_TAG, "Disconnected");

                    mDelay = RETRY_TIME_GAP;
                } 
                else 
                {
                    boolean ret = true;
                    
                    //KeepAlive not see as reconnect
                    if (testConnection) 
                    {
                        // Test connection
                        testConnection = false;
                        // true is passed for a test requested after a connectivity change and
                        // false for the routine alarm ping.
                        ret = PushConnection.doKeepAlive(true,KEEP_ALIVE_TIMEO);
                    } 
                    else 
                    {
                        ret = PushConnection.doKeepAlive(false,KEEP_ALIVE_TIMEO);
                    }
                    if(!ret) 
                    {
                        // Setting reconnect makes the next pass skip its wait and go straight to
                        // the disconnect branch, after which the 3 s alarm triggers a fresh
                        // connect.
                        reconnect = true;
                        mDelay = RETRY_TIME_GAP;
                    }
                }
            }
        }
    }

    /**
     * 通知监听者网络变化
     * 
     * @param isConnected
     */
    private void notifyListeners(boolean isConnected) {
        // Listeners are copied under the lock and called outside it, so a callback can register or
        // unregister listeners without modifying the list being iterated.
        List<NetworkNotificationListener> listeners = new ArrayList<NetworkNotificationListener>();
        synchronized(mNotificationListeners) {
            listeners.addAll(mNotificationListeners);
        }

        Iterator<NetworkNotificationListener> i = listeners.iterator();
        while (i.hasNext()) {
            NetworkNotificationListener listener = i.next();

            if (isConnected) {
                listener.connect();
            } else {
                listener.disconnect();
            }
        }
    }


    private boolean startPushClient() throws XMPPException {
        return mPushClient.startPushClient();
    }

    private void stopPushClient() {
        try {
            // Errors while freeing are printed and swallowed so the retry, disconnect and shutdown
            // paths always continue.
            mPushClient.freePushClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNetworkConnected() {
         boolean state = false;
         
         if (mConnectMgr != null) {
             // Refreshes the shared info field as a side effect, which the run loop reads on its
             // next pass.
             info = mConnectMgr.getActiveNetworkInfo();
             if (info != null && info.isConnected()) {
                 state = true;
                 //info.getTypeName() 可以方便快捷地获得网络类型
             }
         }
         
         return state;
    }
    
    /*-------------------INNER CLASS----------------------*/
    /**
     * 监听网络切换，并测试连接
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            synchronized (mLock) {
                NetworkInfo newInfo = (NetworkInfo)intent
                .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if(newInfo != null) {
                    LogUtil.d(LOG_TAG,
                            "Connectivity event: " + newInfo.getState().toString() + " "
                                    + newInfo.getTypeName());
                    //1.检测当前状态
                    if (mConnectMgr != null) {
                        // Prefers the current active network over the network named in the
                        // broadcast, which may not be the active one.
                        NetworkInfo aInfo = mConnectMgr.getActiveNetworkInfo();
                        if (aInfo != null) {
                            newInfo = aInfo;
                        }
                    }
                    info = newInfo;
                    //2.测试连接
                    mInstance.testConnection();
                }
            }
        }
    }
    
    private class KeepAliveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(KEEP_ALIVE_ACTION)) {

                // Each keep-alive alarm broadcast lands here and wakes the run loop for one pass.
                mInstance.wakeup();
            }
            
        }
    }
    
    private class AlarmSmackKeepAlive 
    {
        /**
         * Start and stop build the PendingIntent from this same intent with request code 0, so
         * stop cancels exactly the alarm that start set.
         */
        private Intent intent = new Intent(KEEP_ALIVE_ACTION);
        private KeepAliveReceiver mKeepAliveReceiver;
        private AlarmManager mAlarmManager; 
        
        public void init(Context context) {

            mKeepAliveReceiver = new KeepAliveReceiver();
            IntentFilter mKeepAliveTaskFilter = new IntentFilter();
            mKeepAliveTaskFilter.addAction(KEEP_ALIVE_ACTION);
            context.registerReceiver(mKeepAliveReceiver, mKeepAliveTaskFilter);
            
        }
        public void startAlarmManger(Context context, long delay) {

            PendingIntent mKeepAliveSender = PendingIntent.getBroadcast(context, 0, intent, 0);
            mAlarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + delay, delay, mKeepAliveSender);
        }

        public void stopAlarmManager(Context context) {
            
            mAlarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            PendingIntent mKeepAliveSender = PendingIntent.getBroadcast(context, 0,
                    intent, 0);
            mAlarmManager.cancel(mKeepAliveSender);
        }
        
        public void destroyAlarmManager(Context context) {
              stopAlarmManager(context);
              context.unregisterReceiver(mKeepAliveReceiver);
        } 
    } 
}
