/*
 * Hosts the hidden-hazard message screen: a ViewPager with two child tabs, unprocessed and
 * processed, bound to a SmartTabLayout, plus a date selector that is shown only while the
 * processed tab is on screen. Tapping the selector opens a drop-down popup whose four buttons set
 * filterType. Each choice, or a day picked in the date dialog, ends in postDateRange, which turns
 * filterType into a begin/end millisecond pair and posts it as a TimeRange on the default
 * EventBus. The child fragments pick that event up themselves, and this class keeps no reference
 * to them. onCreateView must run first, since it builds the views that initView, the popup and the
 * picker all use.
 */
package com.calratro.iot.maintenance.activity.message.hidden;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.zhouwei.library.CustomPopWindow;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.event.TimeRange;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerDialog;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * 隐患消息--TAB界面
 */

public class HiddenMessageTabFragment extends BaseFragment implements View.OnClickListener {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * Inflated once and reused across onCreateView calls, so initView and the date picker setup
     * run only once per fragment instance.
     */
    private View rootView;
    /**
     * 处理时间日期控件
     */
    private LinearLayout dateLayout;
    /**
     * 日期
     */
    private TextView dateText;
    /**
     * 日期
     */
    private DatePickerDialog datePicker;
    /**
     * Latest popup created by showPopupMenu; FilterClickListener reads this field at click time to
     * dismiss whichever popup is showing.
     */
    CustomPopWindow popupWindow;
    /**
     * Filter choice read by postDateRange and initPopupButtons: "0" today, "1" yesterday, "2" the
     * three days before today, "3" the day written into dateText by the picker. It starts at "0",
     * which matches the one-day range HiddenReadFragment uses by default.
     */
    private String filterType = "0";//"3"表示日期选择

    /**
     * Builds the single date dialog reused by the custom-date button; its upper bound is today's
     * date, so future days cannot be chosen.
     */
    private void initDatePicker() {
        long minDate = DatePickerUtils.parseToMillis("2009-05-01", false);
        long maxDate = DatePickerUtils.parseToMillis(DateUtil.currentDate(), false);
        datePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long timeMillis) {
                // filterType and the label must be set before postDateRange, because case "3"
                // reads the chosen day back from dateText.
                filterType = "3";
                dateText.setText(DateUtil.dayFormat.format(new Date(timeMillis)));
                postDateRange();
            }
        }, minDate, maxDate);
        datePicker.setCancelable(false);
        datePicker.setCanShowPreciseTime(false);
        datePicker.setScrollLoop(false);
        datePicker.setCanShowAnim(false);
    }

    /**
     * Wires the date selector, the pager with its page listener, the two tabs and the picker;
     * called once from onCreateView after rootView is inflated.
     */
    private void initView() {
        dateLayout = rootView.findViewById(R.id.llDate);
        dateLayout.setOnClickListener(this);
        dateText = rootView.findViewById(R.id.tvDate);
        fragmentManager = getChildFragmentManager();
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 is the unprocessed tab, which does not subscribe to TimeRange, so the
                // date selector is hidden there and shown on the processed tab.
                if (position != 0) {
                    dateLayout.setVisibility(View.VISIBLE);
                } else {
                    dateLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The order of these adds fixes the page indices the listener above relies on: index 0
        // unprocessed, index 1 processed.
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());
        creator.add("未处理", HiddenUnremindFragment.class);
        creator.add("已处理", HiddenReadFragment.class);
        // Pages go through the child fragment manager so the tab fragments live inside this
        // fragment; the adapter is only built when none exists yet.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentPagerItemAdapter(fragmentManager, creator.create());
            viewPager.setAdapter(pagerAdapter);
        }
        // 绑定viewpager
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // 初始化日期选择器
        initDatePicker();
    }

    /**
     * 按所选类型计算日期区间并发送
     * 默认当天
     */
    private void postDateRange() {
        // Both bounds stay 0 if filterType holds none of the four known values, and that zero
        // range is still posted.
        long beginDate = 0, endDate = 0;
        switch (filterType) {
            case "0":
                //按日获取
                beginDate = DateUtil.parseDateToMillis(DateUtil.currentDate());
                // Today: from midnight today to midnight tomorrow, 86,400,000 ms later.
                endDate = beginDate + 24 * 60 * 60 * 1000;
                break;
            case "1":
                //昨天
                endDate = DateUtil.parseDateToMillis(DateUtil.currentDate());
                // Yesterday: the one day that ends at midnight today.
                beginDate = endDate - 24 * 60 * 60 * 1000;
                break;
            case "2":
                //三天内
                endDate = DateUtil.parseDateToMillis(DateUtil.currentDate());
                // begin is 259,200,000 ms (3 × 86,400,000) before midnight today and end is
                // midnight today, so today itself is left out.
                beginDate = endDate - 3 * 24 * 60 * 60 * 1000;
                break;
            case "3":
                beginDate = DateUtil.parseDateToMillis(dateText.getText().toString().trim());
                // Custom: starts at the picked day and spans three days, capped at midnight
                // tomorrow. With today's midnight T, picking T minus one day gives T plus two
                // days, cut back to T plus one day; picking T minus five days gives T minus two
                // days, which is kept.
                endDate = beginDate + 3 * 24 * 60 * 60 * 1000;
                //查询时间不超过明天的时间
                if (endDate > DateUtil.parseDateToMillis(DateUtil.currentDate()) + 24 * 60 * 60 * 1000) {
                    endDate = DateUtil.parseDateToMillis(DateUtil.currentDate()) + 24 * 60 * 60 * 1000;
                }
                break;
        }
        // HiddenReadFragment subscribes to TimeRange and reloads its first page with these bounds.
        EventBus.getDefault().post(new TimeRange(beginDate,
                endDate));
    }

    /**
     * Only the date selector has this fragment as its click listener; the API requirement comes
     * from showPopupMenu, which it calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.llDate) {
            showPopupMenu(view);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call; later calls reuse the same tree
        // and its listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_hidden, container, false);
            initView();
            initData();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initData() {

    }

    /**
     * popupwindow中的按钮初始化
     */
    private void initPopupButtons(View popView) {
        // Marks the button that matches the current filterType with the highlight colour; the
        // default branch covers "3", the custom date. All four buttons share one
        // FilterClickListener.
        Button rbAll, rbRepair, rbKeepUp, rbCheck;
        rbAll = popView.findViewById(R.id.rbAll);
        rbRepair = popView.findViewById(R.id.rbRepair);
        rbKeepUp = popView.findViewById(R.id.rbKeepUp);
        rbCheck = popView.findViewById(R.id.rbCheck);
        switch (filterType) {
            case "0":
                rbAll.setTextColor(Color.parseColor("#1B88F3"));
                break;
            case "1":
                rbRepair.setTextColor(Color.parseColor("#1B88F3"));
                break;
            case "2":
                rbKeepUp.setTextColor(Color.parseColor("#1B88F3"));
                break;
            default:
                rbCheck.setTextColor(Color.parseColor("#1B88F3"));
                break;
        }
        FilterClickListener listener = new FilterClickListener();
        rbAll.setOnClickListener(listener);
        rbRepair.setOnClickListener(listener);
        rbKeepUp.setOnClickListener(listener);
        rbCheck.setOnClickListener(listener);
    }

    /**
     * 按钮点击事件监听
     */
    class FilterClickListener implements View.OnClickListener {
        /**
         * The first three buttons set filterType and the label, then post the range at once; the
         * custom button only opens the picker, and posting waits for onDateSelected.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rbAll:
                    filterType = "0";
                    dateText.setText("今天");
                    break;
                case R.id.rbRepair:
                    filterType = "1";
                    dateText.setText("昨天");
                    break;
                case R.id.rbKeepUp:
                    filterType = "2";
                    dateText.setText("近三天");
                    break;
                case R.id.rbCheck:
                    String temps ;
                    // The picker opens on the earlier chosen day while a custom date is active,
                    // otherwise on today, because dateText then holds a word rather than a date.
                    if(filterType.equals("3"))
                        temps=dateText.getText().toString().trim();
                    else
                        temps= DateUtil.currentDate();
                    datePicker.show(temps);
                    break;
            }
            if (view.getId() != R.id.rbCheck) {
                //非自定义日期时直接刷新
                postDateRange();
            }
            // Runs for every button, including the custom one, so only the picker dialog remains
            // on screen.
            if (popupWindow != null)
                popupWindow.dissmiss();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void showPopupMenu(View v) {
        // A new popup is inflated on every tap, so the highlighted button always reflects the
        // current filterType; it is anchored below the date selector.
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.pop_date_menu, null);
        initPopupButtons(popupView);
        popupWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setAnimationStyle(R.style.PopupWindowAnimation)
                .setView(popupView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create()
                .showAsDropDown(v, 0, 0, Gravity.BOTTOM | Gravity.RIGHT );
    }

}
