/*
 * Polls a web endpoint every five minutes for push items and shows each one as a system
 * notification that opens a matching screen. onCreate starts a location client whose listener
 * keeps the latest address and coordinates in fields, then starts a background MessageThread. Each
 * pass of that thread calls getServerMessage, which leaves the raw response in remsg. The thread
 * parses that response into PushEntityWrapper rows and, for each row, calls initNotiIntent before
 * posting a notification. initNotiIntent hands its result over through the shared mIntent and
 * mPendingIntent fields, so it must run right before the notification for the same row is built.
 */
package com.share.shuxin.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.mode.PushEntity;
import com.share.shuxin.mode.PushEntityWrapper;
import com.share.shuxin.ui.ActNewsDetail;
import com.share.shuxin.ui.ActServiceStar;
import com.share.shuxin.ui.GetPushInfo;
import com.share.shuxin.ui.UiControl;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.JsonUtil;
import com.share.shuxin.utils.LogUtil;
import com.share.shuxin.utils.PhoneCode;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MessagePushService extends Service {
    private LocationClient mLocationClient = null ;
    private Notification mNotification = null;
    private NotificationManager mNotifyManager = null ;
    private Intent mIntent = null;
    private PendingIntent mPendingIntent = null;
    String mPushUri;
    String mPushUriVal;
    /**
     * Longitude (mapX) and latitude (mapY) from the latest location fix, written by the location
     * listener; both stay 0.0 until a fix arrives.
     */
    public static double mapX= 0.0, mapY = 0.0;
    /**
     * Address text from the latest fix; it starts empty, and getServerMessage compares it with the
     * stored address to decide which query to send.
     */
    private String useraddress="";
    private MessageThread mMsgThread = null ;
    /**
     * Incremented before every notify, so the first notification gets id 101 and each later one a
     * new id, which leaves earlier notifications on screen.
     */
    private int messageNotificationID = 100;
    /**
     * Raw response of the latest poll. "0" marks no data: it is set before each request and
     * returned by requestByHttpGet on a non-200 reply.
     */
    private String remsg = "0";
    Context context;
    private PhoneCode phoneCode;
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context=this;
        phoneCode = new PhoneCode(this);
        mLocationClient = new LocationClient( this ) ;
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(2); // 设置定位方式
        option.setProdName("sharegft"); // 设置产品线名称
        // 5 * 60 * 1000 = 300000 ms, the same interval the message thread sleeps between polls.
        option.setScanSpan(5 * 60 * 1000);// 定时定位，每隔5分钟定位一次
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener( new BDLocationListener(){
            @Override
            public void onReceiveLocation(BDLocation location)
            {
                // Runs on each fix; the message thread reads these fields later, in
                // getServerMessage.
                if( location != null )
                {
                    useraddress = location.getAddrStr();// 用户所在地址  
                    mapY=location.getLatitude();// 纬度  
                    mapX=location.getLongitude();// 经度  
                    String useraddressall=useraddress+"X:"+mapX+"Y:"+mapY;
                    Log.i("push", useraddressall);
                }
            }
        });
        if(mLocationClient != null )
        {
            if(mLocationClient.isStarted())
            {
                mLocationClient.stop() ;
            }
            else
            {
                mLocationClient.start() ;
            }
            mNotification = new Notification(R.drawable.icon,getString(R.string.app_name)+"推送", System.currentTimeMillis());
            // Sound and vibration come from the system defaults, and FLAG_AUTO_CANCEL removes the
            // notification when it is tapped.
            mNotification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE;  
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Android vibrate pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
            long [] vibrate = {0,100,200,300};
            mNotification.vibrate = vibrate;
            // The null check keeps onCreate from starting a second poll thread while one is
            // stored.
            if( mMsgThread == null )
            {
                mMsgThread = new MessageThread() ;
                mMsgThread.isRunning = true ;
                mMsgThread.start() ;
            }
        }
    }

    class MessageThread extends Thread
    {
        /**
         * Read before each poll; onDestroy sets it false, and the loop then ends after the current
         * sleep returns.
         */
        public boolean isRunning = true ;

        @Override
        public void run()
        {
            while(isRunning)
            {
                try
                {
                    // getServerMessage writes remsg instead of returning a value, so the response
                    // is read from the field right after the call.
                    getServerMessage() ;
                    String serverMsg = remsg;
                    // Skips the "0" marker left by a failed or skipped request, and an empty body.
                    if( serverMsg != null && !"0".equals(serverMsg)&&!serverMsg.equals(""))
                    {
                        PushEntityWrapper wrapper=null;
                        try {
                             wrapper=JsonUtil.getObject(serverMsg, PushEntityWrapper.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If the JSON fails to parse, wrapper stays null and the rows are skipped;
                        // the thread still sleeps and polls again.
                        if(wrapper!=null&&wrapper.getRows().size()>0)
                        {
                            for (PushEntity entity:wrapper.getRows()) {
                                try {
                                    initNotiIntent(entity) ;
                                } catch (RuntimeException e) {
                                    // A row whose type is no number or has no screen yet is
                                    // skipped, so the loop keeps polling.
                                    e.printStackTrace();
                                    continue;
                                }
                                // recoverBuilder starts from the template built in onCreate, which
                                // keeps its icon, defaults, vibration and flags. Only the title,
                                // the text and the pending intent just made by initNotiIntent
                                // change. The result replaces mNotification, so the next row
                                // builds from it.
                                mNotification = Notification.Builder.recoverBuilder(MessagePushService.this, mNotification).setContentTitle(getString(R.string.app_name)+"推送").setContentText(entity.getPtitle()).setContentIntent(mPendingIntent).build();
                                messageNotificationID = messageNotificationID + 1 ;
                                mNotifyManager.notify(messageNotificationID, mNotification);
                            }
                        }
                    }
                    // 300000 ms is five minutes. An interrupt skips the rest of the sleep, but the
                    // loop goes on while isRunning is true.
                    Thread.sleep(300000) ;
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one poll URL and fetches it into remsg. The address stored under "useraddressVal" in
     * the "userinfo" preferences is compared with the latest fix. When they differ, the new
     * address is saved and sent as Position; otherwise Position=0 is sent. Example: the fix moves
     * from A to B, the next poll saves B and sends Position=B, and later polls at B send
     * Position=0. Both values start empty, so polls before the first fix send Position=0.
     */
    public void getServerMessage() {
        SharedPreferences pre = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        try {
            // Reset first, so that no network, a skipped request or an exception leaves the "0"
            // marker instead of the previous response.
            remsg = "0";
            String useraddressVal = pre.getString("useraddressVal", "");
            if (!useraddressVal.equals(useraddress)) {
                // The new address is saved before the network check. If the device is offline on
                // this pass, the change is recorded but not sent, because the next pass sees equal
                // values.
                pre.edit().putString("useraddressVal", useraddress).commit();
                if (ApplicationUtil.isNetWorkConnected(this)) {
                    // The stored "ists" int, default 1, is sent as the type parameter.
                    String type = pre.getInt("ists", 1) + "";
                    String userid = ShareCookie.getServierUserUid();
                    StringBuilder sbUrl = new StringBuilder();
                    sbUrl.append(ShareCookie.getWebServerBaseUri()).append("/Service/PropelList.aspx?").append("Position=")
                            .append(useraddress).append("&type=").append(type).append("&ComID=")
                            .append(UrlConstant.ENTERPRISE_ID).append("&MCode=").append(phoneCode.getDeviceId()).append("&userid=").append(userid).append("&roleid=").append(ShareCookie.getUserContact().getRoleid());
                    LogUtil.i("push", sbUrl.toString());
                    remsg = requestByHttpGet(sbUrl.toString());
                    //新的地点 调用接口
                }
            } else {
                if (ApplicationUtil.isNetWorkConnected(this)) {
                    String type = pre.getInt("ists", 1) + "";
                    String userid = ShareCookie.getServierUserUid();
                    StringBuilder sbUrl = new StringBuilder();
                    sbUrl.append(ShareCookie.getWebServerBaseUri()).append("/Service/PropelList.aspx?Position=0&type=")
                            .append(type).append("&ComID=").append(UrlConstant.ENTERPRISE_ID).append("&MCode=")
                            .append(phoneCode.getDeviceId()).append("&userid=").append(userid).append("&roleid=").append(ShareCookie.getUserContact().getRoleid());
                    LogUtil.i("push", sbUrl.toString());
                    remsg = requestByHttpGet(sbUrl.toString());
                    //没有变化的地点 调用接口
                }
            }
        } catch (Exception e) {
            // Any failure, including an exception from the request, is only logged, and remsg
            // keeps "0".
            e.printStackTrace();
        }
    }

    /**
     * 使用get方法，返回"0"表示请求未成功
     * @param path
     * @return
     */
    public String requestByHttpGet(String path) throws Exception {
        // Exceptions from execute are not caught here but reach getServerMessage, which catches
        // them. A 200 body is decoded as UTF-8.
        String result = "0";
        HttpGet httpGet = new HttpGet(path);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResp = httpClient.execute(httpGet);
        if (httpResp.getStatusLine().getStatusCode() == 200) {
            result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");//获得返回的字符串
        }
        return result;
    }

    /**
     * Builds mIntent and mPendingIntent for one push row. typeid picks the target screen: 0 opens
     * GetPushInfo, 1 to 14 open ActNewsDetail with a category label under UiControl.newsType, and
     * 15 opens ActServiceStar with no label. Integer.parseInt throws NumberFormatException for a
     * non-numeric typeid, and the caller catches it.
     */
    public void initNotiIntent(PushEntity pt) {
        int type = Integer.parseInt(pt.typeid);
        Bundle bundledetail = new Bundle();
        LogUtil.i("push",pt.typeid);
        switch (type) {
            case 0:
                mIntent = new Intent(MessagePushService.this,GetPushInfo.class);
                bundledetail.putString(UiControl.newsType, "短消息");
                break;
            case 1:
                mIntent = new Intent(MessagePushService.this,ActNewsDetail.class);
                bundledetail.putString(UiControl.newsType, "公司新闻");
                break;
            case 2:
                mIntent = new Intent(MessagePushService.this,ActNewsDetail.class);
                bundledetail.putString(UiControl.newsType, "物业公告");
                break;
            case 3:
                mIntent = new Intent(MessagePushService.this,ActNewsDetail.class);
                bundledetail.putString(UiControl.newsType, "教育户口");
                break;
            case 4:
                mIntent = new Intent(MessagePushService.this,ActNewsDetail.class);
                bundledetail.putString(UiControl.newsType, "交通出行");
                break;
            case 5:
                mIntent = new Intent(MessagePushService.this,ActNewsDetail.class);
                bundledetail.putString(UiControl.newsType, "医疗卫生");
                break;
            case 6:
                mIntent = new Intent(MessagePushService.this,ActNewsDetail.class);
                bundledetail.putString(UiControl.newsType, "社区信息");
                break;
            case 7:
                mIntent = new Intent(MessagePushService.this,ActNewsDetail.class);
                bundledetail.putString(UiControl.newsType, "餐饮娱乐");
                break;
            case 8:
                mIntent = new Intent(MessagePushService.this,ActNewsDetail.class);
                bundledetail.putString(UiControl.newsType, "家居旅游");
                break;
            case 9:
                mIntent = new Intent(MessagePushService.this,ActNewsDetail.class);
                bundledetail.putString(UiControl.newsType, "教育培训");
                break;
            case 10:
                mIntent = new Intent(MessagePushService.this,ActNewsDetail.class);
                bundledetail.putString(UiControl.newsType, "生活导航");
                break;
            case 11:
                mIntent = new Intent(MessagePushService.this,ActNewsDetail.class);
                bundledetail.putString(UiControl.newsType, "项目介绍");
                break;
            case 12:
                mIntent = new Intent(MessagePushService.this,ActNewsDetail.class);
                bundledetail.putString(UiControl.newsType, "房屋出售");
                break;
            case 13:
                mIntent = new Intent(MessagePushService.this,ActNewsDetail.class);
                bundledetail.putString(UiControl.newsType, "活动进行时");
                break;
            case 14:
                mIntent = new Intent(MessagePushService.this,ActNewsDetail.class);
                bundledetail.putString(UiControl.newsType, "业主兴趣小组");
                break;
            case 15:
                mIntent = new Intent(MessagePushService.this,ActServiceStar.class);
                break;
        }
        // Type 0 links by propelid to the push-info URL. Every other type, 15 included, links by
        // CorrelativeID to the news URL.
        if(type==0){
            bundledetail.putString("url",UrlConstant.pushInfoUrl+pt.propelid);
        }else{
            bundledetail.putString("url",UrlConstant.newsUrl+pt.CorrelativeID);
        }
        // A type outside 0 to 15 creates no intent, so mIntent still holds the one from an earlier
        // row. Only when there is none yet does this call throw, and the caller catches that.
        mIntent.putExtras(bundledetail);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TOP reuses an
        // existing instance of the target screen.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is messageNotificationID before the caller increments it, so each row
        // gets its own request code and FLAG_UPDATE_CURRENT does not overwrite an earlier
        // notification's extras. Example: the first row uses request code 100 and notification id
        // 101.
        mPendingIntent = PendingIntent.getActivity(MessagePushService.this, messageNotificationID, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy() ;
        if( mMsgThread != null )
        {
            // Stops the poll loop at its next check.
            mMsgThread.isRunning = false ;
        }
        System.exit(0) ;
    }

}
