/*
 * Full-screen power-curve viewer: a tab pager of PowerCurveFragment pages plus a date picker whose
 * selection is posted on the default EventBus. The "key_type" extra selects the tabs: "circuits"
 * gives three tabs, and any other or missing value gives four. bundleOf builds each page's
 * arguments from the transformer, the page's code and the incoming key type. onCreate calls
 * initToolbar before initData because initData needs fragmentManager, viewPager, tabLayout and
 * dateView. Picking a date updates the label and posts a TaggedItem tagged "event_refrsh" whose
 * remark is the formatted date.
 */
package com.calratro.iot.maintenance.activity.home.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import com.calratro.iot.maintenance.widget.datepicker.DatePickerDialog;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;

/**
 * 功率曲线
 */
public class ElecMonitorPowerFullScreenActivity extends BaseCompatActivity implements View.OnClickListener {

    private LinearLayout dateLayout;
    private TextView dateView;

    private FragmentManager fragmentManager;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    //选择日期
    private DatePickerDialog datePicker;

    //传递
    private ElecTransformerVO transformer;
    private String type;

    /**
     * Reads both extras before building any page, because bundleOf copies transformer and type
     * into every page's arguments at build time.
     */
    private void initData(){
        setTitle(R.string.tab_menu_smart_elec_monitor_power_graph);
        final Intent intent = getIntent();
        if(intent.hasExtra("extra_data")){
            transformer = (ElecTransformerVO)intent.getSerializableExtra("extra_data");
        }
        if(intent.hasExtra("key_type")){
            type = intent.getStringExtra("key_type");
        }
        FragmentPagerItemAdapter adapter = null;
        if(StringUtils.isNotBlank(type)){
            // The match is exact and case-sensitive, so "Circuits" falls through to the four-tab
            // set. That four-tab set is identical to the one used when the type is blank.
            if(type.equals("circuits")) {
                adapter = new FragmentPagerItemAdapter(
                        fragmentManager,
                        FragmentPagerItems.with(context)
                                .add(R.string.tab_menu_smart_elec_monitor_power_active, PowerCurveFragment.class, bundleOf("yggl"))
                                .add(R.string.tab_menu_smart_elec_monitor_power_reactive, PowerCurveFragment.class, bundleOf("wggl"))
                                .add(R.string.tab_menu_smart_elec_monitor_power_factor, PowerCurveFragment.class, bundleOf("glys"))
                                .create()
                );
            }else{
                // The non-circuits set passes different codes for active and reactive power than
                // the circuits set ("yygl"/"wygl" versus "yggl"/"wggl"), while "glys" is shared.
                adapter = new FragmentPagerItemAdapter(
                        fragmentManager,
                        FragmentPagerItems.with(context)
                                .add(R.string.tab_menu_smart_elec_monitor_power_apparent, PowerCurveFragment.class, bundleOf("szgl"))
                                .add(R.string.tab_menu_smart_elec_monitor_power_active, PowerCurveFragment.class, bundleOf("yygl"))
                                .add(R.string.tab_menu_smart_elec_monitor_power_reactive, PowerCurveFragment.class, bundleOf("wygl"))
                                .add(R.string.tab_menu_smart_elec_monitor_power_factor, PowerCurveFragment.class, bundleOf("glys"))
                                .create()
                );
            }
        } else{
            adapter = new FragmentPagerItemAdapter(
                    fragmentManager,
                    FragmentPagerItems.with(context)
                            .add(R.string.tab_menu_smart_elec_monitor_power_apparent, PowerCurveFragment.class, bundleOf("szgl"))
                            .add(R.string.tab_menu_smart_elec_monitor_power_active, PowerCurveFragment.class, bundleOf("yygl"))
                            .add(R.string.tab_menu_smart_elec_monitor_power_reactive, PowerCurveFragment.class, bundleOf("wygl"))
                            .add(R.string.tab_menu_smart_elec_monitor_power_factor, PowerCurveFragment.class, bundleOf("glys"))
                            .create()
            );
        }
        // Every branch assigns an adapter, so the null starting value is never passed here.
        viewPager.setAdapter(adapter);
        // This must follow setAdapter, because the tab strip is built from the pager's adapter.
        tabLayout.setViewPager(viewPager);
        // Runs last; it also sets the date label to today's date.
        initDatePicker();
    }

    private void initDatePicker(){
        final long minMillis = DatePickerUtils.parseToMillis("2009-05-01", false);
        final long maxMillis = DatePickerUtils.parseToMillis("2100-05-01", false);
        // The label text is also the value handed to show() when the picker opens, so it must stay
        // in the picker's format.
        dateView.setText(DateUtil.currentDate());
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long selectedMillis) {
                dateView.setText(DatePickerUtils.formatMillis(selectedMillis, false));
                // Each pick posts a new event; its remark holds the same formatted string that was
                // just written to the label.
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
    private Bundle bundleOf(String type){
        // Each call creates a fresh Bundle, so pages don't share arguments. The parameter shadows
        // the field, which is why the incoming key type is read as this.type.
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_data", transformer);
        bundle.putString("extra_type", type);
        bundle.putString("key_type", this.type);
        return bundle;
    }

    @Override
    protected void initToolbar(boolean homeAsFinish){
        super.initToolbar(homeAsFinish);
        // initData builds the pager adapter from fragmentManager, so it must be set here
        // first.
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
            // Reopening the picker starts at the last chosen date, because the label holds it.
            datePicker.show(dateView.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_monitor_power_full_screen);
        initToolbar(true);
        initData();
    }

    @Override
    protected void onDestroy() {
        // datePicker is created in initData during onCreate, and it is dismissed before the
        // activity is torn down.
        datePicker.dismiss();
        super.onDestroy();
        // 两个参数分别表示进入的动画,退出的动画
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }
}
