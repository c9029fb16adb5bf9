/*
 * Hosts a tabbed ViewPager of monitoring pages and an edit panel where the user picks which tabs
 * appear and in what order. onCreateView runs initView, which wires the reorderable grid of chosen
 * tabs and the recycler of all options, then initData, which loads the account's saved tab list
 * from CacheDao and builds the pages through setupTabPages. If that list is missing or empty,
 * initData seeds and saves the full default list. Opening the panel refills the grid from cache;
 * tapping grid cells removes tabs, tapping options appends them, and the complete button rebuilds
 * the pages and writes the list back under the same cache key. Icon rotations and fade animations
 * drive the panel's visibility, and the tab list held by the grid adapter is the state all these
 * handlers share.
 */
package com.calratro.iot.maintenance.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.monitor.MeasurePointFragment;
import com.calratro.iot.maintenance.activity.monitor.adapter.AllOptionAdapter;
import com.calratro.iot.maintenance.activity.monitor.adapter.TabGridAdapter;
import com.calratro.iot.maintenance.activity.monitor.realtime.AlarmTabFragment;
import com.calratro.iot.maintenance.activity.monitor.realtime.CameraMonitorFragment;
import com.calratro.iot.maintenance.activity.monitor.realtime.DeviceListFragment;
import com.calratro.iot.maintenance.activity.monitor.realtime.EmptyDataFragment;
import com.calratro.iot.maintenance.activity.monitor.realtime.RealTimeMonitorFragment;
import com.calratro.iot.maintenance.activity.monitor.realtime.RealTimeMonitorFragment2;
import com.calratro.iot.maintenance.database.CacheDao;
import com.calratro.iot.maintenance.database.vo.UserCacheType;
import com.calratro.iot.maintenance.database.vo.UserCacheVo;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.vo.TabVo;
import com.calratro.iot.maintenance.vo.enums.DevicesNaviType;
import com.calratro.iot.maintenance.vo.enums.MeasureType;
import com.calratro.iot.maintenance.vo.enums.RealTimeMonitorType;
import com.calratro.iot.maintenance.widget.dynamicgrid.DynamicGridView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;

public class MonitorFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private View editView;
    private Button completeButton;
    private ImageView openIcon;
    private ImageView closeIcon;
    private  DynamicGridView dynamicGrid;
    private TabGridAdapter tabGridAdapter;
    /**
     * Kept so that a fade still running can be cancelled before the next one starts;
     * fadeInAnimation below does the same for fade-ins.
     */
    AlphaAnimation fadeOutAnimation;
    AlphaAnimation fadeInAnimation;
    /**
     * Inflated once and reused on later onCreateView calls, so the views, adapters and pages built
     * in initView and initData survive view recreation.
     */
    private View rootView;
    private FragmentManager childFragmentManager;
    /**
     * Replaced by a new adapter on every setupTabPages call.
     */
    private FragmentPagerItemAdapter pagerAdapter;
    private RecyclerView recyclerView;
    private AllOptionAdapter allOptionAdapter;
    /**
     * Selects which cache key initEditList reads; it starts as SMARTFIRE, which matches the key
     * that initData seeds and onClick writes.
     */
    private DevicesNaviType naviType = DevicesNaviType.SMARTFIRE;

    /**
     * 旋转编辑图标并显示编辑布局
     */
    private void openEditView(){
        // Both icons turn from 0 to 225 degrees over 300 ms; closeEditView turns them back from
        // 225 to 0.
        ObjectAnimator closeAnimation = ObjectAnimator.ofFloat(closeIcon, "rotation", 0f, 225f);
        closeAnimation.setDuration(300);
        closeAnimation.start();
        ObjectAnimator openAnimation = ObjectAnimator.ofFloat(openIcon, "rotation", 0f, 225f);
        openAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs once the rotation finishes; fadeInView, called right after this method in
                // onClick, has already made the panel visible when its fade started.
                editView.setVisibility(View.VISIBLE);
            }
        });
        openAnimation.setDuration(300);
        openAnimation.start();
    }

    /**
     * 填充相关界面数据
     */
    private void initData(){
        // Cache entries are keyed by the account name read from preferences, so each account keeps
        // its own tab list.
        String accName = getPrefs().getString("accName", "");
        // CacheDao is looked up from the bean factory on each use rather than kept in a field.
        CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        List<TabVo> tabVos = new ArrayList<>();
        // The full list of 19 options. Its order is the default tab order when the cache has
        // nothing usable.
        final List<TabVo> sourceTabVos = new ArrayList<>();
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_huozai));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_dianqi));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_shuiyuan));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_dianyuan));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_yongdian));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_kongzhi));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_xuncha));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_yangan));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_keranqiti));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_qitimiehuo));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_shuipao));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_xishuiwu));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_fanghuomen));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_xiaofangshuan));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_gongyeqiti));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_fengjishuibeng));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_smoke_detector));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_air_switch));
        sourceTabVos.add(new TabVo(R.string.tab_index_fun_jiance_shipin));
        UserCacheVo userCacheVo = cacheDao.findCache(accName, UserCacheType.TAB_SHISHIJIANCE);
        // A missing entry and one that parses to null or an empty list end the same way: the full
        // default list is used and saved, so the next start finds a usable cache. Example: a new
        // account has no entry, gets all 19 tabs, and the JSON of those 19 is stored.
        if (userCacheVo != null) {
            tabVos = parseList(userCacheVo.getValue(), TabVo.class);
            if(tabVos == null || tabVos.size() <1){
                tabVos = new ArrayList<>();
                tabVos.addAll(sourceTabVos);
                cacheDao.saveCache(accName, UserCacheType.TAB_SHISHIJIANCE,JSON.toJSONString(tabVos));
            }
        } else {
            tabVos = new ArrayList<>();
            tabVos.addAll(sourceTabVos);
            cacheDao.saveCache(accName, UserCacheType.TAB_SHISHIJIANCE,JSON.toJSONString(tabVos));
        }
        Log.d(MonitorFragment.class.getSimpleName()+"tab",">>>>>>"+JSON.toJSONString(tabVos));
        // Pages follow the cached order, which may be a reordered subset of the defaults.
        setupTabPages(tabVos);

        // The option picker always lists all 19 defaults, whatever the cached selection is;
        // allOptionAdapter must already exist here, which is why onCreateView runs initView first.
        allOptionAdapter.replaceData(sourceTabVos);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Pages are child fragments of this one, so they are attached through the child
        // FragmentManager handed to each pager adapter.
        childFragmentManager = getChildFragmentManager();
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        editView =  rootView.findViewById(R.id.viewTablayoutEdit);
        completeButton = rootView.findViewById(R.id.btnEditViewComplete);
        completeButton.setOnClickListener(this);
        openIcon = rootView.findViewById(R.id.ivEditViewOpen);
        openIcon.setOnClickListener(this);
        closeIcon = rootView.findViewById(R.id.ivEditViewClose);
        closeIcon.setOnClickListener(this);
        dynamicGrid = rootView.findViewById(R.id.dynamicGrid);
        tabGridAdapter = new TabGridAdapter(getContext(),3);
        dynamicGrid.setAdapter(tabGridAdapter);
        dynamicGrid.setWobbleInEditMode(false);
        dynamicGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press starts drag reordering from the pressed cell and swaps the close
                // icon for the complete button, so the new order must be confirmed there.
                // Returning true consumes the press, so no click follows it.
                dynamicGrid.startEditMode(position);
                closeIcon.setVisibility(View.GONE);
                completeButton.setVisibility(View.VISIBLE);
                return true;
            }
        });
        dynamicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap removes that tab from the chosen set. Example: the grid holds [A, B, C];
                // tapping position 1 leaves [A, C], which is copied into a new list and set back
                // so the grid redraws, and the option list is given the remaining selection.
                final TabVo tabVo = (TabVo) parent.getItemAtPosition(position);
                if(tabVo == null){
                    return;
                }
                closeIcon.setVisibility(View.GONE);
                completeButton.setVisibility(View.VISIBLE);
                List<Object> tabVos = tabGridAdapter.getItems();
                tabVos.remove(position);
                List<TabVo> newTabVos = new ArrayList<>();
                // The double cast goes through List<?> because getItems returns List<Object>; this
                // class only ever fills the grid with TabVo lists.
                newTabVos.addAll((List<TabVo>)(List<?>)tabVos);
                tabGridAdapter.clear();
                tabGridAdapter.set(newTabVos);
                allOptionAdapter.setSelectedItems(tabVos);
            }
        });
        dynamicGrid.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onDrop() {
                // Each drop ends edit mode, so another long press is needed before the next drag.
                dynamicGrid.stopEditMode();
            }
        });

        recyclerView = rootView.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        allOptionAdapter = new AllOptionAdapter();
        recyclerView.setAdapter(allOptionAdapter);
        allOptionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener(){
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping an option appends its tab to the chosen set unless a tab with the same
                // id is already there.
                final TabVo tabVo = (TabVo) allOptionAdapter.getData().get(position);
                if(tabVo == null){
                    return;
                }
                List<Object> tabVos = tabGridAdapter.getItems();
                List<TabVo> newTabVos = new ArrayList<>();
                boolean isSelectTab = false;
                // Copies grid items in order until a match; on a match the copy is cut short but
                // never used, since nothing changes. Example: grid [A, B] and option C give [A, B,
                // C]; option A leaves the grid as it was.
                for(Object o : tabVos){
                    TabVo tabVo1 = (TabVo) o;
                    if(tabVo.getId() == tabVo1.getId()){
                        isSelectTab = true;
                        break;
                    }
                    newTabVos.add(tabVo1);
                }
                if(!isSelectTab){
                    // Only an actual addition switches to the complete button; a repeated option
                    // leaves the controls as they were.
                    closeIcon.setVisibility(View.GONE);
                    completeButton.setVisibility(View.VISIBLE);
                    newTabVos.add(tabVo);
                    tabGridAdapter.clear();
                    tabGridAdapter.set(newTabVos);
                    allOptionAdapter.setSelectedItems(tabGridAdapter.getItems());
                }
            }
        });
    }

    /**
     * 根据缓存数据初始化编辑列表
     */
    private void initEditList() {
        // Loads the grid from the saved list for the current naviType rather than from the pages
        // on screen.
        String accName = getPrefs().getString("accName", "");
        CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
        // Stays an empty list when no cache entry exists for the chosen key.
        List<TabVo> tabVos = new ArrayList<>();
        if(naviType == DevicesNaviType.PRESSURE_BEARING){
            UserCacheVo userCacheVo = cacheDao.findCache(accName, UserCacheType.TAB_SHISHIJIANCE_PRESSURE);
            if (userCacheVo != null) {
                tabVos = parseList(userCacheVo.getValue(), TabVo.class);
            }
        } else if(naviType == DevicesNaviType.ELECTROMECHANICAL){
            UserCacheVo userCacheVo = cacheDao.findCache(accName, UserCacheType.TAB_SHISHIJIANCE_ELECTROMECHANICAL);
            if (userCacheVo != null) {
                tabVos = parseList(userCacheVo.getValue(), TabVo.class);
            }
        } else if(naviType == DevicesNaviType.SMARTFIRE){
            UserCacheVo userCacheVo = cacheDao.findCache(accName, UserCacheType.TAB_SHISHIJIANCE);
            if (userCacheVo != null) {
                tabVos = parseList(userCacheVo.getValue(), TabVo.class);
            }
        }

        tabGridAdapter.set(tabVos);

        // Marks the saved tabs as selected in the option list.
        allOptionAdapter.setSelectedTabs(tabVos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnEditViewComplete:
                // Edit mode ends and the close icon returns before the empty check, so even a
                // rejected edit leaves the grid out of edit mode.
                completeButton.setVisibility(View.GONE);
                dynamicGrid.stopEditMode();
                closeIcon.setVisibility(View.VISIBLE);
                List<Object> tabVos = (List<Object>) tabGridAdapter.getItems();
                // With no tabs left the edit is refused: a toast is shown, and neither the pages
                // nor the cache change.
                if(tabVos == null || tabVos.size() == 0){
                    showToast("编辑失败！，至少选择一个显示项");
                    break;
                }
                // Copied into a typed list so that setupTabPages and the JSON written to cache
                // both get TabVo elements.
                List<TabVo> newTabVos = new ArrayList<>();
                for(Object o : tabVos){
                    TabVo tabVo1 = (TabVo) o;
                    newTabVos.add(tabVo1);
                }
                setupTabPages(newTabVos);
                String accName = getPrefs().getString("accName", "");
                CacheDao cacheDao = BFactoryHelper.getBFactory().getBean(CacheDao.class);
                String json = JSON.toJSONString(newTabVos);
                // Always written under TAB_SHISHIJIANCE, the key that initData reads on the
                // next start.
                cacheDao.updateCache(accName,UserCacheType.TAB_SHISHIJIANCE,json);

                break;
            case R.id.ivEditViewOpen:
                // Rotates the icons, fades the panel in over 600 ms, then loads the grid and its
                // selection from cache.
                openEditView();
                fadeInView(editView,600);
                initEditList();
                break;
            case R.id.ivEditViewClose:
                // The panel is hidden when the 400 ms rotation ends, and again when the 600 ms
                // fade-out ends.
                closeEditView(400);
                fadeOutView(editView,600);

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and fills the view. initView must run before initData
        // because initData hands the option list to allOptionAdapter, which initView creates.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_monitor,container,false);

            initView();
            initData();
        }
        // A reused root may still be attached to the container of an earlier view; a View can have
        // only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStop() {
        // An active drag edit is ended before leaving, and an open panel is collapsed with a quick
        // 100 ms rotation plus the usual 600 ms fade, so the fragment comes back with the panel
        // closed.
        if(dynamicGrid.isEditMode()){
            dynamicGrid.stopEditMode();
            //收起编辑布局
            if(editView.getVisibility() == View.VISIBLE){
                closeEditView(100);
                fadeOutView(editView,600);
            }
        } else {
            //收起编辑布局
            if(editView.getVisibility() == View.VISIBLE){
                closeEditView(100);
                fadeOutView(editView,600);
            }
        }
        super.onStop();
    }


    /**
     * 根据传递进来的数据动态设置列表
     */
    private void setupTabPages(List<TabVo> tabVos){
        // Builds one page per tab in list order, choosing the page class and its arguments by the
        // tab's string resource id, which also serves as the page title.
        FragmentPagerItems.Creator adapter = FragmentPagerItems.with(getContext());
        // Every id in initData's default list has a case here; the other cases cover ids that list
        // does not contain.
        for(TabVo tabVo : tabVos){
            switch (tabVo.getId()){
                case R.string.tab_index_fun_jiance_huozai:
                // 报警页面
                adapter.add(tabVo.getId(), AlarmTabFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_smoke_detector:
                    // 感烟探测器
                    adapter.add(tabVo.getId(), RealTimeMonitorFragment.class, buildArguments(RealTimeMonitorType.SMOKE.getType()));
                    break;
                case R.string.tab_index_fun_jiance_air_switch:
                    // 空气开关
                    adapter.add(tabVo.getId(), RealTimeMonitorFragment.class, buildArguments(RealTimeMonitorType.AIR_SWITCH.getType()));
                    break;
                case R.string.tab_index_fun_jiance_dianti:
                    // 电梯
                    adapter.add(tabVo.getId(), EmptyDataFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_suodao:
                    // 锁道
                    adapter.add(tabVo.getId(), EmptyDataFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_guandao:
                    // 管道
                    adapter.add(tabVo.getId(), EmptyDataFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_guandao_yuanjian:
                    // 管道元件
                    adapter.add(tabVo.getId(), EmptyDataFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_youle:
                    // 游乐
                    adapter.add(tabVo.getId(), EmptyDataFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_jidongcheliang:
                    // 机动车辆
                    adapter.add(tabVo.getId(), EmptyDataFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_rongqi:
                    // 容器
                    adapter.add(tabVo.getId(), EmptyDataFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_qizhong:
                    // 起重
                    adapter.add(tabVo.getId(), EmptyDataFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_guolu:
                    // 锅炉
                    adapter.add(tabVo.getId(), EmptyDataFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_shuiyuan:
                    // 水源
                    adapter.add(tabVo.getId(), MeasurePointFragment.class,buildArguments(MeasureType.WATERSOURCE.getType()));
                    break;
                case R.string.tab_index_fun_jiance_shuipao:
                    // 水泡
                    adapter.add(tabVo.getId(), EmptyDataFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_xishuiwu:
                    // 吸水屋
                    adapter.add(tabVo.getId(), EmptyDataFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_fanghuomen:
                    // 防火门
                    adapter.add(tabVo.getId(), EmptyDataFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_xiaofangshuan:
                    // 消防栓
                    adapter.add(tabVo.getId(), EmptyDataFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_yangan:
                    // 氧感
                    adapter.add(tabVo.getId(), EmptyDataFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_dianyuan:
                    // 电源
                    adapter.add(tabVo.getId(), RealTimeMonitorFragment2.class, buildArguments(RealTimeMonitorType.FIREPOWER.getType()));
                    break;
                case R.string.tab_index_fun_jiance_yongdian:
                    // 用电
                    adapter.add(tabVo.getId(), RealTimeMonitorFragment2.class, buildArguments(RealTimeMonitorType.SUPPLYPOWER.getType()));
                    break;
                case R.string.tab_index_fun_jiance_shipin:
                    // 视频
                    adapter.add(tabVo.getId(), CameraMonitorFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_dianqi:
                    // 电气
                    adapter.add(tabVo.getId(), RealTimeMonitorFragment2.class,buildArguments(RealTimeMonitorType.ELECTRICALFIRE.getType()));
                    break;
                case R.string.tab_index_fun_jiance_xuncha:
                    // 巡查
                    adapter.add(tabVo.getId(), DeviceListFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_kongzhi:
                    // 控制
                    adapter.add(tabVo.getId(), RealTimeMonitorFragment2.class, buildArguments(RealTimeMonitorType.CONTROL.getType()));
                    break;
                case R.string.tab_index_fun_jiance_keranqiti:
                    // 可燃气体
                    adapter.add(tabVo.getId(), RealTimeMonitorFragment2.class,buildArguments(RealTimeMonitorType.FLAMMABLE_GAS.getType()));
                    break;
                case R.string.tab_index_fun_jiance_qitimiehuo:
                    // 气体灭火
                    adapter.add(tabVo.getId(), EmptyDataFragment.class);
                    break;
                case R.string.tab_index_fun_jiance_fengjishuibeng:
                    // 风机水泵
                    adapter.add(tabVo.getId(), RealTimeMonitorFragment2.class, buildArguments(RealTimeMonitorType.FANPUMP.getType()));
                    break;
                case R.string.tab_index_fun_jiance_gongyeqiti:
                    // 工业气体
                    adapter.add(tabVo.getId(), RealTimeMonitorFragment2.class, buildArguments(RealTimeMonitorType.INDUSTRIALGASES.getType()));
                    break;
                default:
                    // An id with no case gets a toast and no page, so the pager can end up with
                    // fewer pages than the list has entries.
                    showToast("暂未开通！");
                    break;
            }
        }

        // An edited set shows at once; each page is kept under its category, so no page stands under another tab.
        pagerAdapter = new FragmentPagerItemAdapter(childFragmentManager, adapter.create()) {
            @Override
            public long getItemId(int position) {
                // Example: if the water source tab moves from position 2 to 0, its id stays the
                // hash of its title, so FragmentPagerAdapter, which tags its cached fragments by
                // item id, finds the water source page instead of whichever page was first before.
                return getPageTitle(position).toString().hashCode();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Each rebuild returns to the first tab.
        viewPager.setCurrentItem(0);
    }

    /**
     * 渐隐渐变控件状态
     * @param view
     * @param duration
     */
    public void fadeOutView(View view, int duration) {
        // A null view or a negative duration skips the animation and leaves visibility unchanged;
        // a duration of zero is accepted.
        if (view == null || duration < 0) {
            return;
        }

        // Only one fade-out is tracked: a running one is cancelled before the field is replaced.
        if (fadeOutAnimation != null) {
            fadeOutAnimation.cancel();
        }
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(duration);
        // The listener applies GONE only when the fade ends, so the view stays visible while it
        // fades out.
        fadeOutAnimation.setAnimationListener(new VisibilityAnimationListener(view, View.GONE));
        view.startAnimation(fadeOutAnimation);
    }

    /**
     * 编辑视图关闭事件
     * @param duration
     */
    public void closeEditView(long duration){
        //复原打开图标
        ObjectAnimator openAnimation = ObjectAnimator.ofFloat(openIcon, "rotation", 225f, 0f);
        openAnimation.setDuration(duration);
        openAnimation.start();
        // The panel is hidden when the close icon's rotation ends, after the given duration.
        ObjectAnimator closeAnimation = ObjectAnimator.ofFloat(closeIcon, "rotation", 225f,0f);
        closeAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                editView.setVisibility(View.GONE);
            }
        });
        closeAnimation.setDuration(duration);
        closeAnimation.start();
    }

    /**
     * 渐显渐变控件状态
     * @param view
     * @param duration
     */
    public void fadeInView(View view, int duration) {
        // Same guard as fadeOutView: a null view or a negative duration does nothing.
        if (view == null || duration < 0) {
            return;
        }

        if (fadeInAnimation != null) {
            fadeInAnimation.cancel();
        }
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(duration);
        // VISIBLE is applied when the fade starts, so the view is shown before its alpha rises
        // from 0.
        fadeInAnimation.setAnimationListener(new VisibilityAnimationListener(view, View.VISIBLE));
        view.startAnimation(fadeInAnimation);
    }

    /**
     * 动画监听
     */
    class VisibilityAnimationListener implements Animation.AnimationListener {
        /**
         * The view to change and the value to apply; only VISIBLE and GONE are acted on.
         */
        View view;
        int visibility;

        public VisibilityAnimationListener(View view, int visibility) {
            this.view = view;
            this.visibility = visibility;
        }

        /**
         * Visibility is set on start only for VISIBLE and on end only for GONE, so in both
         * directions the view is shown for the whole fade. Both icons are disabled while a fade
         * runs and re-enabled when it ends, which blocks taps that would start a second open or
         * close midway.
         */
        @Override
        public void onAnimationStart(Animation animation) {

            if (visibility == View.VISIBLE) {
                view.setVisibility(visibility);
            }
            openIcon.setEnabled(false);
            closeIcon.setEnabled(false);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            if (visibility == View.GONE) {
                view.setVisibility(visibility);
            }

            openIcon.setEnabled(true);
            closeIcon.setEnabled(true);
        }

        /**
         * Nothing to do here; these fades are never set to repeat.
         */
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
