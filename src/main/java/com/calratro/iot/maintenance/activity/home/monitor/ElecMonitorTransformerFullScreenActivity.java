/*
 * Full-screen activity that shows electric monitoring curves as tabs of PowerCurveFragment pages
 * under a date bar. onCreate calls initToolbar first, which binds the views and listeners, and
 * then initData, which reads the intent extras, picks the title and the tab set, and builds the
 * date picker last. Each tab gets a Bundle with the same transformer and keyType but its own curve
 * key. Picking a date, or switching between day and month, posts a TaggedItem tagged
 * "event_refrsh" on the default EventBus, with the date text as its remark.
 */
package com.calratro.iot.maintenance.activity.home.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.monitor.elec.PowerCurveFragment;
import com.calratro.iot.maintenance.event.TaggedItem;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.ElecTransformerVO;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerUtils;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备实时监测 电力监控曲线示意图
 */
public class ElecMonitorTransformerFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Support fragment manager that owns the curve pages, set in initToolbar before initData
     * builds the adapter.
     */
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;

    /**
     * Holds the selected date; it is both the initial value handed to the picker and the remark
     * sent with every refresh event.
     */
    private TextView dateText;
    private LinearLayout dateLayout;
    /**
     * Day/month switch; it is made visible only in quantity ("dd") mode.
     */
    private RadioGroup switchBar;
    private DatePickerDialog datePicker;

    /**
     * Transformer passed in as "extra_data"; it stays null when the extra is absent and is copied
     * into every tab's arguments.
     */
    private ElecTransformerVO transformer;

    /**
     * Curve mode from the intent: exactly "dd" means quantity, and otherwise a value containing
     * "dy" or "dl" picks the voltage or current title.
     */
    private String extraType;
    /**
     * When not blank, it replaces the extraType-based tabs with phase and line voltage tabs and is
     * passed on to each page.
     */
    private String keyType;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llDate:
                // Opens the picker preset to the date currently shown.
                datePicker.show(dateText.getText().toString());
                break;
        }
    }

    private void initData() {
        setTitle(R.string.tab_menu_smart_elec_monitor_power_graph);
        Intent intent = this.getIntent();
        if (intent.hasExtra("extra_data")) {
            transformer = (ElecTransformerVO) intent.getSerializableExtra("extra_data");
        }
        if (intent.hasExtra("key_type")) {
            keyType = intent.getStringExtra("key_type");
        }
        if (intent.hasExtra("extra_type")) {
            extraType = intent.getStringExtra("extra_type");
        }
        // Quantity mode is the only branch that shows the switch and checks its first child, the
        // day option.
        if ("dd".equals(extraType)) { // 电量
            setTitle(R.string.tab_menu_smart_elec_monitor_quantity);
            switchBar.setVisibility(View.VISIBLE);
            dateText.setText(DateUtil.currentDate());
            RadioButton rbtnDay = (RadioButton) switchBar.getChildAt(0);
            if (rbtnDay != null) rbtnDay.setChecked(true);
        } else if (extraType.contains("dy")) { // 电压
            setTitle(R.string.tab_menu_smart_elec_monitor_voltage_graph);
            dateText.setText(DateUtil.currentDate());
            switchBar.setVisibility(View.GONE);
        } else if (extraType.contains("dl")) { // 电流
            setTitle(R.string.tab_menu_smart_elec_monitor_elec_voltage_graph);
            dateText.setText(DateUtil.currentDate());
            switchBar.setVisibility(View.GONE);
        }
        // keyType is checked before extraType; for example, a blank keyType with extraType "dl"
        // yields two tabs with keys "dl" and "dy", while any non-blank keyType yields "dy" and
        // "xdy" whatever extraType is.
        FragmentPagerItems.Creator pagerItems = FragmentPagerItems.with(context);
        if (StringUtils.isBlank(keyType)) {
            if ("dd".equals(extraType)) {
                pagerItems.add(R.string.tab_menu_smart_elec_monitor_quantity_graph, PowerCurveFragment.class, createTabArgs("dd"));
            } else {
                pagerItems.add(R.string.tab_menu_smart_elec_monitor_elec, PowerCurveFragment.class, createTabArgs("dl"))
                        .add(R.string.tab_menu_smart_elec_monitor_voltage, PowerCurveFragment.class, createTabArgs("dy"));
            }
        } else {
            pagerItems.add(R.string.tab_menu_smart_elec_monitor_voltage_phase, PowerCurveFragment.class, createTabArgs("dy"))
                    .add(R.string.tab_menu_smart_elec_monitor_voltage_line, PowerCurveFragment.class, createTabArgs("xdy"));
        }
        FragmentPagerItemAdapter pagerAdapter =
                new FragmentPagerItemAdapter(fragmentManager, pagerItems.create());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        // Resets dateText to the current date and creates the picker that onClick and the switch
        // listener use.
        initDatePicker();
    }

    private void initDatePicker() {
        // Bounds of the selectable range, in milliseconds, passed to the dialog below.
        long start = DatePickerUtils.parseToMillis("2009-05-01", false);
        long end = DatePickerUtils.parseToMillis("2100-05-01", false);
        dateText.setText(DateUtil.currentDate());
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long timestamp) {
                // In month mode only the first seven characters of the formatted date are kept;
                // day mode and any other state keep the full string.
                if(switchBar.getCheckedRadioButtonId() == R.id.rbtnDay) {
                    dateText.setText(DatePickerUtils.formatMillis(timestamp, false));
                } else if(switchBar.getCheckedRadioButtonId() == R.id.rbtnMonth) {
                    dateText.setText(DatePickerUtils.formatMillis(timestamp, false).substring(0, 7));
                } else {
                    dateText.setText(DatePickerUtils.formatMillis(timestamp, false));
                }
                // Subscribers receive the new date text as the remark and decide what to reload.
                TaggedItem domain = new TaggedItem("event_refrsh");
                domain.setRemark(dateText.getText().toString());
                EventBus.getDefault().post(domain);
            }
        }, start, end);
        // The picker starts in day mode; the switch listener toggles month mode later.
        datePicker.setCancelable(false);
        datePicker.setMonthMode(false);
        datePicker.setScrollLoop(false);
        datePicker.setCanShowAnim(false);
    }

    /**
     * Each call makes a new Bundle, so pages share no argument objects; transformer and keyType
     * must already be read from the intent, as initData does before adding tabs.
     */
    private Bundle createTabArgs(String key) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", transformer);
        bundle.putString("extra_type", key);
        bundle.putString("key_type", keyType);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_monitor_power_full_screen);
        this.initToolbar(true);
        this.initData();
    }

    @Override
    protected void onDestroy() {
        // Releases the picker that initDatePicker created during onCreate.
        datePicker.onDestroy();
        super.onDestroy();
        // The zoom transition is set after the superclass teardown.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    protected void initToolbar(boolean isBar) {
        super.initToolbar(isBar);
        // Binds every view initData relies on, so it must run before initData.
        fragmentManager = this.getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
        switchBar = findViewById(R.id.rgSwitchBar);
        dateLayout = findViewById(R.id.llDate);
        dateLayout.setOnClickListener(this);
        dateText = findViewById(R.id.tvDate);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Keeps one neighbouring page on each side alive while paging.
        viewPager.setOffscreenPageLimit(1);
        switchBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Day resets the text to today; month shows the first seven characters of
                // DateUtil.lastMonthEnd(). Either choice then posts the same refresh event.
                if (id == R.id.rbtnDay) {
                    dateText.setText(DateUtil.currentDate());
                    datePicker.setMonthMode(false);
                } else if (id == R.id.rbtnMonth) {
                    dateText.setText(DateUtil.lastMonthEnd().substring(0, 7));
                    datePicker.setMonthMode(true);
                }
                TaggedItem domain = new TaggedItem("event_refrsh");
                domain.setRemark(dateText.getText().toString());
                EventBus.getDefault().post(domain);
            }
        });
    }

    /**
     * All three callbacks are empty, so paging triggers no work here.
     */
    ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            };
}
