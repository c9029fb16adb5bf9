package com.calratro.iot.maintenance.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.activity.home.device.InstallPositionActivity;
import com.calratro.iot.maintenance.activity.home.device.callback.DeviceCallback;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.vo.PositionVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.maintenance.vo.params.PositionParams;

import java.util.Locale;

/**
 * 设备档案里的“安装位置”：向服务器查询设备（或巡检卡）的位置，有位置时打开显示位置和路线的页面。
 * 请求与 msg.position.PositionLoader 相同；区别是每次调用各用一个请求，并通过 DeviceCallback 报告开始、结束和提示信息。
 */
public class ArchivesNavigator {

    private ArchivesNavigator() {
    }

    /**
     * 加载安装位置
     *
     * @param sourceId 设备ID（巡查时为卡号）
     * @param partId   部件ID（巡查时作为 source），可为 null
     * @param type     档案类型
     * @param callback onStart 在发出请求前调用；没有位置或请求失败时 onSuccess 收到要提示的文字；最后调用 onFinish
     */
    public static void loadInstallPosition(final Context context, String sourceId, String partId,
                                           ArchivesType type, final DeviceCallback callback) {
        ResDataTaskRunner runner = new ResDataTaskRunner(context, new ResultListener() {
            @Override
            public void onResult(ResData resData) {
                String message = openPosition(context, resData);
                if (message != null && callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        PositionParams positionParams = new PositionParams();
        UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
        if (user != null && user.getOrgId() != null) {
            positionParams.setOrgId(user.getOrgId().toString());
        }
        if (callback != null) {
            callback.onStart();
        }
        if (type == ArchivesType.DEVICEPATROL) {
            positionParams.setSource(partId);
            positionParams.setCardId(sourceId);
            runner.execute("http://service.example/app/message_center/position", positionParams.toString());
        } else if (type == ArchivesType.MSGCENTER) {
            positionParams.setDeviceId(sourceId);
            positionParams.setPartId(partId);
            runner.execute("http://service.example/app/message_center/position", positionParams.toString());
        } else {
            runner.execute(String.format(Locale.CHINA, "http://service.example/app/devices/position/%1$s", sourceId));
        }
    }

    /**
     * 有位置时打开位置页面
     *
     * @return 要提示的文字；已打开页面时返回 null
     */
    private static String openPosition(Context context, ResData resData) {
        if (resData.getCode() != ResData.CODE_SUCCESS) {
            return resData.getCode() == -7 ? "无位置信息！" : resData.getMessage();
        }
        // 位置为 "经度,纬度"，不含逗号的数据视为没有位置
        if (StringUtils.isBlank(resData.getData()) || !resData.getData().contains(",")) {
            return "无位置信息！";
        }
        PositionVO vo;
        try {
            vo = JSON.parseObject(resData.getData(), PositionVO.class);
        } catch (Exception e) {
            e.printStackTrace();
            return "无位置信息！";
        }
        if (vo == null || StringUtils.isBlank(vo.getPosition())) {
            return "无位置信息！";
        }
        Intent intent = new Intent(context, InstallPositionActivity.class);
        intent.putExtra("extra_data", vo);
        context.startActivity(intent);
        return null;
    }
}
