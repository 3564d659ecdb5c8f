/*
 * Schedules a repeating wake-up alarm that broadcasts CacheClearReceiver.CACHE_CLEAR_ACTION, first
 * firing three days after startAlarmManger is called and then every three days, so the receiver
 * can check storage.
 */
package com.share.shuxin.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * 启动闹钟，定时检测清理缓存
 * 
 * 
 */
public class CacheClearAlarm{

    /*--------------------CONST FIELD---------------------*/

    private static final long CLEAR_CACHE_DELAY = 1000 * 60 * 60 * 24 * 3;//缓存清理闹钟时间间隔 
    
  
    /*--------------------LOCAL FIELD---------------------*/
    private AlarmManager mAlarmManager;
    private Intent  intent = new Intent(CacheClearReceiver.CACHE_CLEAR_ACTION);
    
    /*--------------------PUBLIC METHOD---------------------*/
    public void startAlarmManger(Context context){
       // Request code 0 and an equal intent yield the same PendingIntent on each call, so calling
       // again replaces the earlier alarm instead of adding another.
       PendingIntent clearCacheSender  = PendingIntent.getBroadcast(context,0, intent, 0);
       mAlarmManager = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);
       mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
               System.currentTimeMillis() + CLEAR_CACHE_DELAY,
               CLEAR_CACHE_DELAY, clearCacheSender);
    }
    
}
