/*
 * Runs the message center screen: a header row of six categories with counts, a two-page pager of
 * message fragments, a date-range dropdown and a device search box. initToolbar binds the views
 * first, and then initData starts a background load of the per-category counts. The result of that
 * load can choose the active category, rebuild the pager labels and refresh the header counts. The
 * fragments are not driven directly. They receive EventBus posts: the category name and the chosen
 * device id as KeyValue, and the date window as TimeRange. A sticky NamedCount named "UP" reloads
 * the counts and keeps the current category.
 */
package com.calratro.iot.maintenance.msg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhouwei.library.CustomPopWindow;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.comm.PopMenuWindow;
import com.calratro.iot.maintenance.event.KeyValue;
import com.calratro.iot.maintenance.event.NamedCount;
import com.calratro.iot.maintenance.event.TimeRange;
import com.calratro.iot.maintenance.msg.adapter.MessTabHeadAdapter;
import com.calratro.iot.maintenance.msg.center.MessageFragment;
import com.calratro.iot.maintenance.msg.center.MessageListFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.task.ResDataTaskRunner;
import com.calratro.iot.maintenance.task.ResultListener;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.MessTabHeadVo;
import com.calratro.iot.maintenance.vo.MessageDisplayVo;
import com.calratro.iot.maintenance.vo.MsgVo;
import com.calratro.iot.maintenance.vo.PopMenuVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.TransformerMeasureVo;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.vo.params.MsgRecordParams;
import com.calratro.iot.maintenance.vo.params.TransformerMeasureParams;
import com.calratro.iot.maintenance.widget.SearchEditText;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerDialog;
import com.calratro.iot.maintenance.widget.datepicker.DatePickerUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * selectedTab (header index 0 to 5) and selectedPage (pager index 0 or 1) together decide whether
 * the date row shows and which labels the two pages get.
 */
public class MsgActivity extends BaseCompatActivity implements View.OnClickListener{

    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private FragmentPagerItemAdapter pagerAdapter;
    private SmartTabLayout tabLayout;
    private LinearLayout dateLayout;
    private TextView dateText;
    /**
     * Read from the launching intent. When its type is 108 it forces tab 2 once, on the first
     * refresh load, and is then cleared.
     */
    MsgVo initialMsg;
    private RecyclerView tabHeadRecycler;
    private MessTabHeadAdapter tabHeadAdapter;
    private DatePickerDialog datePicker;
    CustomPopWindow actionPopup;
    private TextView extraText;
    /**
     * Built on the first successful device search and reused afterwards.
     */
    private PopMenuWindow devicePopMenu;
    private PopMenuVO selectedMenuItem;
    /**
     * Created lazily by loadDevices and reused. While it is busy, further searches return at once.
     */
    private ResDataTaskRunner requestTask;
    private DeviceListCallback requestCallback;
    private SearchEditText searchEdit;
    /**
     * initData inserts the "全部" entry at index 0. A device search replaces only the entries after
     * it.
     */
    private List<PopMenuVO> menuItems = new ArrayList<>();
    /**
     * Stays null until an item is picked in the device popup.
     */
    private String selectedDeviceId = null;

    /**
     * 取得当前页面选中项
     */
    int selectedTab = 0;

    /**
     * Kept across setupPager rebuilds, so changing category leaves the user on the same page.
     */
    int selectedPage = 0;

    /**
     * 取得分组显示
     */
    private GenericTaskRunner taskRunner;
    /**
     * Created together with taskRunner on the first count load and reused. Its refresh flag is set
     * again on each call.
     */
    private MessageDisplayLoader messageLoader;

    /**
     * 录查询时间类型
     */
    private String dateRangeType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        // initToolbar binds the views and the tab adapter. It runs before initData starts
        // the count load, whose result reads tabHeadAdapter.
        initToolbar(true);
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the dim-behind flag is removed from this window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onDestroy() {
        // Pending count loads are cancelled and the runner dropped. A later loadMessageCounts
        // would build a new one.
        if(taskRunner != null) {
            taskRunner.cancelAll();
            taskRunner = null;
        }
        // Pairs with the register call in initToolbar.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 设置标题，初始化设备菜单，并加载各分组消息数
     */
    private void initData() {
        setTitle(R.string.title_activity_message_center);
        menuItems.add(0, new PopMenuVO("全部", null,true));
        // true lets the result pick the starting category and rebuild the pager.
        loadMessageCounts(true);
    }

    /**
     * 注册EventBus，并绑定各相关视图
     */
    @Override
    protected void initToolbar(boolean hasMenu) {
        super.initToolbar(hasMenu);
        // The subscriber is sticky, so a NamedCount "UP" that was posted earlier arrives here and
        // starts a non-refresh count load. The refresh load in initData then returns early if that
        // load is still running.
        EventBus.getDefault().register(this);// 注册EventBus
        // 获取消息对象
        Intent intent = getIntent();
        // Null when the activity is started without this extra. The count result checks for null
        // before using it.
        initialMsg = (MsgVo) intent.getSerializableExtra("key_msgs");
        // Built before any counts exist, so the header row first shows six entries with zero
        // counts.
        initTabHeads();
        // init views
        initViews();
        // Starts with the unprocessed/processed labels. The count result may rebuild the pager
        // with read/unread labels.
        setupPager(false);
        initDatePicker();// 初始化日期选择器

        searchEdit = findViewById(R.id.edtSearch);
        searchEdit.setHint("请输入设备名称");
        searchEdit.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                loadDevices();
            }
        });
    }

    /**
     * 加载各分组消息数
     */
    private void loadMessageCounts(boolean refresh) {
        // Returns without doing anything while a previous load is still running, so an in-flight
        // request is neither doubled nor has its refresh flag changed.
        if(this.messageLoader == null) {
            this.messageLoader = new MessageDisplayLoader();
        } else if(this.taskRunner != null && !this.taskRunner.isIdle()) {
            return ;
        }
        // onResult reads this flag to decide whether to choose the category again.
        this.messageLoader.setRefresh(refresh);
        if(this.taskRunner == null) {
            this.taskRunner = new GenericTaskRunner<>(messageLoader);
        }
        this.taskRunner.execute();
    }

    /**
     * 获取设备列表
     * */
    private void loadDevices(){
        // Same guard as loadMessageCounts: a search made while a request is in flight is dropped.
        if(this.requestCallback == null) {
            this.requestCallback = new DeviceListCallback();
        } else if(this.requestTask != null && !this.requestTask.isIdle()) {
            return ;
        }
        if(this.requestTask == null) {
            this.requestTask = new ResDataTaskRunner(this, requestCallback);
        }

        TransformerMeasureParams params = new TransformerMeasureParams(1,1000);

        UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
        UserVO user = userCacheHelper.getUser();
        // The org id is added only when a cached user with a non-null org id exists. Otherwise the
        // request goes without it.
        if (user != null) {
            if (user.getOrgId() != null) {
                params.setRmOrgId(user.getOrgId().toString());
            }
        }
        // Filters by the search box text as typed, which may be empty.
        params.setName(searchEdit.getText().toString());
        this.requestTask.execute("http://iot.example/rmaw/devices", params.toString());
    }

    /**
     * On success, swaps the device entries in menuItems and opens the popup under the search box.
     */
    class DeviceListCallback implements ResultListener{

        @Override
        public void onResult(ResData resData) {
            // On failure the server message is shown and the menu is left as it was.
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                showToast(resData.getMessage());
                return;
            }
            List<TransformerMeasureVo> deviceVos = parseArray(resData.getData(), TransformerMeasureVo.class);
            // An empty or missing list leaves the previous entries in place and opens no popup.
            if (deviceVos != null && deviceVos.size() > 0) {
                // Clears the list view in place. Example: ["全部", A, B] with result [C] becomes
                // ["全部", C]. With only "全部" present, the range is empty and nothing is removed.
                menuItems.subList(1, menuItems.size()).clear();
                for(int i=0;i<deviceVos.size();i++){
                    PopMenuVO temp = new PopMenuVO();
                    temp.setName(deviceVos.get(i).name);
                    // The numeric device id is stored as a string. It is posted later when the
                    // item is picked.
                    temp.setId(String.valueOf(deviceVos.get(i).id));
                    menuItems.add(temp);
                }
                showDevicePopup(searchEdit);
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * 绑定并初始化各个视图
     */
    private void initViews() {
        fragmentManager = getSupportFragmentManager();// 获取fragment管理器
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
        dateLayout = findViewById(R.id.llDate);
        dateLayout.setOnClickListener(this);
        dateText = findViewById(R.id.tvDate);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                // Example: page 1 with tab 0 shows the date row, page 1 with tab 2 hides it, and
                // page 0 always hides it.
                if(position!=0){
                    if(selectedTab !=2)
                    dateLayout.setVisibility(View.VISIBLE);
                    else dateLayout.setVisibility(View.GONE);
                }else{
                    dateLayout.setVisibility(View.GONE);
                }
                // While tab 2 is selected, every page change posts its name again as a plain,
                // non-sticky KeyValue.
                if (selectedTab == 2) {
                    EventBus.getDefault().post(new KeyValue(getString(R.string.message_center_hint)));
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) { }

            @Override
            public void onPageScrollStateChanged(int arg0) { }
        });
    }

    /**
     * 绑定recyclerview并初始化各个部分元素
     */
    private void initTabHeads() {
        tabHeadRecycler = findViewById(R.id.recyTabHead);
        // Five columns for six headers, so the sixth header wraps onto a second row.
        tabHeadRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        // Passing null produces the six headers with zero counts.
        tabHeadAdapter = new MessTabHeadAdapter(buildTabHeads((MessageDisplayVo) null));
        tabHeadRecycler.setAdapter(tabHeadAdapter);

        tabHeadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MessTabHeadVo childVo = (MessTabHeadVo) adapter.getData().get(position);
                selectedTab = position;
                // The whole list is redrawn so that the old highlight clears as well as the new
                // one showing.
                tabHeadAdapter.setSelectedPosition(selectedTab);
                tabHeadAdapter.notifyDataSetChanged();
                // This is the same visibility rule as in onPageSelected: the date row shows only
                // on page 1, and never for tab 2 (提醒). Keep the two in step.
                if( selectedTab == 2 || (selectedPage == 0))
                    dateLayout.setVisibility(View.GONE);
                else dateLayout.setVisibility(View.VISIBLE);
                // Tabs 2 (提醒) and 4 (离线) get the read/unread page labels; the others get
                // unprocessed/processed.
                if(selectedTab ==2||selectedTab == 4) setupPager(true);
                else setupPager(false);
                // Posted sticky, so a fragment that subscribes later still gets the current
                // category name.
                EventBus.getDefault().postSticky(new KeyValue(getString(childVo.getName())));
            }
        });
    }

    /**
     * 显示时间范围菜单
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void showDatePopup(View v) {
        // Inflated fresh on each open, so the highlight set by bindDateOptions always matches
        // dateRangeType.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_date_menu, null);
        bindDateOptions(contentView);
        // Kept in actionPopup so that TabButtonClickListener can dismiss it after an option is
        // tapped.
        actionPopup = new CustomPopWindow.PopupWindowBuilder(this).setAnimationStyle(R.style.PopupWindowAnimation)
                .setView(contentView).setFocusable(true).setOutsideTouchable(true).create().showAsDropDown(v, 0, 0, Gravity.BOTTOM | Gravity.RIGHT);
    }

    /**
     * 查询各分组消息数
     * */
    class MessageDisplayLoader implements LoadCallback<ResData>{

        /**
         * When true, onResult chooses selectedTab again and rebuilds the pager. When false, only
         * the counts and the sticky name are updated.
         */
        boolean refresh;

        public boolean isRefresh() {
            return refresh;
        }

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public ResData load() {
            // The only parameter is the cached user's org id, and only when it is present.
            BaseParams params = new MsgRecordParams();
            UserCacheHelper userCacheHelper = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class);
            UserVO user = userCacheHelper.getUser();
            if (user != null) {
                if (user.getOrgId() != null) {
                    params.setOrgId(user.getOrgId().toString());
                }
            }
            HttpClientUtil client = new HttpClientUtil();
            ResData resData = client.getAuthWithParams(context, "http://iot.example/rmaw/message_center/message_display", params.toString());
            if (resData.getCode() != ResData.CODE_SUCCESS) {
            }
            return resData;
        }

        @Override
        public void onResult(ResData resData) {
            if (resData.getCode() != ResData.CODE_SUCCESS) {
                // On failure, the name of the first header in the adapter's current data is posted
                // as a non-sticky event. Counts and selection stay as they were.
                EventBus.getDefault().post(new KeyValue(getString(tabHeadAdapter.getData().get(0).getName())));
                return;
            }
            MessageDisplayVo vo = parseObject(resData.getData(), MessageDisplayVo.class);
            // Built even when vo is null, which gives zero counts.
            List<MessTabHeadVo> headerList = buildTabHeads(vo);
            if(refresh) {
                if(vo!=null) {
                    // Picks the first category with a non-zero count, in header order. Example:
                    // fire 0, event 0, remindMessage 3 gives tab 2. When every count is zero the
                    // choice is 0. When vo is null, selectedTab keeps its value.
                    if (vo.getFire() != 0) selectedTab = 0;//告警
                    else if (vo.getEvent() != 0) selectedTab = 1;//预警
                    else if (vo.getRemindMessage() != 0) selectedTab = 2;//提醒
                    else if (vo.getHiddenHazard() != 0) selectedTab = 3;//隐患
                    else if (vo.getOffLine() != 0) selectedTab = 4;//离线
                    else if (vo.getFault() != 0) selectedTab = 5;//故障
                    else {
                        selectedTab = 0;
                    }
                }

                if(initialMsg!=null){
                    // Overrides the count-based choice. initialMsg is cleared so the override
                    // applies only to this first refresh.
                    if (initialMsg.getMtype().getType() == 108) {
                        selectedTab = 2;
                        initialMsg = null;
                    }
                }
                tabHeadAdapter.setSelectedPosition(selectedTab);
                // Same label rule as the header click handler: tabs 2 and 4 get read/unread.
                if (selectedTab == 2 || selectedTab == 4) setupPager(true);
                else setupPager(false);
            }
            // The name comes from the newly built list. It is posted sticky before the adapter
            // receives the new data.
            EventBus.getDefault().postSticky(new KeyValue(getString(headerList.get(selectedTab).getName())));
            tabHeadAdapter.replaceData(headerList);
        }

        @Override
        public void onFinish() {}
    }

    /**
     * 显示设备列表
     */
    private void showDevicePopup(View v) {
        // The window is created once with menuItems. Later calls reuse the same window object.
        if (devicePopMenu == null) {
            devicePopMenu = new PopMenuWindow(this, menuItems, v);
        }
        // The listener is replaced on each call. Picking an item puts its name in the search box
        // and posts its id under the key "DEVICEDS".
        devicePopMenu.setOnItemClickListener(new PopMenuWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(PopMenuVO item, int position) {
                selectedMenuItem = item;
                searchEdit.setText(selectedMenuItem.getName());
                selectedDeviceId = item.getId();
                EventBus.getDefault().post(new KeyValue("DEVICEDS", selectedDeviceId));
            }
        });
        devicePopMenu.dismiss();
    }

    /**
     * 为右下角弹窗菜单绑定上相应按钮
     */
    private void bindDateOptions(View contentView) {
        // These four options correspond to dateRangeType "0" to "3" in TabButtonClickListener:
        // today, yesterday, last three days, and a picked date.
        Button btnToday = contentView.findViewById(R.id.rbAll);
        Button btnYesterday = contentView.findViewById(R.id.rbRepair);
        Button btnKeep3Days = contentView.findViewById(R.id.rbKeepUp);
        Button btnHistory = contentView.findViewById(R.id.rbCheck);
        // 高亮当前选中的时间范围
        switch(dateRangeType) {
            case "0":
                btnToday.setTextColor(Color.parseColor("#1B88F3"));
                break;
            case "1":
                btnYesterday.setTextColor(Color.parseColor("#1B88F3"));
                break;
            case "2":
                btnKeep3Days.setTextColor(Color.parseColor("#1B88F3"));
                break;
            default:
                btnHistory.setTextColor(Color.parseColor("#1B88F3"));
                break;
        }
        TabButtonClickListener listener = new TabButtonClickListener();
        btnToday.setOnClickListener(listener);
        btnYesterday.setOnClickListener(listener);
        btnKeep3Days.setOnClickListener(listener);
        btnHistory.setOnClickListener(listener);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        // Only the date row is handled here. The popup buttons have their own listener.
        switch (v.getId()) {
            case R.id.llDate:
                showDatePopup(v);
                break;
            default:
                break;
        }
    }

    /**
     * 右下角弹窗菜单中按钮点击事件
     */
    class TabButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rbAll:
                    dateRangeType = "0";
                    dateText.setText("今天");
                    break;
                case R.id.rbRepair:
                    dateRangeType = "1";
                    dateText.setText("昨天");
                    break;
                case R.id.rbKeepUp:
                    dateRangeType = "2";
                    dateText.setText("近三天");
                    break;
                case R.id.rbCheck:
                    // When a date was picked earlier, the picker reopens on that date, taken from
                    // dateText. Otherwise it opens on today.
                    String showDate = dateRangeType.equals("3") ?
                            dateText.getText().toString().trim() : DateUtil.currentDate();
                    datePicker.show(showDate);
                    break;
                default:
                    break;
            }
            // The fixed ranges post their window at once. A picked date posts later, from
            // onDateSelected.
            if(v.getId() != R.id.rbCheck)
                loadMessages();
            // The popup closes after any option, including the one that opens the date picker.
            if (actionPopup != null) {
                actionPopup.dissmiss();
            }
        }
    }

    /**
     * 准备界面分组元素
     */
    private List<MessTabHeadVo> buildTabHeads(MessageDisplayVo messageDisplayVo) {
        // Both branches produce six headers in the same order. Tab indexes elsewhere depend on it:
        // 0 alarm, 1 warning, 2 hint, 3 hidden hazard, 4 offline, 5 fault.
        List<MessTabHeadVo> tabHeadList = new ArrayList<>();
        if (messageDisplayVo == null) {
            tabHeadList.add(new MessTabHeadVo(R.string.message_center_alarm,
                    R.drawable.icon_msg_type_baojing,
                    R.drawable. baojing_off,0));

            tabHeadList.add(new MessTabHeadVo(R.string.message_center_warning,
                    R.drawable.icon_msg_type_yujing,
                    R.drawable.yujing_off,0));
            tabHeadList.add(new MessTabHeadVo(R.string.message_center_hint,
                    R.drawable.icon_msg_type_tixing,
                    R.drawable. tixing_off,0));
            tabHeadList.add(new MessTabHeadVo(R.string.message_center_hiddenhazard,
                    R.drawable.icon_msg_type_hidden_hazards,
                    R.drawable. yinhuan_off,0));
            tabHeadList.add(new MessTabHeadVo(R.string.message_center_outline,
                    R.drawable.icon_msg_type_lixian,
                    R.drawable. lixian_off,0));
            tabHeadList.add(new MessTabHeadVo(R.string.message_center_fault,
                    R.drawable.icon_msg_type_guzhang,
                    R.drawable. guzhang_off,0));
        } else {
            tabHeadList.add(new MessTabHeadVo(R.string.message_center_alarm,
                    R.drawable.icon_msg_type_baojing,
                    R.drawable. baojing_off,messageDisplayVo.getFire()));

            tabHeadList.add(new MessTabHeadVo(R.string.message_center_warning,
                    R.drawable.icon_msg_type_yujing,
                    R.drawable.yujing_off,messageDisplayVo.getEvent()));

            tabHeadList.add(new MessTabHeadVo(R.string.message_center_hint,
                    R.drawable.icon_msg_type_tixing,
                    R.drawable. tixing_off,messageDisplayVo.getRemindMessage()));

            tabHeadList.add(new MessTabHeadVo(R.string.message_center_hiddenhazard,
                    R.drawable.icon_msg_type_hidden_hazards,
                    R.drawable. yinhuan_off,messageDisplayVo.getHiddenHazard()));

            tabHeadList.add(new MessTabHeadVo(R.string.message_center_outline,
                    R.drawable.icon_msg_type_lixian,
                    R.drawable. lixian_off,messageDisplayVo.getOffLine()));

            tabHeadList.add(new MessTabHeadVo(R.string.message_center_fault,
                    R.drawable.icon_msg_type_guzhang,
                    R.drawable. guzhang_off,messageDisplayVo.getFault()));
        }
        return tabHeadList;
    }

    /**
     * Each call builds a new two-page adapter with MessageFragment first and MessageListFragment
     * second. Only the labels depend on readLabels.
     */
    private void setupPager(boolean readLabels){
        FragmentPagerItems.Creator fpis = FragmentPagerItems.with(this);
        if (readLabels) {
            fpis.add("未读", MessageFragment.class);
            fpis.add("已读", MessageListFragment.class);
        } else {
            fpis.add("未处理", MessageFragment.class);
            fpis.add("已处理", MessageListFragment.class);
        }

        pagerAdapter = new FragmentPagerItemAdapter(fragmentManager,fpis.create());
        viewPager.setAdapter(pagerAdapter);

        // The tab strip is bound again so it shows the labels of the new adapter.
        tabLayout.setViewPager(viewPager);
        // Puts the user back on the page they were on before the rebuild.
        viewPager.setCurrentItem(selectedPage);
    }

    /**
     * 初始化日期选择器
     */
    private void initDatePicker() {
        long minDate = DatePickerUtils.parseToMillis("2009-05-01", false);
        // Computed once when the picker is built, so the latest selectable day is the day the
        // screen was created.
        long maxDate = DatePickerUtils.parseToMillis(DateUtil.currentDate(), false);
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long timeInMillis) {
                dateRangeType = "3";
                // The chosen day is written into dateText. loadMessages later parses this text
                // back, so this format must stay readable by DateUtil.parseDateToMillis.
                dateText.setText(DateUtil.dayFormat.format(new Date(timeInMillis)));
                loadMessages();
            }
        }, minDate, maxDate);
        // With cancel disabled, the dialog closes only through its own controls.
        datePicker.setCancelable(false);
        datePicker.setCanShowPreciseTime(false);
        datePicker.setScrollLoop(false);
        datePicker.setCanShowAnim(false);
    }

    /**
     * 选择时间之后，发送所选时间范围
     */
    private void loadMessages() {
        // Values are in milliseconds, counted from the start of the day that parseDateToMillis
        // returns. If dateRangeType matches no case, both stay 0 and a 0 to 0 range is posted.
        long beginTime = 0L, endTime = 0L;
        switch(dateRangeType) {
            case "0":
                beginTime = DateUtil.parseDateToMillis(DateUtil.currentDate());
                // Today spans start of today to start of today plus 86,400,000 ms (one day).
                endTime = beginTime + 86400000L;
                break;
            case "1":
                endTime = DateUtil.parseDateToMillis(DateUtil.currentDate());
                beginTime = endTime - 86400000L;
                break;
            case "2":
                endTime = DateUtil.parseDateToMillis(DateUtil.currentDate());
                // Covers the three days before today: 259,200,000 ms ending at the start of today.
                beginTime = endTime - 259200000L;
                break;
            case "3":
                beginTime = DateUtil.parseDateToMillis(dateText.getText().toString().trim());
                // Starts on the picked day and runs for up to three days, but never past the end
                // of today. Example: picking yesterday gives begin at the start of yesterday, and
                // the end is capped at the start of today plus one day, so two days are covered.
                endTime = beginTime + 259200000L;
                if(endTime > DateUtil.parseDateToMillis(DateUtil.currentDate()) + 86400000L) {
                    endTime = DateUtil.parseDateToMillis(DateUtil.currentDate()) + 86400000L;
                }
                break;
            default:
                break;
        }
        // Posted non-sticky, so only subscribers already registered receive the range.
        EventBus.getDefault().post(new TimeRange(beginTime, endTime));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(NamedCount event) {
        if(event.name.equals("UP")) {
            loadMessageCounts(false);
        }
    }
}
