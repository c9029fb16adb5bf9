/*
 * Hosts a seven-tab message screen in which each tab entry is a clickable layout with an icon and
 * a label, and the content area R.id.fl holds one fragment per tab that is added on first use and
 * afterwards only hidden or shown. initViews binds the views, recovers any fragments the fragment
 * manager already holds under the tags tab0 to tab6, and calls showTab for the tab in currentTab.
 * onClick changes currentTab and calls showTab again, which repaints every icon and runs one
 * transaction that hides all known fragments before showing the selected one. Tabs 0 to 5 use a
 * MessageTabsFragment built with its tab index, and tab 6 uses a HiddenMessageTabFragment.
 */
package com.calratro.iot.maintenance.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.message.hidden.HiddenMessageTabFragment;
import com.calratro.iot.maintenance.activity.message.hidden.MessageTabsFragment;
import android.view.Window;

/**
 * 消息中心
 */
public class MessageActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Tab containers; initViews points each one's clicks at onClick, which tells them apart by
     * view id.
     */
    private LinearLayout weiXiuLayout = null;
    private LinearLayout baoyangLayout = null;
    private LinearLayout jianchaLayout = null;
    private LinearLayout xunchaLayout = null;
    private LinearLayout jianceLayout = null;
    private LinearLayout hetongLayout = null;
    private LinearLayout hiddenLayout = null;
    /**
     * Tab icons; showTab first sets every one to its unselected drawable and then swaps in the
     * selected drawable for the current tab only.
     */
    private ImageView weiXiuIcon = null;
    private ImageView baoyangIcon = null;
    private ImageView jianchaIcon = null;
    private ImageView xunchaIcon = null;
    private ImageView jianceIcon = null;
    private ImageView hetongIcon = null;
    private ImageView hiddenIcon = null;
    private TextView weiXiuText = null;
    private TextView baoyangText = null;
    private TextView jianchaText = null;
    private TextView xunchaText = null;
    private TextView jianceText = null;
    private TextView hetongText = null;
    private TextView hiddenText = null;

    /**
     * Assigned in initViews; showTab begins its transaction on it, so initViews must have run
     * before any showTab call.
     */
    private FragmentManager fragmentManager = null;
    /**
     * Each tab fragment stays null until its tab is first selected or the fragment manager
     * restores it. After that it is kept and reused on later switches instead of being rebuilt.
     */
    private MessageTabsFragment weiXiuFragment = null;
    private MessageTabsFragment baoyangFragment = null;
    private MessageTabsFragment jianchaFragment = null;
    private MessageTabsFragment xunchaFragment = null;
    private MessageTabsFragment jianceFragment = null;
    private MessageTabsFragment hetongFragment = null;
    private HiddenMessageTabFragment hiddenFragment = null;

    /**
     * Index of the selected tab, 0 to 6, matching both the showTab cases and the fragment tags
     * tab0 to tab6. It starts at 0, so the first showTab call displays tab 0.
     */
    private int currentTab = 0;

    /**
     * Hides the title feature before the layout is set, then binds the views; initViews ends with
     * showTab, so tab 0 is on screen once onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message);
        initViews(true);
        initData();
    }

    private void initData() {
    }

    /**
     * After recreation the fragment manager already holds the fragments added earlier under tab0
     * to tab6. Finding them here and keeping them in the fields stops showTab from adding a second
     * copy under the same tag. On a fresh start each lookup returns null, and the fragments are
     * created lazily as tabs are chosen.
     */
    @Override
    protected void initViews(boolean reset) {
        super.initViews(reset);
        setTitle("消息中心");
        weiXiuLayout = findViewById(R.id.llWeiXiu);
        weiXiuLayout.setOnClickListener(this);
        baoyangLayout = findViewById(R.id.llBaoyang);
        baoyangLayout.setOnClickListener(this);
        jianchaLayout = findViewById(R.id.llJianCha);
        jianchaLayout.setOnClickListener(this);
        xunchaLayout = findViewById(R.id.llXunCha);
        xunchaLayout.setOnClickListener(this);
        jianceLayout = findViewById(R.id.llJianCe);
        jianceLayout.setOnClickListener(this);
        hetongLayout = findViewById(R.id.llHeTong);
        hetongLayout.setOnClickListener(this);
        hiddenLayout = findViewById(R.id.llHidden);
        hiddenLayout.setOnClickListener(this);

        weiXiuIcon = findViewById(R.id.ivWeiXiu);
        baoyangIcon = findViewById(R.id.ivBaoyang);
        jianchaIcon = findViewById(R.id.ivJianCha);
        xunchaIcon = findViewById(R.id.ivXunCha);
        jianceIcon = findViewById(R.id.ivJianCe);
        hetongIcon = findViewById(R.id.ivHeTong);
        hiddenIcon = findViewById(R.id.ivHidden);
        weiXiuText = findViewById(R.id.tvWeiXiu);
        baoyangText = findViewById(R.id.tvBaoyang);
        jianchaText = findViewById(R.id.tvJianCha);
        xunchaText = findViewById(R.id.tvXunCha);
        jianceText = findViewById(R.id.tvJianCe);
        hetongText = findViewById(R.id.tvHeTong);
        hiddenText = findViewById(R.id.tvHidden);

        fragmentManager = getSupportFragmentManager();
        weiXiuFragment = (MessageTabsFragment) fragmentManager.findFragmentByTag("tab0");
        baoyangFragment = (MessageTabsFragment) fragmentManager.findFragmentByTag("tab1");
        jianchaFragment = (MessageTabsFragment) fragmentManager.findFragmentByTag("tab2");
        xunchaFragment = (MessageTabsFragment) fragmentManager.findFragmentByTag("tab3");
        jianceFragment = (MessageTabsFragment) fragmentManager.findFragmentByTag("tab4");
        hetongFragment = (MessageTabsFragment) fragmentManager.findFragmentByTag("tab5");
        // The tab6 tag is cast to HiddenMessageTabFragment rather than MessageTabsFragment,
        // matching the type showTab adds under that tag.
        hiddenFragment = (HiddenMessageTabFragment) fragmentManager.findFragmentByTag("tab6");
        showTab();

    }


    /**
     * Uses one transaction so the hides and the show take effect together at commit. For example,
     * switching from tab 0 to tab 3 for the first time hides the tab 0 fragment, creates a
     * MessageTabsFragment with index 3, adds it to R.id.fl as tab3 and shows it. Switching back
     * later hides both and shows the kept tab 0 fragment without adding it again.
     */
    private void showTab() {
        weiXiuIcon.setImageResource(R.drawable.weixiu_unclicked);
        baoyangIcon.setImageResource(R.drawable.baoyang_unclick);
        jianchaIcon.setImageResource(R.drawable.jiancha_unclick);
        xunchaIcon.setImageResource(R.drawable.xuancha_unclick);
        jianceIcon.setImageResource(R.drawable.jiance_unclick);
        hetongIcon.setImageResource(R.drawable.tixing_off);
        hiddenIcon.setImageResource(R.drawable.yinhuan);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This hides every existing fragment, including the one about to be selected; the show
        // call later in the same transaction reverses that for the selected fragment, so hide must
        // come before show.
        hideFragments(transaction);

        switch (currentTab) {
            case 0:
                weiXiuIcon.setImageResource(R.drawable.weixiu_clicked);
                if (weiXiuFragment == null) {
                    // The constructor receives currentTab, which is 0 here, as the tab index the
                    // fragment serves.
                    weiXiuFragment = new MessageTabsFragment(currentTab);
                    transaction.add(R.id.fl, weiXiuFragment, "tab0");
                }
                transaction.show(weiXiuFragment);
                break;

            case 1:
                baoyangIcon.setImageResource(R.drawable.baoyang_click);
                if (baoyangFragment == null) {
                    baoyangFragment = new MessageTabsFragment(currentTab);
                    transaction.add(R.id.fl, baoyangFragment, "tab1");
                }
                transaction.show(baoyangFragment);
                break;

            case 2:
                jianchaIcon.setImageResource(R.drawable.jiancha_click);
                if (jianchaFragment == null) {
                    jianchaFragment = new MessageTabsFragment(currentTab);
                    transaction.add(R.id.fl, jianchaFragment, "tab2");
                }
                transaction.show(jianchaFragment);
                break;

            case 3:
                xunchaIcon.setImageResource(R.drawable.xuancha_click);
                if (xunchaFragment == null) {
                    xunchaFragment = new MessageTabsFragment(currentTab);
                    transaction.add(R.id.fl, xunchaFragment, "tab3");
                }
                transaction.show(xunchaFragment);
                break;

            case 4:
                jianceIcon.setImageResource(R.drawable.jiance_click);
                if (jianceFragment == null) {
                    jianceFragment = new MessageTabsFragment(currentTab);
                    transaction.add(R.id.fl, jianceFragment, "tab4");
                }
                transaction.show(jianceFragment);
                break;

            case 5:
                hetongIcon.setImageResource(R.drawable.icon_msg_type_tixing);
                if (hetongFragment == null) {
                    hetongFragment = new MessageTabsFragment(currentTab);
                    transaction.add(R.id.fl, hetongFragment, "tab5");
                }
                transaction.show(hetongFragment);
                break;

            // Tab 6 builds a HiddenMessageTabFragment with no tab index, unlike tabs 0 to 5.
            case 6:
                hiddenIcon.setImageResource(R.drawable.yinhuan_nor);
                if (hiddenFragment == null) {
                    hiddenFragment = new HiddenMessageTabFragment();
                    transaction.add(R.id.fl, hiddenFragment, "tab6");
                }
                transaction.show(hiddenFragment);
                break;
        }
        transaction.commit();
    }

    /**
     * Null fields are skipped because a tab's fragment only exists once that tab has been shown or
     * restored by the fragment manager.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if(weiXiuFragment != null) {
            transaction.hide(weiXiuFragment);
        }

        if(baoyangFragment != null) {
            transaction.hide(baoyangFragment);
        }

        if(jianchaFragment != null) {
            transaction.hide(jianchaFragment);
        }

        if(xunchaFragment != null) {
            transaction.hide(xunchaFragment);
        }

        if(jianceFragment != null) {
            transaction.hide(jianceFragment);
        }

        if(hetongFragment != null) {
            transaction.hide(hetongFragment);
        }

        if(hiddenFragment != null) {
            transaction.hide(hiddenFragment);
        }
    }

    /**
     * A click sets currentTab and redraws only when the tab differs from the current one, so
     * tapping the selected tab again starts no transaction. Because currentTab starts at 0,
     * tapping the first tab right after launch does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llWeiXiu:
                if(currentTab != 0) {
                    currentTab = 0;
                    showTab();
                }
                break;

            case R.id.llBaoyang:
                if(currentTab != 1) {
                    currentTab = 1;
                    showTab();
                }
                break;

            case R.id.llJianCha:
                if(currentTab != 2) {
                    currentTab = 2;
                    showTab();
                }
                break;

            case R.id.llXunCha:
                if(currentTab != 3) {
                    currentTab = 3;
                    showTab();
                }
                break;

            case R.id.llJianCe:
                if(currentTab != 4) {
                    currentTab = 4;
                    showTab();
                }
                break;

            case R.id.llHeTong:
                if(currentTab != 5) {
                    currentTab = 5;
                    showTab();
                }
                break;
            case R.id.llHidden:
                if(currentTab != 6) {
                    currentTab = 6;
                    showTab();
                }
                break;
        }

    }

    /**
     * Returns a new bundle that holds only the given type under extra_navtype, the same key
     * RepairsActivity.readExtras turns back into a MessageType.
     */
    @Override
    protected Bundle createNavBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_navtype", type);
        return bundle;
    }

}
