/*
 * A form for creating or editing a timed on/off switch task for one device. The device id and an
 * optional existing task come from intent extras, and the task is kept across state saves. Save
 * picks a path: with no task, submitAdd builds a new task and posts it through RequestTaskRunner;
 * with a task, submitEdit fills that task inside a GenericTaskRunner load and posts it with
 * HttpClientUtil.sendAuthForm. Both paths show the server message. On success they return
 * RESULT_OK and close the screen. The on/off choice, the time text and the weekday check boxes are
 * the form state that both paths read.
 */
package com.calratro.iot.maintenance.activity.monitor;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.task.RequestTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.AirTimingTasksVO;
import com.calratro.iot.maintenance.vo.ResData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddTimingTaskActivity extends BaseCompatActivity implements View.OnClickListener {

  /**
   * Both runners are created lazily on the first save and then reused. onDestroy cancels whichever
   * of them exists.
   */
  RequestTaskRunner requestHelper;
  GenericTaskRunner asyncTask;
  private LinearLayout timeLayout;
  private TextView timeText;
  private RelativeLayout onLayout;
  private RelativeLayout offLayout;
  private ImageView onImage;
  private ImageView offImage;
  private LinearLayout weekLayout;
  private TextView weekText;
  private LinearLayout weekSelectLayout;
  /**
   * switchStatus and offStatus always hold opposite values, 1 and 0, set as a pair here and in
   * updateSwitch. Only switchStatus is written into the task.
   */
  private int switchStatus = 1;
  private String deviceId;
  private int offStatus = 0;
  /**
   * Set only from the intent or from restored state. Null means save creates a new task; otherwise
   * save edits this one.
   */
  AirTimingTasksVO timingTask;

  /**
   * Builds a fresh task from the form, with state fixed to "1", and posts its toString form
   * through the lazily created RequestTaskRunner.
   */
  private void submitAdd() {
    if (requestHelper == null) {
      requestHelper = new RequestTaskRunner(context,
          new ResultListener() {
            @Override
            public void onResult(ResData ret) {
              // Both outcomes show the server message. Only success sets RESULT_OK and closes the
              // screen, and onFinish dismisses the progress dialog either way.
              if (ret.getCode() != ResData.CODE_SUCCESS) {
                showToast(ret.getMessage());
              } else {
                showToast(ret.getMessage());
                setResult(Activity.RESULT_OK);
                finish();
              }
            }

            @Override
            public void onFinish() {
              dismissProgress();
            }
          });
    }
    // This local object shadows the timingTask field, which stays null on the add path.
    AirTimingTasksVO timingTask = new AirTimingTasksVO();
    timingTask.setTime(this.timeText.getText().toString());
    timingTask.setPointId(deviceId);
    timingTask.setSwitchStatus(switchStatus + "");
    timingTask.setState("1");
    // checked weekdays are sent as comma-separated numbers starting at 1
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < weekSelectLayout.getChildCount(); i++) {
      CheckBox view = (CheckBox) weekSelectLayout.getChildAt(i);
      if (view.isChecked()) {
        builder.append(i + 1);
        builder.append(",");
      }
    }
    // Example: boxes at index 0 and 2 checked build "1,3,", and the trailing comma is cut to give
    // "1,3". With no box checked, the value is "0".
    timingTask.setWeeks(
        builder.toString().length() > 0 ? builder.toString().substring(0, builder.toString().length() - 1) : "0");
    showLoading("加载中···");
    requestHelper.execute("http://iot-server.example/rmaw/control/time_switch", timingTask.toString());
  }

  private void showTimingTask() {
    if (timingTask == null) {
      // With no task given, the time defaults to now plus 300000 ms, which is five minutes ahead:
      // 14:58 shows 15:03.
      String time = new SimpleDateFormat("HH:mm", Locale.CHINA)
          .format(System.currentTimeMillis() + (600000 / 2));
      this.timeText.setText(time);
      switchStatus = 1;
      offStatus = 0;
      updateSwitch(1, R.drawable.ic_radio_button_checked_black_24dp, 0,
          R.drawable.ic_radio_button_unchecked_black_24dp);
    } else {
      if (StringUtils.isNotBlank(timingTask.getTime())) {
        this.timeText.setText(timingTask.getTime());
      } else {
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA)
            .format(System.currentTimeMillis() + (600000 / 2));
        this.timeText.setText(time);
      }

      // Only an explicit "1" selects on. A blank status or any other value selects off.
      if (StringUtils.isNotBlank(timingTask.getSwitchStatus())
          && "1".equals(timingTask.getSwitchStatus())) {
        switchStatus = 1;
        offStatus = 0;
        updateSwitch(1, R.drawable.ic_radio_button_checked_black_24dp, 0,
            R.drawable.ic_radio_button_unchecked_black_24dp);
      } else {
        switchStatus = 0;
        offStatus = 1;
        updateSwitch(0, R.drawable.ic_radio_button_unchecked_black_24dp, 1,
            R.drawable.ic_radio_button_checked_black_24dp);
      }
      if (StringUtils.isNotBlank(timingTask.getWeeks())) {
        for (int i = 0; i < weekSelectLayout.getChildCount(); i++) {
          CheckBox view = (CheckBox) weekSelectLayout.getChildAt(i);
          // Box i is checked when the weeks text contains the digit i+1, so "1,3" checks the first
          // and third boxes. Boxes are never unchecked here.
          if (timingTask.getWeeks().contains((i + 1) + "")) {
            view.setChecked(true);
          }
        }
      }
    }
  }

  /**
   * Edits the task that was passed in. load() copies the time, switch status, device and checked
   * weekdays into the existing timingTask and posts it. onResult then reacts the same way as the
   * add path.
   */
  private void submitEdit() {

    if (asyncTask == null) {
      asyncTask = new GenericTaskRunner<ResData>(
          new LoadCallback<ResData>() {
            @Override
            public ResData load() {
              timingTask.setTime(timeText.getText().toString());
              timingTask.setSwitchStatus(switchStatus + "");
              timingTask.setPointId(deviceId);
              StringBuilder builder = new StringBuilder();
              for (int i = 0; i < weekSelectLayout.getChildCount(); i++) {
                CheckBox view = (CheckBox) weekSelectLayout.getChildAt(i);
                if (view.isChecked()) {
                  builder.append(i + 1);
                  builder.append(",");
                }
              }
              // On this path, no checked weekdays sends an empty string rather than "0".
              timingTask.setWeeks(
                  builder.toString().length() > 0 ? builder.toString().substring(0, builder.toString().length() - 1)
                      : "");
              return HttpClientUtil.sendAuthForm(context, "http://iot-server.example/rmaw/control/time_switch",
                  timingTask.toString(), false);
            }

            @Override
            public void onResult(ResData ret) {
              if (ret.getCode() != ResData.CODE_SUCCESS) {
                showToast(ret.getMessage());
              } else {
                showToast(ret.getMessage());
                setResult(Activity.RESULT_OK);
                finish();
              }
            }

            @Override
            public void onFinish() {
              dismissProgress();
            }
          });
    }
    asyncTask.execute();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_air_switch_add_timing_task);
    initToolbar(true);
    // initToolbar must run before initData, because showTimingTask writes into the views that
    // initToolbar binds.
    initData();
  }

  private void initData() {
    setTitle(R.string.title_activity_add_timing_task);
    Intent intent = getIntent();
    // Without this extra, deviceId stays null.
    if (intent != null && intent.hasExtra("extra_deviceid")) {
      deviceId = intent.getStringExtra("extra_deviceid");
    }
    if (intent != null && intent.hasExtra("timetask")) {
      timingTask = (AirTimingTasksVO) intent.getSerializableExtra("timetask");
    }
    showTimingTask();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (asyncTask != null) {
      asyncTask.cancelAll();
    }
    if (requestHelper != null) {
      requestHelper.cancelAll();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The keys match the intent extras read in initData, and onRestoreInstanceState reads them
    // back under the same names.
    if (outState != null) {
      outState.putString("extra_deviceid", deviceId);
    }
    if (outState != null && timingTask != null) {
      outState.putSerializable("timetask", timingTask);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      deviceId = savedInstanceState.getString("extra_deviceid");
      timingTask = (AirTimingTasksVO) savedInstanceState.getSerializable("timetask");
    }
  }

  /**
   * The context must be a BaseCompatActivity, because it is cast to one to start the screen for a
   * result. A null bundle adds no extras.
   */
  public static void startForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
    Intent intent = new Intent(context, cls);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    ((BaseCompatActivity) context).startActivityForResult(intent, requestCode);
  }

  @Override
  protected int getMenuResId() {
    return R.menu.menu_save;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_save) {
      // The progress dialog is shown before either path runs, and each runner's onFinish hides it.
      showLoading("正在提交···");
      if (timingTask == null) {
        submitAdd();
      } else {
        submitEdit();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void initToolbar(boolean showHome) {
    super.initToolbar(showHome);
    timeText = findViewById(R.id.tvTime);
    timeLayout = findViewById(R.id.llTime);
    timeLayout.setOnClickListener(this);
    onImage = findViewById(R.id.ivOn);
    onLayout = findViewById(R.id.rlOn);
    onLayout.setOnClickListener(this);
    offImage = findViewById(R.id.ivOff);
    offLayout = findViewById(R.id.rlOff);
    offLayout.setOnClickListener(this);
    weekText = findViewById(R.id.tvWeek);
    weekLayout = findViewById(R.id.llWeek);
    weekSelectLayout = findViewById(R.id.llWeekSelect);
    weekLayout.setOnClickListener(this);
  }

  /**
   * Sets both status fields and both radio icons together, so callers pass matching pairs such as
   * (1, checked icon, 0, unchecked icon).
   */
  private void updateSwitch(int switchStatus, int onResId, int offStatus, int offResId) {
    this.switchStatus = switchStatus;
    onImage.setImageResource(onResId);
    this.offStatus = offStatus;
    offImage.setImageResource(offResId);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.llTime:
        showTimePicker();
        break;
      // A tap on either row flips the current choice, so tapping the on row while it is already on
      // switches to off.
      case R.id.rlOn:
        if (switchStatus == 0) {
          updateSwitch(1, R.drawable.ic_radio_button_checked_black_24dp, 0,
              R.drawable.ic_radio_button_unchecked_black_24dp);
        } else {
          updateSwitch(0, R.drawable.ic_radio_button_unchecked_black_24dp, 1,
              R.drawable.ic_radio_button_checked_black_24dp);
        }
        break;
      case R.id.rlOff:
        if (offStatus == 0) {
          updateSwitch(0, R.drawable.ic_radio_button_unchecked_black_24dp, 1,
              R.drawable.ic_radio_button_checked_black_24dp);
        } else {
          updateSwitch(1, R.drawable.ic_radio_button_checked_black_24dp, 0,
              R.drawable.ic_radio_button_unchecked_black_24dp);
        }
        break;
      default:
        break;
    }
  }

  private void showTimePicker() {
    // Expects the text in HH:mm form, as showTimingTask and onTimeSet write it. A text with no
    // colon, or with non-digits, would make Integer.valueOf throw.
    String str = this.timeText.getText().toString();
    String[] timeParts = str.split(":");
    Calendar.getInstance(Locale.CHINA);
    // The final true argument opens the picker in 24-hour mode, matching the HH pattern used for
    // the default time.
    TimePickerDialog mTimePicker = new TimePickerDialog(context, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker view, int hour, int minute) {
        // Pads hour and minute to two digits, so 9 and 5 become 09:05, keeping the HH:mm form this
        // method parses the next time it opens.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String hourStr = decimalFormat.format(hour);
        String minuteStr = decimalFormat.format(minute);
        timeText.setText(hourStr + ":" + minuteStr);
      }
    }, Integer.valueOf(timeParts[0]), Integer.valueOf(timeParts[1]), true);
    mTimePicker.show();

  }


}
