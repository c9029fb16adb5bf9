/*
 * Background service that, on each start request, makes sure a PeriodicTask keeps checking whether
 * MessageService runs and starts it again when it does not. MessageService runs the same check on
 * this service, so each one can bring the other back. The task is held in a field: the first start
 * only creates it, and later starts call startTimer on that same instance.
 */
package com.calratro.iot.maintenance.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.third.util.DebugUtil;
import com.calratro.iot.maintenance.manager.timer.PeriodicTask;
import com.calratro.iot.maintenance.util.ServiceUtils;

/**
 * 摘 要：数据同步服务<br>
 */

public class DataSynService extends Service {
    private PeriodicTask watchdog;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ensureMessageServiceRunning();

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void ensureMessageServiceRunning(){
        // 定时检查 MessageService，未运行时重新启动
        if(watchdog==null)
            watchdog=new PeriodicTask(getApplicationContext(), 1L, new PeriodicTask.TickListener() {
                @Override
                public void onTick() {
                    try{
                        // The running check matches by the name "MessageService". Any exception
                        // from the check or the restart is printed and swallowed inside the tick.
                        if(!ServiceUtils.isServiceRunning(DataSynService.this, "MessageService")){
                            Intent service=new Intent(DataSynService.this, MessageService.class);
                            startService(service);
                            DebugUtil.error("MessageService","Start MessageService");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        else{
            // Reached only on starts after the first, when the task already exists.
            watchdog.startTimer();
        }
    }
}
