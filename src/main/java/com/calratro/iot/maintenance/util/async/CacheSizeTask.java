/*
 * Adds up, off the main thread, the sizes of the app cache directory and the external cache path.
 * The total goes to an optional callback on the main thread, and the task's input parameters are
 * ignored.
 */
package com.calratro.iot.maintenance.util.async;

import android.content.Context;
import android.os.AsyncTask;

import com.android.third.util.StringUtils;
import com.artifex.util.StorageUtils;
import com.calratro.iot.maintenance.util.MediaUtils;
import com.calratro.iot.maintenance.util.NetworkUtils;

/**
 * 获取缓存大小异步任务
 */
public class CacheSizeTask extends AsyncTask<Integer,Integer,Double> {

    private Context context;
    private CacheSizeCallback callback;

    public CacheSizeTask(Context context,CacheSizeCallback callback){
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Double doInBackground(Integer... params) {
        double fileSize = 0;
        try {
            String filePath = StorageUtils.getCacheDirectory(context).getAbsolutePath();
            if(StringUtils.isNotBlank(filePath)) {
                // Each location is measured in its own try block, so if one fails the other's size
                // is still counted; if both fail the result is 0.
                fileSize = MediaUtils.calculateSize(filePath,1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            String filePath = NetworkUtils.getExternalCachePath(context);
            if(StringUtils.isNotBlank(filePath)) {
                fileSize += MediaUtils.calculateSize(filePath,1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return fileSize;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Double result) {
        super.onPostExecute(result);
        // A null callback is allowed, and the computed size is then dropped.
        if(callback != null){
            callback.onResult(result);
        }

    }

    public interface CacheSizeCallback{
        public void onResult(Double result);
    }
}
