/*
 * Loads a paged list of project teams from a statistics endpoint and lets the user pick one:
 * tapping a row posts an event that carries the team id, then closes the screen. onCreate builds
 * the views in initToolbar and then starts a refresh. Refresh and load-more both go through
 * loadData, which sets up one shared ProjectTeamLoader and runs it on one reused
 * GenericTaskRunner. The loader's onResult updates the adapter and sets loadMoreFailed, which the
 * next loadData call reads to choose the page.
 */
package com.calratro.iot.maintenance.activity.statistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.statistics.adapter.ProjectTeamAdapter;
import com.calratro.iot.maintenance.event.TaggedItem;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.ProjectTeamVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.UserVO;
import com.calratro.iot.maintenance.vo.enums.LoadDataType;
import com.calratro.iot.maintenance.vo.params.BaseParams;
import com.calratro.iot.maintenance.vo.params.StatisiticsParams;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import android.view.Window;

/**
 * 项目组
 */
public class ProjectTeamActivity extends BaseCompatActivity implements
    SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

  private ImprovedSwipeLayout swipeLayout;
  private RecyclerView recyclerView;
  private SwipeRefreshHelper loadMoreHandler;
  private ProjectTeamAdapter adapter;
  private ImageView emptyImageView;
  private View emptyView;
  /**
   * Created on the first loadData call and reused after that, so its pageIndex is kept between
   * calls; retrying a failed load-more depends on that stored value.
   */
  private ProjectTeamActivity.ProjectTeamLoader dataLoader;
  /**
   * Created after the loader on the first loadData call; later calls are dropped while it reports
   * that it is not idle.
   */
  private GenericTaskRunner dataTask;
  /**
   * True only after a load-more response with a non-success code; any other response clears it.
   */
  private boolean loadMoreFailed;

  /**
   * Turns the spinner on here because onRefresh does not, so the first load shows progress like a
   * pull-to-refresh would.
   */
  private void autoRefresh() {
    setTitle("项目组");
    swipeLayout.setRefreshing(true);
    onRefresh();
  }

  private void initEmptyView() {
    // Inflated with the recycler's parent only for layout params and not attached; the adapter
    // gets it only when a refresh returns no rows.
    emptyView = LayoutInflater.from(this).inflate(R.layout.include_empty_msg, (ViewGroup)
        recyclerView.getParent(), false);
    emptyView.setVisibility(View.VISIBLE);
  }

  public void loadMore() {
    loadData(LoadDataType.LOADMORE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setWindowMode(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_project_team);
    initToolbar(true);
    // Must come after initToolbar, which finds swipeLayout and creates the adapter that loadData
    // reads.
    autoRefresh();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void initToolbar(boolean displayHomeAsUpEnabled) {
    super.initToolbar(displayHomeAsUpEnabled);
    swipeLayout = findViewById(R.id.swipeLayout);
    swipeLayout.setOnRefreshListener(this);
    swipeLayout.setColorSchemeResources(R.color.blue, R.color.nred, R.color.green);
    recyclerView = findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new ProjectTeamAdapter();
    recyclerView.setAdapter(adapter);
    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data, and the cast holds because ProjectTeamAdapter
        // only holds ProjectTeamVO items.
        ProjectTeamVO vo = (ProjectTeamVO) adapter.getData().get(position);
        switch (view.getId()) {
          case R.id.itemView:
            // The chosen team's id is sent as the remark of an event tagged "key_type"; finishing
            // right after posting leaves the choice to whichever subscriber receives it.
            TaggedItem tagItem = new TaggedItem("key_type");
            tagItem.setRemark(vo.getId());
            EventBus.getDefault().post(tagItem);
            finish();
            break;
        }
      }
    });
    emptyImageView = findViewById(R.id.viewDataNull);
    swipeLayout.setOnRefreshListener(this::onRefresh);
    // Load-more requests from the adapter share loadData, and its busy check, with refresh.
    adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
    initEmptyView();
  }


  /**
   * Holds the page index, size and load type that loadData sets before each run, so one instance
   * serves both refresh and load-more.
   */
  class ProjectTeamLoader implements LoadCallback<ResData> {
    int pageIndex;
    int pageSize;
    LoadDataType loadType;

    public ProjectTeamLoader() {}

    public void setPageIndex(int pageIndex) {
      this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
      this.pageSize = pageSize;
    }

    @Override
    public void onFinish() {
      swipeLayout.setRefreshing(false);
    }

    public void setLoadType(LoadDataType loadType) {
      this.loadType = loadType;
    }

    @Override
    public ResData load() {
      // pageIndex and pageSize are the values loadData set just before execute; the params' string
      // form is what gets sent.
      BaseParams param = new StatisiticsParams(pageIndex, pageSize);
      UserVO user =
          BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
      // The org filter is only added when a cached user with a non-blank id and an org id exists;
      // otherwise the request is sent without it.
      if (null != user && StringUtils.isNotBlank(user.getId()) && null != user.getOrgId()) {
        param.setOrgId(user.getOrgId().toString());
      }
      return new HttpClientUtil().getAuthWithParams(ProjectTeamActivity.this,
          "http://api.example/service/project_team", param.toString());
    }

    @Override
    public void onResult(ResData resData) {
      // Computed before the early return so that a failed load-more is recorded even though
      // nothing else changes.
      loadMoreFailed = resData.getCode() != ResData.CODE_SUCCESS && loadType == LoadDataType.LOADMORE;
      if (resData.getCode() != ResData.CODE_SUCCESS) {
        showToast(resData.getMessage());
        // A failed refresh empties the list and shows the no-data image; a failed load-more only
        // marks the adapter's load-more as failed.
        if (loadType == LoadDataType.REFRESH) {
          adapter.replaceData(new ArrayList<>());
          emptyImageView.setVisibility(View.VISIBLE);
        } else {
          adapter.loadMoreFail();
        }
        return;
      }
      // The result can be null; every check below treats null like an empty page.
      List<ProjectTeamVO> items =
          (List<ProjectTeamVO>) parseArray(resData.getData(), ProjectTeamVO.class);
      if (null != items && items.size() > 0) {
        if (loadType == LoadDataType.REFRESH) {
          emptyImageView.setVisibility(View.GONE);
          adapter.setEnableLoadMore(true);
          adapter.setNewData(items);
        } else {
          adapter.addData(items);
        }
      } else {
        if (loadType == LoadDataType.REFRESH) {
          // An empty refresh clears the rows and shows the inflated empty view through the adapter
          // instead of emptyImageView.
          adapter.setNewData(null);
          adapter.setEmptyView(emptyView);
        }
      }
      if (loadType == LoadDataType.REFRESH) {
        // With currentPage 1 and pageSize 50 the offset is 50: 50 rows returned keeps load-more
        // open, while 30 rows, or null, ends it.
        if (null != items && adapter.getOffset() <= items.size()) {
          adapter.loadMoreComplete();
        } else {
          adapter.loadMoreEnd(true);
        }
      } else {
        // For pageSize 50, a load-more that returns 50 rows keeps paging open; 20 rows ends it.
        if (null != items && adapter.getPageSize() <= items.size()) {
          adapter.loadMoreComplete();
        } else {
          // The argument is BaseQuickAdapter's gone flag, so the end footer is hidden only while
          // the list is still on its first page.
          if (adapter.getCurrentPage() == 1) {
            adapter.loadMoreEnd(true);
          } else {
            adapter.loadMoreEnd(false);
          }
        }
      }
    }
  }

  private void loadData(LoadDataType type) {
    // The busy check runs only once a loader exists, because the runner is not created until the
    // end of the first call.
    if (null == dataLoader) {
      dataLoader = new ProjectTeamActivity.ProjectTeamLoader();
    } else if (null != dataTask) {
      if (!dataTask.isIdle()) {
        return;
      }
    }
    dataLoader.setLoadType(type);
    if (type == LoadDataType.LOADMORE) {
      // nextPage advances the counter before the request is sent; after a failed load-more the
      // same page is requested again without advancing it.
      dataLoader.setPageIndex(loadMoreFailed ? dataLoader.pageIndex : adapter.nextPage());
      dataLoader.setPageSize(adapter.getPageSize());
    } else {
      // a refresh reloads every page loaded so far in one request
      dataLoader.setPageIndex(adapter.getInitialPage());
      // For example, after pages 1 to 3 at 50 rows each, the offset is 150, so page 1 is requested
      // with size 150.
      dataLoader.setPageSize(adapter.getOffset());
    }
    if (null == dataTask) {
      // Built once around the same loader; later calls only call execute again.
      dataTask = new GenericTaskRunner<>(dataLoader);
    }
    dataTask.execute();
  }

  @Override
  public void onRefresh() {
    loadData(LoadDataType.REFRESH);
  }

  @Override
  public void onClick(View v) {
  }
}
