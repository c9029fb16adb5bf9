/*
 * Full-screen temperature-curve viewer: a tab pager of ElecMonitorTempFragment pages plus a date
 * picker that posts each pick on the default EventBus, set up the same way as the power screen.
 * The "extra_type" extra selects the tabs: a missing extra or "dry" gives four phase and ambient
 * tabs, and any other value gives two oil and ambient tabs. buildArgs gives each page the
 * transformer, its tab index and the fixed type "wd". It inflates the power screen's layout and
 * relies on the same view ids.
 */
package com.calratro.iot.maintenance.activity.home.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.monitor.elec.ElecMonitorTempFragment;
import com.calratro.iot.maintenance.event.TaggedItem;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.ElecTransformerVO;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerDialog;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;

/**
 * 温度曲线
 */
public class ElecMonitorTempFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * A title's index in its array is the position passed to buildArgs for that tab, so index 0 of
     * either array becomes position 0.
     */
    private final String[] oilTitles = { "油温", "环境温度" };
    private final String[] phaseTitles = { "A相温度", "B相温度", "C相温度", "环境温度" };

    private LinearLayout dateLayout;
    private TextView dateView;

    private FragmentManager fragmentManager;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    //选择日期
    private DatePickerDialog datePicker;

    //传递
    private ElecTransformerVO transformer;

    private void initData(){
        setTitle(R.string.tab_menu_smart_elec_monitor_temp_graph);
        final Intent intent = getIntent();
        if(intent.hasExtra("extra_data")){
            transformer = (ElecTransformerVO)intent.getSerializableExtra("extra_data");
        }
        // An absent extra defaults to "dry". Any other value, for example "wd", selects the
        // two-tab set.
        String type = intent.hasExtra("extra_type") ? intent.getStringExtra("extra_type") : "dry";
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(context);
        // The constant is on the left, so a null extra value takes the two-tab branch instead of
        // throwing.
        if("dry".equals(type)){
            creator.add(
                    phaseTitles[0], ElecMonitorTempFragment.class, buildArgs(0))
                    .add(
                            phaseTitles[1], ElecMonitorTempFragment.class, buildArgs(1))
                    .add(
                            phaseTitles[2], ElecMonitorTempFragment.class, buildArgs(2))
                    .add(
                            phaseTitles[3], ElecMonitorTempFragment.class, buildArgs(3));
        }else{
            creator.add(
                    oilTitles[0], ElecMonitorTempFragment.class, buildArgs(0))
                    .add(
                            oilTitles[1], ElecMonitorTempFragment.class, buildArgs(1));
        }
        // The creator holds four or two pages here, depending on the branch taken above.
        final FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                fragmentManager,
                creator.create()
        );
        // Built the same way as in the power screen: adapter first, then the tab strip reads it.
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        initDatePicker();
    }

    private void initDatePicker(){
        final long minMillis = DatePickerUtils.parseToMillis("2009-05-01", false);
        final long maxMillis = DatePickerUtils.parseToMillis("2100-05-01", false);
        // The label starts at today's date and is what show() receives as the picker's initial
        // value.
        dateView.setText(DateUtil.currentDate());
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long selectedMillis) {
                dateView.setText(DatePickerUtils.formatMillis(selectedMillis, false));
                // Posts the same event tag and remark format as the power screen.
                TaggedItem event = new TaggedItem("event_refrsh");
                event.setRemark(DatePickerUtils.formatMillis(selectedMillis, false));
                EventBus.getDefault().post(event);
            }
        }, minMillis, maxMillis);
        datePicker.setCanShowPreciseTime(false);
        datePicker.setScrollLoop(false);
        datePicker.setCanShowAnim(false);
        datePicker.setCancelable(false);
    }

    /**
     * 封装参数
     */
    private Bundle buildArgs(int position){
        // Every page gets the same type "wd", so pages differ only by position: 0 to 3 in the
        // four-tab set, 0 to 1 in the two-tab set.
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", transformer);
        bundle.putInt("extra_position", position);
        bundle.putString("extra_type", "wd");
        return bundle;
    }

    @Override
    protected void initToolbar(boolean homeAsFinish){
        super.initToolbar(homeAsFinish);
        // Must be set before initData builds the adapter.
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
        dateLayout = findViewById(R.id.llDate);
        dateLayout.setOnClickListener(this);
        dateView = findViewById(R.id.tvDate);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.llDate){
            // The current label seeds the picker, so it reopens at the last picked date.
            datePicker.show(dateView.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the power screen's layout, so the view ids looked up in initToolbar must exist
        // there.
        setContentView(R.layout.activity_elec_monitor_power_full_screen);
        initToolbar(true);
        initData();
    }

    @Override
    protected void onDestroy() {
        // datePicker is created during onCreate through initData, and it is dismissed before
        // super.onDestroy.
        datePicker.dismiss();
        super.onDestroy();
        // 两个参数分别表示进入的动画,退出的动画
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }
}
