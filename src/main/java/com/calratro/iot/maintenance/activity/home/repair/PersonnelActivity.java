/*
 * Shows a pull-to-refresh list of people and lets the user pick from it, in a mode read from the
 * launching intent. initData reads the extras and starts the first load, and both onRefresh and
 * the swipe helper choose a loader by type: type 2 fetches the detection person list for the id in
 * data, and any other type fetches users from the has_repair endpoint. Each loader runs through
 * its own lazily built GenericTaskRunner, parses the response in load and replaces the adapter
 * rows in onResult. Item taps toggle the isSelect flag on the adapter's PersonVO objects, and the
 * complete menu action reads those flags to return a list (type 0) or post a PersonSelectEvent
 * (type 1).
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.third.bcache.BFactoryHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.activity.home.repair.adapter.PersonnelAdapter;
import com.calratro.iot.maintenance.event.PersonSelectEvent;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.BaseEntity;
import com.calratro.iot.maintenance.vo.PersonListVo;
import com.calratro.iot.maintenance.vo.PersonVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.params.DeviceRepairParams1;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

import org.greenrobot.eventbus.EventBus;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 人员
 */
public class PersonnelActivity extends BaseCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Id from extra_data; it is appended to the detection endpoint path when type is 2.
     */
    private String data;
    private int code;
    private String cardId = null;

    private ImprovedSwipeLayout swipeLayout;
    private RecyclerView recyclerView;

    private List<PersonVO> persons = new ArrayList<>();
    private PersonnelAdapter adapter;
    private SwipeRefreshHelper loadMoreHelper;
    /**
     * Each runner is created on the first load and then reused. Its loader is created just before
     * it, because the runner is built around that loader.
     */
    private GenericTaskRunner detectionTask;
    private PersonListLoader detectionLoader;
    private GenericTaskRunner hasRepairTask;
    private HasRepairLoader hasRepairLoader;

    /**
     * 0：多选后返回结果   1：单选后发送事件  2：不可以选择
     */
    private int type = 1;

    /**
     * Runs after initToolbar, because onRefresh needs the adapter and loadMoreHelper set up there.
     * An absent extra keeps the field default, so type stays 1 (single select) unless extra_type
     * is given.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("extra_code")) {
            code = intent.getIntExtra("extra_code", 0);
        }
        if (intent.hasExtra("extra_type")) {
            type = intent.getIntExtra("extra_type", 1);
        }
        if (intent.hasExtra("extra_data")) {
            data = intent.getStringExtra("extra_data");
        }
        if (intent.hasExtra("extra_cardid")) {
            cardId = intent.getStringExtra("extra_cardid");
        }
        setTitle("人员");
        // This call performs the initial load.
        onRefresh();
    }

    /**
     * On the first call the loader is still null, so the busy check is skipped. After that, a
     * runner that is not idle makes the call a no-op, which keeps a swipe refresh and a helper
     * refresh from running two requests at once.
     */
    private void loadRepairUsers() {
        if (hasRepairLoader == null) {
            hasRepairLoader = new HasRepairLoader();
        } else if (hasRepairTask != null && !hasRepairTask.isIdle()) {
            return;
        }
        if (hasRepairTask == null) {
            hasRepairTask = new GenericTaskRunner<>(hasRepairLoader);
        }
        hasRepairTask.execute();
    }

    /**
     * Uses the same guard as loadRepairUsers, with its own runner and loader, so the two loads
     * never block each other.
     */
    private void loadDetectionPersons() {
        if (detectionLoader == null) {
            detectionLoader = new PersonListLoader();
        } else if (detectionTask != null && !detectionTask.isIdle()) {
            return;
        }
        if (detectionTask == null) {
            detectionTask = new GenericTaskRunner<>(detectionLoader);
        }
        detectionTask.execute();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_personnel);
        initToolbar(true);
        // initData comes last because its first refresh uses views and helpers created in
        // initToolbar.
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Copies the adapter rows so the loops below read a fixed snapshot of the selection flags.
        List<PersonVO> persons = new ArrayList<>(adapter.getData());
        if (i == R.id.action_complete) {
            // Type 0 collects every selected person, possibly none, and returns them to the caller
            // under extra_data with result code 130.
            if (type == 0) {
                // With an empty list the screen stays open and no result is set.
                if (persons.size() > 0) {
                    ArrayList<PersonVO> list = new ArrayList<>();
                    for (int j = 0; j < persons.size(); j++) {
                        PersonVO personVO = persons.get(j);
                        if (personVO.isSelect()) {
                            list.add(personVO);
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("extra_data", list);
                    setResult(130, intent);
                    this.finish();
                }
            } else if (type == 1) {
                if (persons.size() > 0) {
                    String name = null, personId = null, orgId = null;
                    // Walks the whole list and keeps the last selected person. With no selection,
                    // name, personId and orgId all stay null and the event is still posted with
                    // those nulls.
                    for (int j = 0; j < persons.size(); j++) {
                        PersonVO p = persons.get(j);
                        if (p.isSelect()) {
                            name = p.getName();
                            personId = p.getUserId();
                            orgId = p.getOrgId();
                        }
                    }
                    EventBus.getDefault().post(new PersonSelectEvent("PERSONNEL", name, personId, orgId));
                    this.finish();
                }
            }
            // The complete item is reported as handled in every mode, even when nothing was sent.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getMenuResId() {
        // Type 2 is view-only, so it gets no complete menu resource.
        if (type == 2) {
            return 0;
        }
        return R.menu.menu_complete;
    }

    /**
     * Besides the toolbar, this wires the swipe layout, adapter, item tap handling and load-more
     * helper. The handlers read type when the event fires, not when they are registered.
     */
    @Override
    protected void initToolbar(boolean addBackButton) {
        super.initToolbar(addBackButton);

        swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.blue,
                R.color.nred,
                R.color.green);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PersonnelAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the activity's adapter rather than the callback parameter and changes the
                // PersonVO in place, so the complete action later sees these flags.
                PersonVO person = (PersonVO) PersonnelActivity.this.adapter
                        .getData().get(position);
                // Type 0 just flips the tapped person's flag, which allows any number of
                // selections.
                if (type == 0) {
                    if (person.isSelect()) {
                        person.setSelect(false);
                    } else {
                        person.setSelect(true);
                    }
                } else if (type == 1) {
                    // 单选：只切换所点的人员，其余全部取消
                    for (int i = 0; i < PersonnelActivity.this.adapter.getData().size(); i++) {
                        // Rows are matched by getId, not by position. Example: with A selected,
                        // tapping B clears A and sets B; tapping B again clears it, leaving nobody
                        // selected.
                        if (person.getId().equals(PersonnelActivity.this.adapter.getData().get(i).getId())) {
                            if (PersonnelActivity.this.adapter.getData().get(i).isSelect()) {
                                PersonnelActivity.this.adapter.getData().get(i).setSelect(false);
                            } else {
                                PersonnelActivity.this.adapter.getData().get(i).setSelect(true);
                            }
                        } else {
                            PersonnelActivity.this.adapter.getData().get(i).setSelect(false);
                        }
                    }
                }
                // Redraws every row because several flags may have changed in one tap.
                PersonnelActivity.this.adapter.notifyDataSetChanged();
            }
        });
        // The helper's refresh callback picks the same loader that onRefresh would.
        loadMoreHelper = new SwipeRefreshHelper(swipeLayout);
        loadMoreHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                if (type == 2) {
                    loadDetectionPersons();
                } else {
                    loadRepairUsers();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (type == 2) {
            loadDetectionPersons();
        } else {
            loadRepairUsers();
        }
    }

    /**
     * Loader for the view-only mode. load parses the detection response into a PersonListVo, and
     * onResult turns each entry of its user list into a PersonVO that holds only a name.
     */
    class PersonListLoader implements LoadCallback<ResData> {
        @Override
        public void onFinish() {
            // Stops both the refresh and the load-more indicators of the helper.
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }

        @Override
        public ResData load() {
            ResData res = HttpClientUtil.getAuth(PersonnelActivity.this,
                    MessageFormat.format("http://maintenance.example/api/task_maintain_detection/{0}", data));
            // A failed response is passed on unchanged so onResult can show its message.
            if (res.getCode() != ResData.CODE_SUCCESS) {
                return res;
            }
            //解析人数和详细
            PersonListVo resData = (PersonListVo) parseObject(res.getData(), PersonListVo.class);
            // The new ResData carries only the code and message plus the parsed object, so
            // onResult never parses the raw data again.
            ResData resDatas = new ResData(res.getCode(), res.getMessage());
            resDatas.setTransParam(resData);
            return resDatas;
        }

        @Override
        public void onResult(ResData res) {
            if (res.getCode() != ResData.CODE_SUCCESS) {
                showToast(res.getMessage());
                // On failure, load-more is switched off and the rows already shown stay.
                loadMoreHelper.setLoadMoreEnable(false);
                return;
            }
            PersonListVo dataNum = (PersonListVo) res.getTransParam();
            List<PersonVO> personList = new ArrayList<>();
            if (dataNum != null && dataNum.getUserList().size() > 0) {
                for (int i = 0; i < dataNum.getUserList().size(); i++) {
                    PersonVO personVO = new PersonVO();
                    personVO.setName(((PersonListVo.ListVo) dataNum.getUserList().get(i)).getName());
                    personList.add(personVO);
                }
            }
            // A null parse result leaves the current rows, while an empty user list replaces them
            // with nothing.
            if (dataNum != null)
                adapter.replaceData(personList);

        }
    }

    /**
     * Loader for the selectable modes. It sends the cached user's id as a request parameter and
     * parses the reply as a PersonVO array.
     */
    class HasRepairLoader implements LoadCallback<ResData> {
        @Override
        public void onFinish() {
            loadMoreHelper.refreshComplete();
            loadMoreHelper.loadMoreComplete(true);
        }

        @Override
        public ResData load() {
            DeviceRepairParams1 p1 = new DeviceRepairParams1();
            BaseEntity u = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser();
            // Without a cached user or user id, the request is sent with userId left unset.
            if (u != null && u.getId() != null) {
                p1.setUserId(u.getId());
            }
            HttpClientUtil httpClientUtil = new HttpClientUtil();
            ResData res = HttpClientUtil.getAuthWithParams(PersonnelActivity.this,
                    "http://maintenance.example/api/users/has_repair", p1.toString());
            if (res.getCode() != ResData.CODE_SUCCESS) {
                return res;
            }

            List<PersonVO> dataList = parseArray(res.getData(), PersonVO.class);

            ResData resDatas = new ResData(res.getCode(), res.getMessage());
            // The parsed list travels in transSparams rather than transParam, which is where
            // onResult reads it.
            resDatas.setTransSparams(dataList);
            return resDatas;
        }

        @Override
        public void onResult(ResData res) {
            if (res.getCode() != ResData.CODE_SUCCESS) {
                showToast(res.getMessage());
                loadMoreHelper.setLoadMoreEnable(false);
                return;
            }
            List<PersonVO> users = res.getTransSparams();
            // Clears every select flag so that a reload never starts with an old selection.
            if (users != null && users.size() > 0) {
                for (int i = 0; i < users.size(); i++) {
                    users.get(i).setSelect(false);
                }
            }
            // A null list keeps the current rows, while an empty one clears them.
            if (users != null)
                adapter.replaceData(users);
        }
    }
}
