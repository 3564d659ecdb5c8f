/*
 * Handles the cache-clear alarm broadcast by moving the work onto ShareExecutor, where
 * DetectThread asks getSpaceToRelease how many bytes to free and, if that is positive, passes it
 * to releaseCacheFiles. The check only acts when free external storage is at or below 512 MB; it
 * then lets the download directory keep 30% of the sum of its own size and the free space.
 * Deletion removes the oldest-modified files first until enough bytes are freed.
 */
package com.share.shuxin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.share.shuxin.ShareCookie;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.LogUtil;
import com.share.shuxin.utils.ShareExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 三天检测一次剩余空间，如果缓存文件夹的下载文件超过30%，清理缓存文件夹
 * 30%比例估算缓存文件夹占剩余空间稍高一点的比例
 * 
 */
public class CacheClearReceiver extends BroadcastReceiver {

    /*--------------------CONST FIELD---------------------*/

    public static final String CACHE_CLEAR_ACTION = "com.share.imdroid.action_cache_clear";

    private static final String LOG_TAG = CacheClearReceiver.class.getSimpleName();

    /**
     * 536,870,912 bytes; the int product fits before it widens to long.
     */
    private static final long SUFFICIENT_SPACE_SIZE = 1024 * 1024 * 512;//剩余空间达到512M

    private static final float CACHEDIRPERCENT = 0.3f;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(CACHE_CLEAR_ACTION)) {
            //处理接收到的广播
            LogUtil.i(LOG_TAG, "action_cache_clear onReceive.");
            // File sizing and deletion run on the executor, not on the thread that delivers the
            // broadcast.
            ShareExecutor.getInstance().submit(new DetectThread());
        }
    }

    private class DetectThread implements Runnable {

        @Override
        public void run() {
            //开始探测空间是否不足
            long needreleaseSpace = getSpaceToRelease();
            // getSpaceToRelease returns 0 when free space is sufficient and a negative value when the
            // cache is under its share. Only a positive amount leads to deletion.
            if (needreleaseSpace > 0) {
                //清理缓存空间
                releaseCacheFiles(needreleaseSpace);
            }

        }

    }
    
    /**
     * 空间是否不足
     * 
     * @return 满足条件时返回需要释放的空间大小
     */
    private long getSpaceToRelease() {
        long res = 0;
        //外置存储空间
        long SDCardsize = ApplicationUtil.getSDCardAvalibleSpace();
        // With more than 512 MB free, res stays 0 and nothing is deleted.
        if(SDCardsize <= SUFFICIENT_SPACE_SIZE){
            //剩余空间不够时判定缓存文件夹的大小
            File cacheFile = new File(ShareCookie.getDownloadPath());
            if(cacheFile.exists()){
                File[] cacheFileArray =  cacheFile.listFiles();
                long cacheDirSize = 0;
                // Sums the length of each direct entry of the download directory; entries are not
                // walked recursively.
                for(File fileIn : cacheFileArray){
                    cacheDirSize += fileIn.length();
                }
                LogUtil.d(LOG_TAG, "cache driectory total size : " + cacheDirSize);
                float calculateSize = cacheDirSize + SDCardsize; 
                float percent = calculateSize * CACHEDIRPERCENT;
                // Example: 400 MB cached and 300 MB free give (400 + 300) * 0.3 = 210 MB allowed,
                // so res = 190 MB to free; 100 MB cached with 400 MB free give 150 MB allowed and
                // res = -50 MB, so nothing is freed. The arithmetic is done in float and truncated
                // to long.
                res = (long) (cacheDirSize - percent); 
            }
            
        }
        return res;
    }
    
    /**
     * 按最后修改时间从早到晚删除缓存文件，直到释放足够空间
     * @param needReleaseSpace 需要释放的大小
     * @return 释放了足够空间时返回true
     */
    public static boolean releaseCacheFiles(long needReleaseSpace){
        LogUtil.d(LOG_TAG, "releaseCacheFiles:" + needReleaseSpace);
        boolean res = false;
        File cacheFile = new File(ShareCookie.getDownloadPath());
        if(cacheFile.exists()){
            File[] cacheFileArray =  cacheFile.listFiles();
            List<File> cacheSortList = new ArrayList<File>();
            for(File fileIn : cacheFileArray){
                cacheSortList.add(fileIn);
            }
            // Orders by lastModified with the oldest first, so the least recently written files
            // are deleted first; equal times compare as 0.
            Collections.sort(cacheSortList, new Comparator<File>() {//升序排列，最后修改时间最早的放在前面

                @Override
                public int compare(File lhs, File rhs) {
                    return lhs.lastModified() > rhs.lastModified() ? 1 :
                        (lhs.lastModified() < rhs.lastModified() ? -1 : 0);
                }
            });
            long deletedSpace = 0;
            for(File fileIn : cacheSortList){
                // Length is read before delete because once the file is gone File.length reports
                // 0.
                long fileInLength = fileIn.length();
                boolean result = fileIn.delete();
                // Only successful deletions count toward the target; a failed delete is skipped
                // and the next file is tried.
                if(result){
                    deletedSpace += fileInLength;
                    if(deletedSpace >= needReleaseSpace){
                        //如果超出了空间就 return true
                        return true;
                    }
                }
            }
        }
        // Reached when the directory is absent or every entry was tried without freeing
        // needReleaseSpace bytes; res is never set to true.
        return res;
    }
}
