package com.calratro.iot.maintenance.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.PatrolStandardValueActivity;
import com.calratro.iot.maintenance.activity.home.imppartmanager.ImPartManagerActivity;
import com.calratro.iot.maintenance.activity.home.repair.RepairHistoryActivity;
import com.calratro.iot.maintenance.activity.home.wordorder.WorkOrderOverviewActivity;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.ImportantPartVo;
import com.calratro.iot.maintenance.vo.PatrolRecordVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The stand-in's generic rules as the screens reach them: filters (time range, "all", name) and the answer for a path it doesn't hold. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /**
     * Builds an insertion-ordered JSONObject from alternating keys and values. An odd number of
     * arguments overruns the array on the last key.
     */
    private static JSONObject record(String... fields) {
        JSONObject record = new JSONObject(true);
        for (int i = 0; i < fields.length; i += 2) {
            record.put(fields[i], fields[i + 1]);
        }
        return record;
    }

    @Test
    public void repairHistoryShowsOnlyTheOrdersCreatedInThePickedDays() throws Exception {
        AppTestSupport.loginAs("repair01", "Repair@123");
        // Times are parsed in the JVM's default time zone, and createTime is stored as epoch
        // milliseconds.
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        for (String[] order : new String[][] {{"赵报修", "2020-03-05 10:00"}, {"钱报修", "2020-03-20 10:00"}}) {
            JSONObject finished = record("handleOrgId", "1001", "state", "100", "initiatorName", order[0]);
            finished.put("createTime", minute.parse(order[1]).getTime());
            AppTestSupport.backend().store().add("/api/work_order", finished);
        }
        RepairHistoryActivity history = Robolectric.buildActivity(RepairHistoryActivity.class).setup().get();
        ListView rows = history.findViewById(R.id.listView);
        ((TextView) history.findViewById(R.id.tvBeginTime)).setText("2020-03-01");
        ((TextView) history.findViewById(R.id.tvEndTime)).setText("2020-03-10");
        AppTestSupport.await(() -> {
            // onRefresh is issued again on every poll, so a load started before the dates were set
            // cannot leave the list stale.
            history.onRefresh();
            return rows.getAdapter().getCount() == 1;
        });
        ListAdapter shown = rows.getAdapter();
        // getView with a null convertView builds the first row, whose reportUser must name the
        // order inside the range.
        assertEquals("赵报修", ((TextView) shown.getView(0, null, rows).findViewById(R.id.reportUser)).getText().toString());
    }

    @Test
    public void orderOverviewShowsEveryStateForAllAndOneStateWhenPicked() throws Exception {
        AppTestSupport.loginAs("manager01", "Manager@123");
        for (String[] order : new String[][] {{"0", "屋顶稳压泵"}, {"100", "地下室排污泵"}}) {
            JSONObject fields = record("handleOrgId", "1001", "state", order[0], "deviceName", order[1]);
            // Both orders share one createTime, so only their state separates them.
            fields.put("createTime", 1742261400000L);
            AppTestSupport.backend().store().add("/api/work_order", fields);
        }
        // The "all" tab must list both orders, whatever their state.
        Intent all = new Intent().putExtra("key_tab_id", "all").putExtra("key_type", "index");
        WorkOrderOverviewActivity overview = Robolectric.buildActivity(WorkOrderOverviewActivity.class, all).setup().get();
        RecyclerView rows = overview.findViewById(R.id.recyclerview);
        AppTestSupport.await(() -> devices(rows).containsAll(Arrays.asList("屋顶稳压泵", "地下室排污泵")));

        AppTestSupport.await(() -> {
            // Picking 已完成 is repeated until the state-0 pump drops out; the order stored with
            // state 100 must remain.
            overview.onItemSelected("已完成");
            return !devices(rows).contains("屋顶稳压泵");
        });
        assertTrue(devices(rows).contains("地下室排污泵"));
    }

    private static List<String> devices(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        // The adapter's data list is read directly, and each element is cast to DeviceRepairVO.
        for (Object order : ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) {
            names.add(((DeviceRepairVO) order).getDeviceName());
        }
        return names;
    }

    @Test
    public void partSearchShowsThePartsWhoseNameHoldsTheWords() throws Exception {
        AppTestSupport.loginAs("repair01", "Repair@123");
        AppTestSupport.backend().store().add("/rmaw/important_parts", record("rmOrgId", "1001", "name", "2号配电房"));
        AppTestSupport.backend().store().add("/rmaw/important_parts", record("rmOrgId", "1001", "name", "屋顶水箱间"));
        ImPartManagerActivity parts = Robolectric.buildActivity(ImPartManagerActivity.class).setup().get();
        RecyclerView rows = parts.findViewById(R.id.recyclerview);
        // Waits for the unfiltered list first, so the later disappearance of 屋顶水箱间 proves the
        // search did it.
        AppTestSupport.await(() -> names(rows).contains("屋顶水箱间"));

        ((EditText) parts.findViewById(R.id.etSearch)).setText("配电");
        parts.findViewById(R.id.btnSearch).performClick();
        AppTestSupport.await(() -> !names(rows).contains("屋顶水箱间"));
        assertTrue(names(rows).contains("2号配电房"));
        // Every row left must hold the words, and a failing name is used as the assert message.
        for (String name : names(rows)) {
            assertTrue(name, name.contains("配电"));
        }
    }

    private static List<String> names(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        for (Object part : ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) {
            names.add(((ImportantPartVo) part).getName());
        }
        return names;
    }

    @Test
    public void valuesOfARecordTheServerDoesNotHoldShowItsError() throws Exception {
        AppTestSupport.loginAs("repair01", "Repair@123");
        PatrolRecordVO unknown = new PatrolRecordVO();
        unknown.setId("9199");
        Intent intent = new Intent().putExtra("extra_data", unknown);
        Robolectric.buildActivity(PatrolStandardValueActivity.class, intent).setup();
        AppTestSupport.await(() -> AppTestSupport.lastToast() != null);
        assertEquals("资源不存在：/patrol_records/values/9199", AppTestSupport.lastToast());
    }
}
