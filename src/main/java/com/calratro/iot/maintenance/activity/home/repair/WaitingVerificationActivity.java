/*
 * Shows a pull-to-refresh list under an animated header image, with its rows supplied by initData.
 * onCreate sets the layout, then initToolbar binds the swipe layout, list and adapter and attaches
 * a SwipeRefreshHelper that reports refresh and load-more through its own listeners. initData must
 * run after initToolbar because it fills the adapter that initToolbar creates.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.os.Bundle;
import android.widget.ImageView;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.repair.adapter.WaitingVerificationAdapter;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class WaitingVerificationActivity extends BaseCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImageView gifView;

    private SwipeRefreshHelper loadMoreHelper;

    private RecyclerView recyclerView;

    private WaitingVerificationAdapter adapter;

    private ImprovedSwipeLayout swipeLayout;

    /**
     * Replaces the adapter's contents with two empty strings, so the list shows exactly two rows.
     * The adapter must already exist, which the call order in onCreate ensures.
     */
    private void initData() {
        List<String> list = new ArrayList<>();
        list.add("");
        list.add("");
        adapter.replaceData(list);
    }

    @Override
    protected void initToolbar(boolean isBack) {

        super.initToolbar(isBack);

        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);

        gifView = findViewById(R.id.imageView);

        // Plays the bundled GIF into the header image; Glide.with(this) ties the request to this
        // activity's lifecycle.
        Glide.with(this)
                .asGif()
                .load(R.drawable.gif_device_inspect)
                .into(gifView);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WaitingVerificationAdapter();

        recyclerView.setAdapter(adapter);

        // Wraps the same swipe layout so that pull-to-refresh and load-more are reported through
        // the helper's listeners set below.
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);

        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
            }
        });

        loadMoreHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_waiting_verification);

        // Must come before initData, because it creates the adapter that initData fills.
        initToolbar(true);

        initData();

    }

    @Override
    public void onRefresh() {
    }
}
