/*
 * Receives JPush broadcasts and handles custom messages only. Each custom message is turned from
 * its JSON payload into a MsgVo, then stored for the signed-in user, rebroadcast inside the app
 * and posted as a notification that opens MessageActivity, in that order. A parse failure stops
 * the chain before any of these steps. The AlarmNotifier is kept in a field after first use, built
 * with the sound URI of that first notification.
 */
package com.calratro.iot.maintenance.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.database.MessageProcessedDao;
import com.calratro.iot.maintenance.database.MessageVersionDao;
import com.calratro.iot.maintenance.activity.message.MessageActivity;
import com.calratro.iot.maintenance.util.AlarmNotifier;
import com.calratro.iot.maintenance.util.RingtoneHelper;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.vo.MsgVo;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.MessageType;

import java.util.List;

/**
 * 摘 要：极光推送接收器<br>
 */

public class JPushReceiver extends BroadcastReceiver {
    private String tag = "JPushReceiver";
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder;
    private AlarmNotifier notificationHelper;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        Log.d(tag, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundle.toString());
        // Other JPush actions are only logged.
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            Log.d(tag, "[MyReceiver] 接收到推送下来的自定义消息: " + message);
            handlePushPayload(context,bundle);
        }

    }

    /**
     * A JSON object is parsed as a single MsgVo. For an array only the first element is used, so
     * "[{..},{..}]" yields the first message and "[]" yields nothing. Any parse exception is
     * printed and leaves msgVo null, so nothing is stored, broadcast or shown.
     */
    private void handlePushPayload(Context context, Bundle bundle) {
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        bundle.getString("cn.jpush.android.EXTRA");
        if(StringUtils.isNotBlank(message)){
            MsgVo msgVo=null;
            try {
                Object jsonObject = JSON.parse(message);
                if(jsonObject instanceof JSONObject){
                    msgVo=JSON.parseObject(message,MsgVo.class);
                }else if(jsonObject instanceof JSONArray){
                    List<MsgVo> msgVos=JSON.parseArray(message,MsgVo.class);
                    if(msgVos!=null&&msgVos.size()>0)
                        msgVo=msgVos.get(0);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Storing may skip the message (no user or no type), but the broadcast and
            // notification below still run.
            if(msgVo!=null) {
                storeMessage(msgVo);
                broadcastMessage(context, msgVo);
                if (msgVo.getMtype() == MessageType.ALARM || msgVo.getMtype() == MessageType.WARNING || msgVo.getMtype() == MessageType.FAILURE || msgVo.getMtype() == MessageType.NOTICE) {
                    showNotification(context,  msgVo, MessageActivity.class);
                }
                else {
                    showNotification(context,  msgVo, MessageActivity.class);
                }

            }
        }
    }

    /**
     * Keeps the pushed message for the signed-in user (t_message_processed, once per type and time) and the time of
     * the newest message of its type (t_message_version).
     */
    private void storeMessage(MsgVo msgVo) {
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        if (user == null || msgVo.getMtype() == null) {
            return;
        }
        // The message time as text serves as the id and as the last insert argument: time 12345
        // gives "12345", and a null time gives "null".
        String messageId = String.valueOf(msgVo.getTime());
        MessageProcessedDao processedDao = BFactoryHelper.getBFactory().getBean(MessageProcessedDao.class);
        // A repeat push with the same user, time and type is stored once, and the type's version
        // is saved only for the first copy.
        if (!processedDao.exists(user.getId(), messageId, msgVo.getMtype())) {
            processedDao.insert(user.getId(), msgVo.getMtype(), messageId, msgVo.getTitle(), msgVo.getContent(), messageId);
            BFactoryHelper.getBFactory().getBean(MessageVersionDao.class).saveVersion(user.getId(), msgVo.getMtype().getType(), msgVo.getTime());
        }
    }

    private void broadcastMessage(Context context,MsgVo msgVo){
        // 使用广播
        Intent broadcastIntent = new Intent("com.calratro.iot.user.received.message.jpush");
        broadcastIntent.putExtra("key_msgs", msgVo);
        // Setting the package keeps the broadcast inside this app.
        broadcastIntent.setPackage(context.getPackageName());
        context.sendBroadcast(broadcastIntent);
    }

    private void showNotification(Context context, MsgVo msgVo, Class<?> cls){

        Intent resultIntent = new Intent(context, cls);
        resultIntent.putExtra("key_msgs", msgVo);
        PendingIntent resultPendingIntent =

                PendingIntent.getActivity(context, msgVo.getTime() == null ? (int) System.currentTimeMillis() : msgVo.getTime().intValue(), resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        // An audio position of -1 picks the system default notification ringtone. Any other value
        // is looked up through RingtoneHelper. Both branches prefer the application context when
        // it is not null.
        int audioPosition=BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getMessageSetting().getAudioPosition();
        Uri soundUri=audioPosition==-1?(context.getApplicationContext()!=null?RingtoneManager.getActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION):RingtoneManager.getActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION)):(context.getApplicationContext()!=null?RingtoneHelper.getInstance(context.getApplicationContext()).getRingtoneUri(RingtoneManager.TYPE_NOTIFICATION,audioPosition):RingtoneHelper.getInstance(context).getRingtoneUri(RingtoneManager.TYPE_NOTIFICATION,audioPosition));

        // The notifier is built only once per receiver instance, but each call still passes its
        // own soundUri below.
        if(notificationHelper==null) {
            notificationHelper = new AlarmNotifier(context,soundUri);
        }
        // The notification id and the shown time use the same fallbacks as the request code when
        // the message time is missing.
        notificationHelper.showNotification(msgVo.getTime() == null ? (int) System.currentTimeMillis() : msgVo.getTime().intValue(), msgVo.getTitle(), msgVo.getContent(), R.mipmap.ic_launcher,
                msgVo.getTime()==null?System.currentTimeMillis():msgVo.getTime(), soundUri, resultPendingIntent);
    }
}
