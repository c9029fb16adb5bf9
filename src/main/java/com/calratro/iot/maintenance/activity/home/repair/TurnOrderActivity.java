/*
 * Assigns a repair order to a handling organisation and user, then sends the dispatch request when
 * the toolbar's complete item is tapped. The handler is chosen in one of two ways. Tapping the
 * unit view loads the first repair person of an organisation from the server. Tapping the self
 * view opens PersonnelActivity, and its choice comes back as a sticky PersonSelectEvent. Whichever
 * result arrives last sets handleOrgId and handleUserId. EventBus registration happens in
 * initToolbar and unregistration in onDestroy. A successful dispatch sets result 120, posts
 * NamedCount("ORDERUP") and finishes.
 */
package com.calratro.iot.maintenance.activity.home.repair;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.base.BaseCompatActivity;
import com.calratro.iot.maintenance.event.NamedCount;
import com.calratro.iot.maintenance.event.PersonSelectEvent;
import com.calratro.iot.maintenance.task.GenericTaskRunner;
import com.calratro.iot.maintenance.task.LoadCallback;
import com.calratro.iot.maintenance.util.http.HttpClientUtil;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.PersonVO;
import com.calratro.iot.maintenance.vo.ResData;
import com.calratro.iot.maintenance.vo.params.DeviceRepairParams;
import com.calratro.iot.maintenance.vo.params.TurnParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import android.view.Window;

/**
 * 派工页
 *
 */
public class TurnOrderActivity extends BaseCompatActivity implements View.OnClickListener {

    private String orderId;
    /**
     * Used as the organisation id for the person lookup; when it is blank, the lookup uses the org
     * id of deviceRepair.
     */
    private String extraCode;
    private String handleOrgId; // 转单单位ID
    private String handleUserId;//转单操作人ID
    private PersonVO person;
    /**
     * Both tasks are created on first use and reused; their callbacks read the activity's fields
     * when they run.
     */
    private GenericTaskRunner personTask, dispatchTask;
    private DeviceRepairVO deviceRepair;

    private TextView unitView;
    private TextView selfView;

    private void dispatchOrder() {
        // Dispatch needs both a handling org and a user from either selection path; otherwise it
        // only shows a toast.
        if (StringUtils.isNotBlank(handleOrgId)
                && StringUtils.isNotBlank(handleUserId)) {
            if (dispatchTask == null) {
                dispatchTask = new GenericTaskRunner(new LoadCallback<ResData>() {
                    @Override
                    public ResData load() {
                        TurnParams params = new TurnParams();
                        if (StringUtils.isNotBlank(orderId)) {
                            params.setId(orderId);
                        }
                        // Set after orderId, so deviceRepair's id wins when both are present.
                        if (deviceRepair != null && StringUtils.isNotBlank(deviceRepair.getId())) {
                            params.setId(deviceRepair.getId());
                        }
                        if (StringUtils.isNotBlank(handleOrgId)) {
                            params.setHandleOrgId(handleOrgId);
                        }
                        if (StringUtils.isNotBlank(handleUserId)) {
                            params.setHandleUser(handleUserId);
                        }
                        return HttpClientUtil.sendAuthForm(TurnOrderActivity.this, "http://iot.example/api/work_order/dispatch", params.toString(), false);
                    }

                    @Override
                    public void onResult(ResData data) {
                        if (data.getCode() != ResData.CODE_SUCCESS) {
                            showToast(data.getMessage());
                        } else {
                            showToast(data.getMessage());
                            setResult(120, new Intent());
                            EventBus.getDefault().post(new NamedCount("ORDERUP"));
                            finish();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }

            dispatchTask.execute();

        } else {
            showToast("该维保单位下没有负责人");
        }
    }

    private void initData() {
        setTitle("派工");
        Intent intent = getIntent();
        if (intent.hasExtra("extra_data")) {
            orderId = intent.getStringExtra("extra_data");
        }
        if (intent.hasExtra("extra_code")) {
            extraCode = intent.getStringExtra("extra_code");
        }
        if (intent.hasExtra("extra_datas")) {
            deviceRepair = (DeviceRepairVO) intent.getSerializableExtra("extra_datas");
        }

    }


    private void loadRepairPerson() {
        if (personTask == null) {
            personTask = new GenericTaskRunner(new LoadCallback<ResData>() {
                @Override
                public ResData load() {
                    final DeviceRepairParams params = new DeviceRepairParams();
                    if (StringUtils.isNotBlank(extraCode)) {
                        params.setOrgId(extraCode);
                    } else {
                        // Fallback when no extra code was passed: the order's own org id is used.
                        params.setOrgId(deviceRepair.getOrgId());
                    }
                    // Asks for one page of up to 500 users, but only the first entry is used
                    // below.
                    params.setCurrentPage("1");
                    params.setPageSize("500");
                    return HttpClientUtil.getAuthWithParams(TurnOrderActivity.this, "http://iot.example/api/users/has_repair", params.toString());
                }

                @Override
                public void onResult(ResData data) {
                    if (data.getCode() != ResData.CODE_SUCCESS) {
                        showToast(data.getMessage());
                    } else {
                        List<PersonVO> persons = parseArray(data.getData(), PersonVO.class);
                        if (persons == null || persons.isEmpty()) {
                            showToast("该维保单位下没有负责人");
                            return;
                        }
                        // Takes the first listed person, and its org and user ids replace any
                        // earlier choice from the personnel page.
                        person = persons.get(0);
                        unitView.setText(person.getOrgName());
                        handleOrgId = person.getOrgId();
                        handleUserId = person.getUserId();
                        unitView.setTextColor(Color.parseColor("#4A90E2"));

                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }
        personTask.execute();
    }

    /**
     * Passes the clicked view id as "extra_code", type 1 and card id "0"; the result returns
     * through messageEvent instead of onActivityResult.
     */
    private void openPersonnelPage(int id) {
        Intent intent = new Intent(this, PersonnelActivity.class);
        intent.putExtra("extra_code", id);
        intent.putExtra("extra_type", 1);
        intent.putExtra("extra_cardid", "0");
        startActivity(intent);
    }


    /**
     * Being sticky, an event posted before registration is still delivered when register runs; the
     * main thread is needed because the handler updates views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void messageEvent(PersonSelectEvent event) {
        // Events of other types are ignored.
        if (event.type.equals("PERSONNEL")) {
            if (StringUtils.isNotBlank(event.label)) {
                selfView.setText(event.label);
            } else {
                selfView.setText("自行维保");
            }
            // Overwrites any ids set by an earlier unit lookup.
            handleUserId = event.userId;
            handleOrgId = event.orgId;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvUnit:
                // The lookup is asynchronous, so the unit label and ids update only when onResult
                // runs.
                loadRepairPerson();
                selfView.setText("自行维保");
                break;
            case R.id.tvSelf:
                openPersonnelPage(view.getId());
                // Resets the unit label and colour, but ids from an earlier unit lookup stay set
                // until a PersonSelectEvent replaces them.
                unitView.setText("业主单位");
                unitView.setTextColor(Color.parseColor("#333333"));
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowMode(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_turn_order);
        initToolbar(true);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initToolbar.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The complete item comes from the menu returned by getMenuResId.
        if (id == R.id.action_complete) {
            dispatchOrder();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * No fields of this activity are saved or restored; a recreated screen rereads only the intent
     * extras.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_complete;
    }


    @Override
    protected void initToolbar(boolean returnable) {
        super.initToolbar(returnable);
        unitView = findViewById(R.id.tvUnit);
        selfView = findViewById(R.id.tvSelf);
        unitView.setOnClickListener(this);
        selfView.setOnClickListener(this);
        // Registered after both views are bound, so a sticky event delivered right away can safely
        // update selfView.
        EventBus.getDefault().register(this);
    }
}
