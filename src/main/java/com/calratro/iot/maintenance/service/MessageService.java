/*
 * Foreground service that keeps an ongoing notification, which opens MainActivity, while it runs.
 * Each start request first sets up or restarts a PeriodicTask that starts DataSynService again
 * whenever it is not running, then posts the foreground notification again. onDestroy takes the
 * notification down. DataSynService watches this service the same way.
 */
package com.calratro.iot.maintenance.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.android.third.util.DebugUtil;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.manager.timer.PeriodicTask;
import com.calratro.iot.maintenance.util.ServiceUtils;

/**
 * 摘 要：接收消息服务<br>
 */

public class MessageService extends Service {
    private PeriodicTask watchdog;

    protected void startForegroundNotification(Class<?> cls) {

        Intent resultIntent = new Intent(this, cls);
        // Request code 0 is fixed, so each start reuses and updates one PendingIntent.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, 0, resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        NotificationCompat.Builder builder=new NotificationCompat.Builder(this);
        // setDefaults(4) is Notification.DEFAULT_LIGHTS and setPriority(2) is PRIORITY_MAX. With
        // setOngoing(true) and setAutoCancel(false), neither swiping nor tapping dismisses the
        // notification.
        builder.setContentTitle(getString(R.string.app_name))
                .setContentText("让设备管理变得更简单")
                .setContentInfo("进入")
                .setWhen(0L)
                .setSmallIcon(R.drawable.icon_noti_runing)
                .setDefaults(4)
                .setAutoCancel(false)
                .setPriority(2)
                .setOngoing(true)
                .setContentIntent(resultPendingIntent);
        Notification notification = builder.build();
        notification.ledOnMS=1;

        // startForeground needs a non-zero id. Reusing -1 on every start updates the one
        // notification rather than adding another.
        startForeground(-1, notification);

    }

    @Override
    public void onDestroy() {
        // Passing true also removes the foreground notification.
        stopForeground(true);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ensureDataSynServiceRunning();
        startForegroundNotification(MainActivity.class);
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void ensureDataSynServiceRunning(){
        // 定时检查 DataSynService，未运行时重新启动
        if(watchdog==null)
            watchdog=new PeriodicTask(getApplicationContext(), 1L, new PeriodicTask.TickListener() {
                @Override
                public void onTick() {
                    try{
                        // The running check matches by the name "DataSynService". Exceptions are
                        // printed and dropped within the tick.
                        if(!ServiceUtils.isServiceRunning(MessageService.this, "DataSynService")){
                            Intent service=new Intent(MessageService.this, DataSynService.class);
                            startService(service);
                            DebugUtil.error("DataSynService","Start DataSynService");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        else{
            // On later starts the existing task is restarted instead of being created again.
            watchdog.startTimer();
        }
    }
}
