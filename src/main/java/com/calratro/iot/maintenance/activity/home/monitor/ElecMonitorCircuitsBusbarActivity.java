/*
 * Monitoring screen for one device. It shows the device's name and online state, its real-time
 * temperature values in a grid, and a line chart for a chosen date. The device comes from the
 * "extra_data" intent extra. A pull-to-refresh runs three independent requests: status, real-time
 * values and graph. Each request has a runner that is created on first use, reused afterwards and
 * cancelled in onDestroy. The chart date is kept only as the text of dateText. The graph task, the
 * date picker and the full-screen launch all read or write that text.
 */
package com.calratro.iot.maintenance.activity.home.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.monitor.adapter.ElecMonitorValueAdapter;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.util.mpchat.ChartHelper;
import com.calratro.iot.maintenance.vo.ElecMonitorCircuitsRealTimeDataVO;
import com.calratro.iot.maintenance.vo.ElecPowerGraphParentVO;
import com.calratro.iot.maintenance.vo.ElecPowerGraphVO;
import com.calratro.iot.maintenance.vo.ElecTransformerVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.StatusInformationVO;
import com.calratro.iot.maintenance.vo.params.ElecParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerDialog;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerUtils;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

/**
 * 母排
 */

public class ElecMonitorCircuitsBusbarActivity extends BaseCompatActivity implements
    View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

  /** 下拉刷新组件 */
  private ImprovedSwipeLayout swipeLayout;
  // 标题
  private TextView nameText;
  // 状态
  private TextView stateText;
  // 日期
  private TextView dateText;
  // 状态图标
  private ImageView stateIcon;
  // 全屏
  private ImageView fullScreenIcon;
  // 实时数据
  private RecyclerView tempList;
  private LinearLayout dateLayout;
  private LineChart tempChart;

  private ElecMonitorValueAdapter valueAdapter;
  /**
   * This may stay null when the intent has no extra. Every request then goes out without a device
   * id.
   */
  private ElecTransformerVO transformer;
  private DatePickerDialog datePicker;

  private ResDataTaskRunner realTimeRequest;
  /**
   * The graph uses a generic runner with its own load step, unlike the status and real-time
   * requests.
   */
  private GenericTaskRunner<ResData> graphHandler;
  private GraphTask graphTask;
  private ResDataTaskRunner statusRequest;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_elec_monitor_circuits_generatrix);

    // initToolbar is overridden to also bind every view. It must run before initData, which writes
    // to nameText and dateText.
    initToolbar(true);

    initData();
  }

  @Override
  protected void onDestroy() {
    // Each runner exists only if its load has run at least once, which is why each one is
    // null-checked.
    if (null != realTimeRequest) {
      realTimeRequest.cancelAll();
    }
    if(null != graphHandler) {
      graphHandler.cancelAll();
    }
    if(null != statusRequest) {
      statusRequest.cancelAll();
    }
    super.onDestroy();
  }

  @Override
  protected void initToolbar(boolean displayHomeAsUp) {
    super.initToolbar(displayHomeAsUp);

    swipeLayout = findViewById(R.id.swipeLayout);
    swipeLayout.setOnRefreshListener(this);
    swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

    nameText = findViewById(R.id.tvName);
    stateText = findViewById(R.id.tvState);
    stateIcon = findViewById(R.id.ivState);
    dateText = findViewById(R.id.tvDate);
    tempList = findViewById(R.id.rvTemp);
    tempChart = findViewById(R.id.chartTemp);
    dateLayout = findViewById(R.id.llDate);
    dateLayout.setOnClickListener(this);
    fullScreenIcon = findViewById(R.id.ivFullScreen);
    fullScreenIcon.setOnClickListener(this);

    // Real-time values are laid out three per row.
    tempList.setLayoutManager(new GridLayoutManager(context, 3));
    valueAdapter = new ElecMonitorValueAdapter(0);
    tempList.setAdapter(valueAdapter);
  }

  private void initData() {
    setTitle(R.string.tab_menu_smart_elec_monitor_busbar);

    Intent intent = getIntent();
    // Without this extra, the name label keeps its layout text until the status response supplies
    // a device name.
    if (intent.hasExtra("extra_data")) {
      transformer = (ElecTransformerVO) intent.getSerializableExtra("extra_data");
    }
    if (null != transformer) {
      nameText.setText(transformer.getName());
    }

    initDatePicker();

    // No load starts here directly. The three loads are started only from onRefresh.
    swipeLayout.autoRefresh();
  }

  /**
   * 初始化日期选择器
   */
  private void initDatePicker() {
    // These are the bounds of the picker's selectable date range.
    long minDate = DatePickerUtils.parseToMillis("2009-05-01", false);
    long maxDate = DatePickerUtils.parseToMillis("2100-05-01", false);
    // The graph request reads this text as its date. It has to be set before the first refresh, or
    // the chart would be queried with the layout's default text.
    dateText.setText(DateUtil.currentDate());

    // Picking a date changes only the chart. Status and real-time values stay as they were until
    // the next pull-to-refresh.
    datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSelectedListener() {
      @Override
      public void onDateSelected(long timeStamp) {
        dateText.setText(DatePickerUtils.formatMillis(timeStamp, false));

        loadGraph();
      }
    }, minDate, maxDate);

    datePicker.setCancelable(false);
    datePicker.setCanShowPreciseTime(false);
    datePicker.setScrollLoop(false);
    datePicker.setCanShowAnim(false);
  }

  private void loadRealTimeData() {
    if (null == realTimeRequest) {
      realTimeRequest = new ResDataTaskRunner(context, new ResultListener() {

        @Override
        public void onFinish() {
          // Only this request clears the refresh indicator. The indicator therefore stops when the
          // real-time values finish, even if the status or graph request is still running.
          swipeLayout.setRefreshing(false);
        }

        @Override
        public void onResult(ResData result) {
          // On failure the server message is shown. If the call succeeds but the data parses to
          // null, the grid keeps its previous values.
          if (result.getCode() != ResData.CODE_SUCCESS) {
            showToast(result.getMessage());
          } else {
            ElecMonitorCircuitsRealTimeDataVO vo =
                (ElecMonitorCircuitsRealTimeDataVO) parseObject(result.getData(),
                    ElecMonitorCircuitsRealTimeDataVO.class);
            if (null != vo) {
              valueAdapter.setNewData(vo.getTemperature());
            }
          }
        }
      });
    }

    // Parameters are rebuilt on every call, so each refresh uses the current device id.
    ElecParams params = new ElecParams();
    if (null != transformer) {
      params.setDeviceId(transformer.getId());
    }

    realTimeRequest.execute("http://iot.example/app/circuit/realTime_data", params.toString());
  }

  private void loadStatus() {
    if (null == statusRequest) {
      statusRequest = new ResDataTaskRunner(context, new ResultListener() {

        @Override
        public void onFinish() {
        }

        @Override
        public void onResult(ResData result) {
          // Failures are silent here. The name and state keep whatever they showed before.
          if (result.getCode() == ResData.CODE_SUCCESS) {
            StatusInformationVO vo =
                (StatusInformationVO) parseObject(result.getData(), StatusInformationVO.class);
            if (vo != null) {
              String state = vo.getState();
              // The server's device name replaces the name taken from the intent extra.
              nameText.setText(vo.getDeviceName());
              // A blank state leaves both the text and the icon unchanged. A state equal to "离线"
              // shows that text with a grey point. Any other non-blank value is shown as "在线" with
              // a green point.
              if (StringUtils.isNotBlank(state)) {
                stateText.setText(TextUtils.equals(state, "离线") ? "离线" : "在线");
                stateIcon.setImageResource(TextUtils.equals(state, "离线")
                    ? R.drawable.bg_point_grey : R.drawable.bg_point_green);
              }
            }
          }
        }
      });
    }

    ElecParams params = new ElecParams();
    if (null != transformer) {
      params.setDeviceId(transformer.getId());
    }

    statusRequest.execute("http://iot.example/app/circuit/status_information", params.toString());
  }

  private void loadGraph() {
    // On the first call there is no task and no runner yet, so the request always starts. On later
    // calls it is skipped while the previous graph load is still busy, for example when a date is
    // picked during a refresh.
    if (null == graphTask) {
      graphTask = new GraphTask();
    } else {
      // 上一次请求尚未结束时不重复请求
      if (null != graphHandler && !graphHandler.isIdle()) {
        return;
      }
    }
    if (null == graphHandler) {
      graphHandler = new GenericTaskRunner<>(graphTask);
    }

    graphHandler.execute();
  }

  class GraphTask implements LoadCallback<ResData> {

    @Override
    public ResData load() {
      ElecParams params = new ElecParams();
      if (null != transformer) {
        params.setDeviceId(transformer.getId());
      }
      // This type value is also sent to the full-screen chart in onClick, so that screen asks for
      // the same series.
      params.setType("mpwd");
      // The date is read when the load runs, so a date just picked in the dialog is the one
      // requested.
      params.setDate(dateText.getText().toString());

      ResData result = HttpClientUtil
          .getAuthWithParams(context, "http://iot.example/app/circuit/graph", params.toString());

      if (result.getCode() != ResData.CODE_SUCCESS) {
      }

      return result;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onResult(ResData result) {

      if (result.getCode() != ResData.CODE_SUCCESS) {
        showToast(result.getMessage());
      } else {
        ElecPowerGraphParentVO vo =
            (ElecPowerGraphParentVO) parseObject(result.getData(), ElecPowerGraphParentVO.class);

        // The chart gets one inner list per series. All series share the single x label list.
        List<List<Float>> valueList = new ArrayList<>();// y 轴数据
        List<String> xValueList = new ArrayList<>();// x 轴数据
        List<Float> temp = new ArrayList<>();
        if (null != vo) {
          ElecPowerGraphVO graph = vo.getList();
          if (graph != null) {
            List<ElecPowerGraphVO.Bean> datas = graph.getList();

            if (datas != null && datas.size() > 0) {
              // X labels come only from the first series' date list.
              xValueList.addAll(datas.get(0).getDateList());

              for (int i = 0; i < datas.size(); i++) {
                ElecPowerGraphVO.Bean bean = datas.get(i);
                temp = new ArrayList<>();
                if (bean != null && bean.getValueList().size() > 0) {
                  for (int j = 0; j < bean.getValueList().size(); j++) {
                    try {
                      // A value that fails to parse is plotted as 0. For example, "12.5" becomes
                      // 12.5f and "abc" becomes 0f.
                      temp.add(Float.parseFloat(bean.getValueList().get(j)));
                    } catch (Exception e) {
                      temp.add(0f);
                    }
                  }
                } else {
                  // 如果不存在数据，需要填充空数据占位
                  for (int j = 0; j < 10; j++) {
                    // An empty or null series gets ten zero points. It also appends ten "00:00"
                    // labels to the shared x list. With two series where only the second is empty,
                    // the labels become the first series' dates followed by ten "00:00".
                    xValueList.add("00:00");
                    temp.add(0F);
                  }
                }

                valueList.add(temp);
              }

              // The graph's title names are copied into the list that setupLineChart takes.
              ArrayList<String> xTitleList = new ArrayList<>(graph.getTitleName());

              // The chart is only drawn when the series list is non-empty. A graph with an empty
              // list leaves the previous chart on screen.
              ChartHelper.setupLineChart(tempChart, xValueList, valueList, xTitleList, null, false);
            }
          } else {
            // 如果不存在数据，需要填充空数据占位开始
            for (int j = 0; j < 10; j++) {
              xValueList.add("00:00");
              temp.add(0F);
            }
            // 如果不存在数据，需要填充空数据占位结束

            valueList.add(temp);

            ArrayList<String> xTitleList = new ArrayList<>();

            ChartHelper.setupLineChart(tempChart, xValueList, valueList, xTitleList, null, false);
          }
        } else {
          // 如果不存在数据，需要填充空数据占位开始
          for (int j = 0; j < 10; j++) {
            xValueList.add("00:00");
            temp.add(0F);
          }
          // 如果不存在数据，需要填充空数据占位结束

          valueList.add(temp);

          ArrayList<String> xTitleList = new ArrayList<>();

          ChartHelper.setupLineChart(tempChart, xValueList, valueList, xTitleList, null, false);
        }
      }
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.llDate) {
      // The picker opens preset to the date currently shown.
      datePicker.show(dateText.getText().toString());
    } else if (view.getId() == R.id.ivFullScreen) {
      // The full-screen chart gets the same device, type and displayed date, so it shows the same
      // data as the inline chart.
      Intent intent = new Intent();
      intent.setClass(context, ElecMonitorCircuitsGraphFullScreenActivity.class);
      intent.putExtra("extra_data", transformer);
      intent.putExtra("extra_type", "mpwd");
      intent.putExtra("extra_date", dateText.getText().toString());
      startActivity(intent);
    }
  }

  @Override
  public void onRefresh() {
    // The three requests run independently. Only the real-time request ends the refresh indicator.
    loadStatus();
    loadRealTimeData();
    loadGraph();
  }
}
