package com.calratro.iot.maintenance.activity.message.hidden;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.repair.RepairOrderDetailsActivity;
import com.calratro.iot.maintenance.activity.message.MaintainActivity;
import com.calratro.iot.maintenance.activity.message.adapter.MessageAdapter;
import com.calratro.iot.maintenance.base.BaseFragment;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.MarkReadParams;
import com.calratro.iot.maintenance.vo.MessageVo;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.enums.MessageType;
import com.calratro.iot.maintenance.vo.params.RemindRecordParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.List;

/**
 * 消息列表
 */
public class MessageListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private View emptyView;
    private ImprovedSwipeLayout swipeLayout;

    private MessageType messageType = MessageType.UNREAD; // 已读、未读
    private int navCode = 0;

    private ImageView emptyImageView;
    private MessageAdapter adapter;
    private RecyclerView recyclerView;
    private LoadListTask loadCallback;
    private GenericTaskRunner loadTask;
    private MarkReadTask markCallback;
    private GenericTaskRunner markTask;

    private void initData() {
    }

    private void initView() {

        if (getArguments() != null && getArguments().containsKey("extra_navtype")) {
            messageType = MessageType.getType(getArguments().getInt("extra_navtype"));
        }
        if (getArguments() != null && getArguments().containsKey("extra_code")) {
            navCode = getArguments().getInt("extra_code");
        }
        swipeLayout = rootView.findViewById(R.id.swipeLayout);
        //设置刷新进度条颜色
        swipeLayout.setColorSchemeResources(
                R.color.blue,
                R.color.nred,
                R.color.green
        );
        emptyImageView = rootView.findViewById(R.id.viewDataNull);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageAdapter(messageType.getType());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MessageVo message = MessageListFragment.this.adapter.getData().get(position);
                if (message == null) {
                    return;
                }
                int id = view.getId();
                if (id == R.id.llItem) {
                    if ("2".equals(message.getPromptMsgType())) {
                        if (messageType == MessageType.UNREAD) {
                            markAsRead(message);
                        }
                        Intent intent = new Intent(getContext(), RepairOrderDetailsActivity.class);
                        intent.putExtra("extra_deviceid", message.getWorkOrderId());
                        startActivity(intent);
                    }
                } else if (id == R.id.tvKnow) {
                    if ("3".equals(message.getPromptMsgType()) || "4".equals(message.getPromptMsgType())) {
                        if (message.getMsgTypeFlag().equals("workOrder")) {  //              开始保养
                            Intent intent = new Intent(getContext(), MaintainActivity.class);
                            intent.putExtra("extra_data", message);
                            startActivity(intent);
                        } else {
                            if (messageType == MessageType.UNREAD) {
                                markAsRead(message);
                            }
                        }
                    } else {
                        if (messageType == MessageType.UNREAD) {
                            markAsRead(message);
                        }
                    }
                }
            }
        });
        swipeLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        initEmptyView();
    }

    private void initEmptyView() {
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.include_empty_msg, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message, container, false);
            initView();
            initData();
        }
        // 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        swipeLayout.setRefreshing(true);
        loadData(LoadDataType.REFRESH);
    }

    //加载更多
    public void loadMore() {
        loadData(LoadDataType.LOADMORE);
    }

    @Override
    public void onRefresh() {
        loadData(LoadDataType.REFRESH);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        if (messageType != null) outState.putInt("extra_navtype", messageType.getType());
        outState.putInt("extra_code", navCode);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState.containsKey("extra_navtype")) {
            messageType = MessageType.getType(savedInstanceState.getInt("extra_navtype"));
        }
        if (savedInstanceState.containsKey("extra_code")) {
            navCode = savedInstanceState.getInt("extra_code");
        }
    }

    class LoadListTask implements LoadCallback<ResData> {
        private int pageNum;
        private int pageSize;
        private LoadDataType refreshType;

        public LoadListTask() {
        }

        public void setPage(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public void onFinish() {
            swipeLayout.setRefreshing(false);
        }

        public void setLoadType(LoadDataType refreshType) {
            this.refreshType = refreshType;
        }

        public void setPageSize(int maxSize) {
            this.pageSize = maxSize;
        }

        @Override
        public ResData load() {
            RemindRecordParams params = new RemindRecordParams();
            params.setCurrentPage(String.valueOf(pageNum));
            params.setPageSize(String.valueOf(pageSize));
            UserVO user = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            if (user != null && user.getOrgId() != null) {
                params.setMaintenanceId(user.getOrgId());
            }
            if (navCode == 0) {
                params.setPromptMsgType(2L);
            } else if (navCode == 1) {
                params.setPromptMsgType(3L);
            } else if (navCode == 2) {
                params.setPromptMsgType(8L);
                params.setPlanPeriodTypes("2,3,4,5,6");
            } else if (navCode == 3) {
                params.setPromptMsgType(8L);
                params.setPlanPeriodTypes("0,1");
            } else if (navCode == 4) {
                params.setPromptMsgType(4L);
            } else if (navCode == 5) {
                params.setPromptMsgType(9L);
            }
            if (messageType == MessageType.UNREAD) {
                params.setReadFlag(0L);
            } else {
                params.setReadFlag(1L);
            }
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            return httpClientUtil.getAuthWithParams(getContext(), "http://api.example/rmaw/message_center/remind_record", params.toString());
        }

        @Override
        public void onResult(ResData result) {
            if (result.getCode() != ResData.CODE_SUCCESS) {
                showToast(result.getMessage());
                if (refreshType == LoadDataType.REFRESH) {
                    adapter.setTaskType(navCode);
                    adapter.setNewData(null);
                    adapter.setEnableLoadMore(true);
                    adapter.setEmptyView(emptyView);
                } else {
                    adapter.loadMoreFail();
                }
                return;
            }

            List<MessageVo> list = parseList(result.getData(), MessageVo.class);
            if (list != null && list.size() > 0) {
                if (refreshType == LoadDataType.REFRESH) {//刷新
                    adapter.setEnableLoadMore(true);//设置为可加载下一页
                    adapter.setTaskType(navCode);
                    adapter.setNewData(list);
                } else {//加载更多
                    adapter.setTaskType(navCode);
                    adapter.addData(list);
                }
            } else {
                if (refreshType == LoadDataType.REFRESH) {//刷新
                    adapter.setTaskType(navCode);
                    adapter.setNewData(null);
                    adapter.setEmptyView(emptyView);
                }
            }
            if (refreshType == LoadDataType.REFRESH) {//刷新
                if (list != null && adapter.getOffset() <= list.size()) {//代表可能还有下一页数据
                    adapter.loadMoreComplete();//还有更多数据，sdk封装处理相关操作
                } else {
                    adapter.loadMoreEnd(true);//没有更多数据了，sdk封装处理相关操作,不再回调请求数据
                }
            } else {
                if (list != null && adapter.getPageSize() <= list.size()) {//代表可能还有下一页数据
                    adapter.loadMoreComplete();//还有更多数据，sdk封装处理相关操作
                } else {
                    if (adapter.getCurrentPage() == 1) {
                        adapter.loadMoreEnd(true);//完全隐藏加载更多View
                    } else {
                        adapter.loadMoreEnd(false);//只显示加载更多完毕，异或数据无变化
                    }
                }
            }
        }
    }

    private void loadData(LoadDataType loadDataType) {
        if (loadCallback == null) {
            loadCallback = new LoadListTask();
        } else {
            // 任务正在执行
            if (loadTask != null && !loadTask.isIdle()) {
                return;
            }
        }
        loadCallback.setLoadType(loadDataType);
        if (loadDataType == LoadDataType.LOADMORE) {//加载更多请求下一页
            loadCallback.setPage(adapter.nextPage());
            loadCallback.setPageSize(adapter.getPageSize());
        } else {
            loadCallback.setPage(adapter.getInitialPage());
            loadCallback.setPageSize(adapter.getOffset());
        }
        if (loadTask == null) {
            loadTask = new GenericTaskRunner<>(loadCallback);
        }
        loadTask.execute();
    }
    class MarkReadTask implements LoadCallback<ResData> {
        MessageVo message;

        @Override
        public void onFinish() {
            hideLoading();
        }

        public void setMessage(MessageVo messageVo) {
            this.message = messageVo;
        }

        @Override
        public ResData load() {
            MarkReadParams params = new MarkReadParams();
            params.setMessageId(message.getId() + "");
            params.setMsgTypeFlag("5");//已读操作更改状态
            params.setPromptMsgType(message.getPromptMsgType());
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            return httpClientUtil.putAuthParams(getContext(), "http://api.example/rmaw/message_center/know", params.toString());
        }

        @Override
        public void onResult(ResData result) {
            if (result.getCode() != ResData.CODE_SUCCESS) {
                showToast(result.getMessage());
            } else {
                //消息已被查看
                onRefresh();
                showToast(result.getMessage());
            }
        }
    }

    /**
     * 将当前信息标记为已读
     */
    private void markAsRead(MessageVo message) {
        if (markCallback == null) {
            markCallback = new MarkReadTask();
        } else {
            // 任务正在执行
            if (markTask != null && !markTask.isIdle()) {
                return;
            }
        }
        markCallback.setMessage(message);
        if (markTask == null) {
            markTask = new GenericTaskRunner<>(markCallback);
        }
        updateLoading("正在提交···");
        markTask.execute();
    }
}
