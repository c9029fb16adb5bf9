/*
 * Reads navigation prompts aloud. One shared instance listens to AMap navigation events and passes
 * only the prompt text to Android's TextToSpeech. init creates the engine, which finishes
 * asynchronously in onInit; onInit sets the Chinese locale and marks the engine ready, and speak
 * drops text until then. destroy shuts the engine down and clears ready, after which init can
 * build a new one. Every other navigation callback is empty.
 */
package com.calratro.iot.maintenance.util.position;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

import java.util.Locale;

/**
 * 导航语音播报：作为 AMapNaviListener 加到 AMapNavi 上，用系统的 TextToSpeech 读出导航给出的播报文字。
 * 使用顺序：getInstance → init → （导航中自动播报）→ stopSpeaking / destroy。
 */
public class TTSController implements AMapNaviListener, TextToSpeech.OnInitListener {

    private static final String TAG = "TTSController";

    /**
     * Created lazily by getInstance and never reset here, so every later call gets the first
     * instance and its context.
     */
    private static TTSController instance;

    private final Context context;
    private TextToSpeech tts;
    /**
     * True only after onInit has set the Chinese locale; speak checks it, and both init and
     * destroy clear it.
     */
    private boolean ready;

    private TTSController(Context context) {
        // The application context is kept when there is one, so the long-lived shared instance
        // does not hold on to a passed Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances; the context
     * argument is ignored once an instance exists.
     */
    public static synchronized TTSController getInstance(Context context) {
        if (instance == null) {
            instance = new TTSController(context);
        }
        return instance;
    }

    /**
     * 创建语音引擎（已创建时不重复创建）；引擎就绪前收到的播报文字不读
     */
    public void init() {
        if (tts == null) {
            // ready is cleared before the engine is created, so nothing is spoken between creation
            // and the onInit callback.
            ready = false;
            tts = new TextToSpeech(context, this);
        }
    }

    @Override
    public void onInit(int status) {
        // On failure the engine stays in tts with ready false, so speak stays silent and init will
        // not retry until destroy clears tts; tts is null here if destroy ran before the callback.
        if (status != TextToSpeech.SUCCESS || tts == null) {
            Log.e(TAG, "TextToSpeech init failed: " + status);
            return;
        }
        int result = tts.setLanguage(Locale.CHINA);
        // Only the missing-data and not-supported results count as failure; any other result,
        // including the available codes, marks the engine ready.
        ready = result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
        if (!ready) {
            Log.e(TAG, "Chinese speech is not supported: " + result);
        }
    }

    /**
     * 停止当前播报
     */
    public void stopSpeaking() {
        if (tts != null) {
            // Only the current utterance is interrupted; the engine and the ready flag stay, so
            // later prompts are still spoken.
            tts.stop();
        }
    }

    /**
     * 释放语音引擎；之后可再次 init
     */
    public void destroy() {
        if (tts != null) {
            tts.stop();
            // After shutdown, tts is set to null so that init builds a fresh engine and speak,
            // stopSpeaking and onInit all see no engine.
            tts.shutdown();
            tts = null;
        }
        ready = false;
    }

    private void speak(String text) {
        // Text that arrives before onInit succeeds, after destroy, or empty is dropped, not queued
        // for later.
        if (tts == null || !ready || TextUtils.isEmpty(text)) {
            return;
        }
        // 新的提示比尚未读完的旧提示更要紧
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "navi");
    }

    /**
     * 导航播报文字
     */
    @Override
    public void onGetNavigationText(String text) {
        // Prompts from AMap go straight to speak, which applies the ready and empty-text checks.
        speak(text);
    }

    /**
     * 旧版接口的播报回调，文字与 onGetNavigationText(String) 相同，只读一次
     */
    @Override
    public void onGetNavigationText(int type, String text) {
    }

    // 以下回调与语音播报无关

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayId) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showModeCross(AMapModelCross modelCross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }

    @Override
    public void onPlayRing(int type) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }

    @Override
    public void notifyParallelRoad(int parallelRoadType) {
    }
}
