/*
 * Base for tab screens. onCreate inflates the shared tab layout, and initToolbar attaches the
 * FragmentTabHost to its content container and creates the message handler; both must happen
 * before subclasses call initTabs. initTabs adds one fragment tab per class and tags each with a
 * numeric string that serves as both the tab id and the string resource of its title. It also
 * forwards radio-group changes to onTabChanged. switchTab shows a tab by index and records it as
 * visited, while onTabClicked detects a double tap on the current tab using TabMessageHandler's
 * delayed messages and the server-time value kept in the base class.
 */
package com.calratro.iot.maintenance.activity.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;

import androidx.fragment.app.FragmentTabHost;

import com.calratro.iot.maintenance.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公共Tab页签
 */

public class NormalTabActivity extends BaseCompatActivity implements View.OnClickListener {

    protected static final String TAG = NormalTabActivity.class.getSimpleName();

    protected Context context2 = this;
    protected FragmentTabHost tabHost;
    private FrameLayout tabBar;

    /**
     * Tag strings passed to initTabs; each must parse as an int, because it becomes key_tab_id and
     * the resource id of the title.
     */
    private String[] tabTags;
    private String currentTag;
    /**
     * Indexes, as decimal strings, of the tabs shown through switchTab, each stored only once.
     */
    private List<String> visitedTabs = new ArrayList<String>();

    private List<TabListener> tabListeners;
    private List<TabListener> resumeListeners;

    protected RadioGroup radioGroup;

    /**
     * 页签 Handler
     */
    private Handler tabHandler = null;

    /**
     * A listener that is both a DestroyListener and a PauseListener gets only onTabDestroy.
     * ResumeListeners added here are skipped.
     */
    protected void dispatchTabListeners() {
        if (tabListeners != null && tabListeners.size() > 0) {
            for (TabListener tabListener : tabListeners) {
                if (tabListener instanceof DestroyListener) {
                    ((DestroyListener) tabListener).onTabDestroy();
                } else if(tabListener instanceof PauseListener){
                    ((PauseListener) tabListener).onPause();
                }
            }
        }
    }

    public String getCurrentTag() {
        return this.currentTag;
    }

    public List<String> getVisitedTabs() {
        return visitedTabs;
    }

    protected void dispatchResume() {
        if (resumeListeners == null || resumeListeners.size() == 0) {
            return; //没有监听者, 直接返回
        }
        for (TabListener tabListener : resumeListeners) {
            if (tabListener instanceof ResumeListener) {
                ((ResumeListener) tabListener).onTabResume();
            }
        }
    }

    protected void exitActivity() {
        finish();
    }

    /**
     * Expects tags to be at least as long as clsList, and needs initToolbar to have set up tabHost
     * first; a tag that is not an int throws NumberFormatException at parseInt.
     */
    protected void initTabs(Class<?>[] clsList, String[] tags, Map<String, String>[] argList) {
        tabTags = tags;
        for (int i = 0, len = clsList.length; i < len; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTags[i]).setIndicator(tabTags[i]);
            Bundle bundle = new Bundle();
            bundle.putInt("key_tab_id", Integer.parseInt(tabTags[i]));
            // Extra arguments for tab i are copied into its bundle as strings; a null list or a
            // null entry leaves only key_tab_id in the bundle.
            if (argList != null && argList[i] != null) {
                Map<String, String> argMap = argList[i];
                for (String key : argMap.keySet()) {
                    bundle.putString(key, argMap.get(key));
                }
            }
            tabHost.addTab(tabSpec, clsList[i], bundle);
        }
        // 切换页签事件监听
        radioGroup = findViewById(R.id.mainRadiogroup);
        // Radio changes pass the checked view id to onTabChanged, which is empty in this class, so
        // any switching comes from a subclass override.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onTabChanged(checkedId);
            }
        });
    }

    /**
     * Listeners added here are called by dispatchResume, and only those that implement
     * ResumeListener receive onTabResume.
     */
    public void addResumeListener(TabListener listener) {
        if (resumeListeners == null) {
            resumeListeners = new ArrayList<>();
        }
        resumeListeners.add(listener);
    }

    @Override
    protected void initToolbar(boolean isShow){
        super.initToolbar(isShow);
        // These lookups need the comm_tab_normal layout, which is why onCreate sets the content
        // view before calling initToolbar.
        tabHost =findViewById(android.R.id.tabhost);
        tabHost.setup(this,this.getSupportFragmentManager(),R.id.realtabcontent);
        tabBar = findViewById(R.id.realtabBar);
        // Bound to this activity so that its messages can reset the server time, or use it, as
        // kept by the base class.
        tabHandler = new TabMessageHandler(NormalTabActivity.this);
    }

    public void setCurrentTag(String currentTag) {
        this.currentTag = currentTag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is passed on as the tab index, so onTabClicked compares that id
        // with the current tab's tag text.
        int checkedIndex = v.getId();
        this.onTabClicked(checkedIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comm_tab_normal);
        initToolbar(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void addHeaderView(int viewId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so only lp decides its size in the tab bar.
        View view = inflater.inflate(viewId, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tabBar.addView(view, lp);
    }

    public void onTabChanged(int id){
    }

    protected void switchTab(int index){
        // visitedTabs records the index rather than the tag, so getVisitedTabs holds positions
        // such as "0" and "2".
        currentTag = tabTags[index];
        tabHost.setCurrentTabByTag(currentTag);
        if(!visitedTabs.contains(String.valueOf(index))){
            visitedTabs.add(String.valueOf(index));
        }
        //以当前tab的名称作为标题
        setTitle(getString(Integer.parseInt(currentTag)));
        // Every tab except index 2 gets the grey title colour; index 2 keeps whatever colour it
        // already had.
        if(index!=2)
            setToolbarTitleColor(Color.parseColor("#5c5c5c"));
    }

    protected void onTabClicked(int index) {
        // 如果点击的是当前页签
        String selectedTab = tabHost.getCurrentTabTag();
        // A click on the tab already showing starts double-tap detection; any other click goes to
        // onTabChanged.
        if(String.valueOf(index).equals(selectedTab)){
            // Example: a first tap at time T stores T and posts message 1 for T+1000 ms, which
            // clears the time to 0. A second tap at T+500 is under 800 ms, so message 2 broadcasts
            // the double click and clears the time. A second tap at T+900 does nothing, and the
            // pending reset then clears the time.
            if(getServerTime()==0){ //当前时间暂存为0时则说明未触发第一次按钮，单击计时
                setServerTime(System.currentTimeMillis());
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = index;
                //1秒后重置计时
                tabHandler.sendMessageDelayed(msg,1000);
            }else if((System.currentTimeMillis()-getServerTime())<800){     //判断双击间隔
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = index;
                tabHandler.sendMessage(msg);
            }
        }else{
            onTabChanged(index);
        }
    }

    /**
     * 添加 TabListener
     */
    public void addTabListener(TabListener listener) {
        // The list is created on first registration; a listener added twice is called once per
        // entry.
        if (tabListeners == null) {
            tabListeners = new ArrayList<>();
        }
        tabListeners.add(listener);
    }

    protected void initTabs(Class<?>[] clsList, String[] tags) {
        initTabs(clsList, tags, null);
    }

    /**
     * Tab页面刷新接口
     */
    public interface ResumeListener extends TabListener {
        void onTabResume();
    }

    /**
     * Marker type with no methods; dispatchTabListeners and dispatchResume choose the call by
     * checking which sub-interface a listener implements.
     */
    public interface TabListener {
    }

    /**
     * Tab页面暂停接口
     */
    public interface PauseListener extends TabListener {
        void onPause();
    }

    /**
     * Tab页面销毁接口
     */
    public interface DestroyListener extends TabListener {
        void onTabDestroy();
    }
}
