/*
 * Shows and edits two kinds of notification settings. The server-side ones are do-not-disturb and
 * the alarm push strategy, which are fetched once on creation. The local ones are the notification
 * sound and how processed messages are cleaned up, and they are written to the cache only when
 * save is pressed. onCreate builds the views in initToolbar, fills them from the cached
 * MessageSettingCacheVo in showLocalSetting, then calls loadPushConfig. loadPushConfig enables the
 * silence switch and attaches this activity as its listener only after a successful read. Toggling
 * the switch then sends a PUT through onCheckedChanged, and the switch is turned back if that
 * fails.
 */
package com.calratro.iot.maintenance.activity.mine;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.mine.adapter.CheckableTitleAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.urls.ApiUrls;
import com.calratro.iot.maintenance.vo.AudioVo;
import com.calratro.iot.maintenance.vo.MessageSettingCacheVo;
import com.calratro.iot.maintenance.vo.ResData;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知设置
 * <p>
 * 服务端：消息免打扰（push_config 读取，push_config/push_silence 修改）与报警推送策略（push_strategy）。
 * 本机：UserCacheHelper 中的消息设置——提示音（audioPosition，-1 为系统默认）与已处理消息的清理方式
 * （cleaningType -1 不清理，0 按条数，1 按天数；填写的数量 N 同时作为上限与清理后保留的数量）。
 */
public class MessageSettingActivity extends BaseCompatActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Cleaning type codes kept in the cached setting. showLocalSetting shows any stored value
     * other than 0 or 1 as no cleaning.
     */
    private static final int CLEAN_NONE = -1;
    private static final int CLEAN_BY_COUNT = 0;
    private static final int CLEAN_BY_DAYS = 1;

    private SwitchCompat silenceSwitch;
    private TextView strategyView;
    private CheckableTitleAdapter audioAdapter;
    private RadioGroup cleaningGroup;
    private EditText cleaningValueEdit;

    private UserCacheHelper cacheHelper;
    /**
     * Read once in showLocalSetting and changed in place by saveLocalSetting. showCleaningValue
     * takes the days or count from here, so switching radio buttons shows the last saved number,
     * not what was typed before.
     */
    private MessageSettingCacheVo setting;
    private GenericTaskRunner<ResData> configTask;
    private GenericTaskRunner<ResData> silenceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message_setting);
        initToolbar(true);
        // Must run after initToolbar, because it fills audioAdapter, cleaningGroup and
        // cleaningValueEdit, which initToolbar creates.
        showLocalSetting();
        loadPushConfig();
    }

    @Override
    protected void initToolbar(boolean showBack) {
        super.initToolbar(showBack);
        setTitle("消息通知设置");
        silenceSwitch = findViewById(R.id.swSilence);
        // 读到服务端设置之前不能切换
        silenceSwitch.setEnabled(false);
        strategyView = findViewById(R.id.tvStrategy);
        ListView audioList = findViewById(R.id.lvAudio);
        audioAdapter = new CheckableTitleAdapter(this);
        audioList.setAdapter(audioAdapter);
        // A click only moves the check mark in the adapter. Nothing is stored until
        // saveLocalSetting reads the checked row back.
        audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                audioAdapter.setCheckedItem(position);
            }
        });
        cleaningGroup = findViewById(R.id.rgCleaning);
        // Every radio change rewrites the edit box from the saved setting, so an unsaved number is
        // replaced.
        cleaningGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showCleaningValue();
            }
        });
        cleaningValueEdit = findViewById(R.id.etCleaningValue);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    /**
     * 提示音列表：第 0 项为系统默认（audioPosition -1），第 i 项为系统通知铃声列表中的第 i-1 个
     */
    private void showLocalSetting() {
        cacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
        setting = cacheHelper.getMessageSetting();
        List<AudioVo> audios = new ArrayList<>();
        AudioVo defaultAudio = new AudioVo();
        defaultAudio.setName("系统默认");
        audios.add(defaultAudio);
        // A failure while reading the ringtones is only logged. The list then holds just the
        // default row, and any stored position beyond it falls back to row 0.
        try {
            RingtoneManager manager = new RingtoneManager(this);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            Cursor cursor = manager.getCursor();
            while (cursor != null && cursor.moveToNext()) {
                AudioVo audio = new AudioVo();
                audio.setName(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                audios.add(audio);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        audioAdapter.clearAndAppendDataNotNotify(audios);
        // The row index is the stored position plus one. For example, a stored -1 checks row 0
        // (system default), and a stored 2 checks row 3. A stored 7 with only 5 rows is out of
        // range and checks row 0.
        int checked = setting.getAudioPosition() + 1;
        audioAdapter.setCheckedItem(checked >= 0 && checked < audios.size() ? checked : 0);

        if (setting.getCleaningType() == CLEAN_BY_COUNT) {
            cleaningGroup.check(R.id.rbByCount);
        } else if (setting.getCleaningType() == CLEAN_BY_DAYS) {
            cleaningGroup.check(R.id.rbByDays);
        } else {
            cleaningGroup.check(R.id.rbNoCleaning);
        }
        // Called directly because RadioGroup.check does not notify the listener when that button
        // is already checked, so the edit box would not be set up otherwise.
        showCleaningValue();
    }

    private void showCleaningValue() {
        int checkedId = cleaningGroup.getCheckedRadioButtonId();
        // The box is hidden for no cleaning. For days or count, a stored value of 0 or less is
        // shown as an empty box so that the hint appears.
        cleaningValueEdit.setVisibility(checkedId == R.id.rbNoCleaning ? View.GONE : View.VISIBLE);
        if (checkedId == R.id.rbByDays) {
            cleaningValueEdit.setHint("保留天数");
            cleaningValueEdit.setText(setting.getDays() > 0 ? String.valueOf(setting.getDays()) : "");
        } else if (checkedId == R.id.rbByCount) {
            cleaningValueEdit.setHint("保留条数");
            cleaningValueEdit.setText(setting.getBranches() > 0 ? String.valueOf(setting.getBranches()) : "");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            saveLocalSetting();
        }
    }

    private void saveLocalSetting() {
        int checkedId = cleaningGroup.getCheckedRadioButtonId();
        // An empty or non-numeric entry becomes 0 and is rejected together with negative numbers.
        // With no cleaning the value stays 0 and is never stored.
        int value = 0;
        if (checkedId != R.id.rbNoCleaning) {
            try {
                value = Integer.parseInt(cleaningValueEdit.getText().toString().trim());
            } catch (NumberFormatException e) {
                value = 0;
            }
            if (value <= 0) {
                showToast("请输入大于0的数字");
                return;
            }
        }
        int audioPosition = -1;
        List<AudioVo> audios = audioAdapter.getDatas();
        // Turns the checked row back into a stored position by subtracting one, e.g. row 3 gives
        // 2. If no row is checked, the position stays -1, the system default.
        for (int i = 0; i < audios.size(); i++) {
            if (audios.get(i).isChecked()) {
                audioPosition = i - 1;
                break;
            }
        }
        setting.setAudioPosition(audioPosition);
        if (checkedId == R.id.rbByDays) {
            setting.setCleaningType(CLEAN_BY_DAYS);
            // The same number is stored as both the value and its minimum, e.g. entering 30 days
            // stores days 30 and daysMin 30. Choosing no cleaning leaves the earlier days and
            // count untouched, so they show again when a type is picked.
            setting.setDays(value);
            setting.setDaysMin(value);
        } else if (checkedId == R.id.rbByCount) {
            setting.setCleaningType(CLEAN_BY_COUNT);
            setting.setBranches(value);
            setting.setBranchesMin(value);
        } else {
            setting.setCleaningType(CLEAN_NONE);
        }
        cacheHelper.saveMessageSetting(setting);
        showToast("保存成功");
    }

    /**
     * GET push_config（免打扰状态）与 push_strategy（报警推送策略）
     */
    private void loadPushConfig() {
        // Runs two GETs one after the other in the background. The strategy is fetched only when
        // the config call succeeds, and its data is carried in transParam so onResult gets both at
        // once. A failed strategy call leaves transParam unset while the config is still shown.
        configTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
            @Override
            public ResData load() {
                ResData config = HttpClientUtil.getAuth(MessageSettingActivity.this, ApiUrls.PUSH_CONFIG_URL);
                if (config.getCode() == ResData.CODE_SUCCESS) {
                    ResData strategy = HttpClientUtil.getAuth(MessageSettingActivity.this, ApiUrls.PUSH_STRATEGY_URL);
                    if (strategy.getCode() == ResData.CODE_SUCCESS) {
                        config.setTransParam(strategy.getData());
                    }
                }
                return config;
            }

            @Override
            public void onResult(ResData resData) {
                // After a failure the switch stays disabled, so do-not-disturb cannot be changed
                // on this screen.
                if (resData.getCode() != ResData.CODE_SUCCESS) {
                    showToast(resData.getMessage());
                    return;
                }
                JSONObject config = parseObject(resData.getData(), JSONObject.class);
                // The listener is detached while the first state is set, so that setting it sends
                // no PUT back. This is also where this activity first becomes the switch's
                // listener.
                silenceSwitch.setOnCheckedChangeListener(null);
                // Only a pushSilence of 1 shows as on. A missing config or any other value shows
                // as off.
                silenceSwitch.setChecked(config != null && config.getIntValue("pushSilence") == 1);
                silenceSwitch.setOnCheckedChangeListener(MessageSettingActivity.this);
                silenceSwitch.setEnabled(true);
                // transParam holds the strategy data string set in load. Only its name field is
                // shown, and the text is left as it was when there is no strategy.
                JSONObject strategy = parseObject((String) resData.getTransParam(), JSONObject.class);
                if (strategy != null) {
                    strategyView.setText(strategy.getString("name"));
                }
            }

            @Override
            public void onFinish() {
            }
        });
        configTask.execute();
    }

    /**
     * PUT push_config/push_silence：开启或关闭免打扰；失败时恢复开关
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // While a PUT is still running, further toggles send nothing.
        if (silenceTask != null && !silenceTask.isIdle()) {
            return;
        }
        silenceTask = new GenericTaskRunner<>(new LoadCallback<ResData>() {
            @Override
            public ResData load() {
                JSONObject params = new JSONObject();
                // isChecked is final and captured, so load and onResult both use the value from
                // this one toggle.
                params.put("pushSilence", isChecked ? 1 : 0);
                return HttpClientUtil.putAuthParams(MessageSettingActivity.this, ApiUrls.PUSH_SILENCE_URL, params.toJSONString());
            }

            @Override
            public void onResult(ResData resData) {
                if (resData.getCode() != ResData.CODE_SUCCESS) {
                    showToast(resData.getMessage());
                    silenceSwitch.setOnCheckedChangeListener(null);
                    // The switch is turned back with the listener detached, so restoring the
                    // previous state does not start another PUT.
                    silenceSwitch.setChecked(!isChecked);
                    silenceSwitch.setOnCheckedChangeListener(MessageSettingActivity.this);
                    return;
                }
                showToast(isChecked ? "已开启消息免打扰" : "已关闭消息免打扰");
            }

            @Override
            public void onFinish() {
            }
        });
        silenceTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Cancels the config load started in onCreate before the activity is torn down.
        if (configTask != null) {
            configTask.cancelAll();
        }
        super.onDestroy();
    }
}
