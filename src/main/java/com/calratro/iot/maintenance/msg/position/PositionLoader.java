/*
 * Fetches a site's position from the server for a card, device or message-center item and, on
 * success, opens InstallPositionActivity with the parsed PositionVO; failures go to the caller's
 * OnPositionFailListener. loadPosition keeps one static PositionCallback and one static
 * ResDataTaskRunner for the whole process and refreshes the callback's context, id and listener on
 * every call. The runner passes the server reply to PositionCallback.onResult, which validates it
 * with parseJson before starting the activity.
 */
package com.calratro.iot.maintenance.msg.position;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.msg.position.baidu.util.OnPositionFailListener;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.vo.PositionVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.params.PositionParams;

import java.util.Locale;

public class PositionLoader {

    /**
     * Created on the first call with that call's context; later calls reuse it.
     */
    private static ResDataTaskRunner requestTask;
    private static PositionCallback callback;

    /**
     * 加载位置
     *
     * @param sourceId 卡号或设备ID
     * @param type     档案类型
     */
    public static void loadPosition(Context context, String sourceId, String partId,
                                    ArchivesType type, OnPositionFailListener listener) {
        // Callback fields are replaced before the idle check below, so a request still running
        // reports to the latest context and listener.
        if (callback == null) {
            callback = new PositionCallback(context, sourceId, listener);
        } else {
            callback.setContext(context);
            callback.setSourceId(sourceId);
            callback.setListener(listener);
        }
        if (requestTask == null) {
            requestTask = new ResDataTaskRunner(context, callback);
        } else {
            // One request at a time: a call made while the runner is busy returns without sending
            // anything.
            if (!requestTask.isIdle()) {
                return;
            }
        }
        PositionParams positionParams = new PositionParams();
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        // The organisation id is sent only when a cached user with an org id exists.
        if (user != null && user.getOrgId() != null) {
            positionParams.setOrgId(user.getOrgId().toString());
        }
        // Patrol and message-center lookups post params to the same endpoint but map the ids
        // differently: patrol sends partId as source and sourceId as card id, message center sends
        // them as device id and part id.
        if (type == ArchivesType.DEVICEPATROL) {
            positionParams.setSource(partId);
            positionParams.setCardId(sourceId);
            String url = "http://service.example/app/message_center/position";
            requestTask.execute(url, positionParams.toString());
        } else if (type == ArchivesType.MSGCENTER) {
            positionParams.setDeviceId(sourceId);
            positionParams.setPartId(partId);
            String url = "http://service.example/app/message_center/position";
            requestTask.execute(url, positionParams.toString());
        } else {
            // 请求服务器
            String url = String.format(Locale.CHINA, "http://service.example/app/devices/position/%1$s", sourceId);
            requestTask.execute(url);
        }
    }

    /**
     * 解析服务器返回的数据
     *
     * @param text  服务器返回的数据
     * @param clazz json字符串转换成对象class
     * @param <T>   json字符串转换成的对象
     * @return 转换后的对象，失败时返回null
     */
    protected static <T> T parseJson(String text, Class<T> clazz) {
        // A blank text and any parse exception both give null, so callers check a single null
        // case.
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static class PositionCallback implements ResultListener {

        Context context;
        String sourceId;
        OnPositionFailListener listener;

        public PositionCallback(Context context, String sourceId, OnPositionFailListener listener) {
            this.context = context;
            this.sourceId = sourceId;
            this.listener = listener;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public void setListener(OnPositionFailListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onResult(ResData resData) {
            // Code -7 gets a fixed no-position message; other failure codes pass the server's
            // message on.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                if (resData.getCode() == -7) {
                    listener.onFail("无位置信息！");
                    return;
                }
                listener.onFail(resData.getMessage());
                return;
            }
            // Data without a comma counts as no position, as does data that fails to parse or
            // parses to a blank position.
            if (StringUtils.isBlank(resData.getData()) || !resData.getData().contains(",")) {
                listener.onFail("无位置信息！");
                return;
            }
            PositionVO vo = parseJson(resData.getData(), PositionVO.class);
            if (vo == null) {
                listener.onFail("无位置信息！");
                return;
            }
            if (StringUtils.isBlank(vo.getPosition())) {
                listener.onFail("无位置信息！");
                return;
            }
            // 跳转到显示路线的页面
            Intent intent2 = new Intent(context, InstallPositionActivity.class);
            // "extra_data" is the key InstallPositionActivity.loadPositionTabs reads; the context
            // is the one set by the latest loadPosition call.
            intent2.putExtra("extra_data", vo);
            this.context.startActivity(intent2);
        }

    }
}
