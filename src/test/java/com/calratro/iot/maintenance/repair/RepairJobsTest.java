/*
 * Robolectric tests that log in as a manager or a repairman and reach each repair job through the
 * main screen's Console tab, tiles and dialogs. They check the screens and, in places, the backend
 * store. Orders move from waiting to be taken, to waiting for repair, to repairing, to waiting for
 * verification, and then finished. Because tests change orders and invites, a before-hook copies
 * those records and an after-hook restores them. The private helpers find the right row or dialog
 * only after asynchronous loads have settled. Both the adapter data and the bound views must agree
 * before a row is used.
 */
package com.calratro.iot.maintenance.repair;

import static com.calratro.iot.maintenance.AppTestSupport.consoleView;
import static com.calratro.iot.maintenance.AppTestSupport.follow;
import static com.calratro.iot.maintenance.AppTestSupport.pickDate;
import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calratro.iot.backend.Store;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.repair.AddRepirOrderActivity;
import com.calratro.iot.maintenance.activity.home.repair.OrderDetailsActivity;
import com.calratro.iot.maintenance.activity.home.repair.PersonnelActivity;
import com.calratro.iot.maintenance.activity.home.repair.RefusActivity;
import com.calratro.iot.maintenance.activity.home.repair.RepairHistoryActivity;
import com.calratro.iot.maintenance.activity.home.repair.RepairHistoryDetailsActivity;
import com.calratro.iot.maintenance.activity.home.repair.RepairOrderDetailsActivity;
import com.calratro.iot.maintenance.activity.home.repair.RepairPlanActivity;
import com.calratro.iot.maintenance.activity.home.repair.RepairPlanDetailsActivity;
import com.calratro.iot.maintenance.activity.home.repair.RushRepairActivity;
import com.calratro.iot.maintenance.activity.home.repair.TransferOrderActivity;
import com.calratro.iot.maintenance.activity.home.repair.TurnOrderActivity;
import com.calratro.iot.maintenance.activity.home.repair.WaitingRepairActivity;
import com.calratro.iot.maintenance.activity.home.repair.WebViewActivity;
import com.calratro.iot.maintenance.activity.home.wordorder.WorkOrderOverviewActivity;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.vo.RushCommonVO;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The repair and work-order jobs, each started from the main screen as a user would. */
@RunWith(RobolectricTestRunner.class)
public class RepairJobsTest {

    /**
     * Store paths whose records the jobs change. The index of each path matches the index of its
     * copy in saved, and the after-hook relies on that.
     */
    private static final String[] CHANGED = {"/work_order", "/device_repair", "/message_center/cooperate"};
    /**
     * Copies of the records, one per CHANGED entry in the same order; JUnit 4 makes a new test
     * instance per test method, so this list starts empty for each test.
     */
    private final List<JSONArray> saved = new ArrayList<>();

    @Before
    public void keepTheSeed() throws Exception {
        Store store = AppTestSupport.backend().store();
        for (String path : CHANGED) {
            // Serialising to JSON text and parsing it back yields new objects, so later edits to
            // the live records cannot change the saved copy.
            saved.add(JSON.parseArray(store.records(path).toJSONString()));
        }
    }

    /** The jobs change orders and invites: put back what the seed had, for the tests that count them. */
    @After
    public void putBackTheSeed() throws Exception {
        // twice: a result handled in the first settle may start the next load (the details reload their order)
        AppTestSupport.settle();
        AppTestSupport.settle();
        // Restores the seed only after both settles, so no load started by the test is still
        // changing the store.
        Store store = AppTestSupport.backend().store();
        // Holds the store's monitor while clearing and refilling, so other code synchronizing on
        // the same store does not see a half-restored list.
        synchronized (store) {
            for (int i = 0; i < CHANGED.length; i++) {
                // Clears and refills the list that records returns rather than replacing it, so
                // the store keeps the same list object.
                store.records(CHANGED[i]).clear();
                store.records(CHANGED[i]).addAll(saved.get(i));
            }
        }
    }

    private static MainActivity main(String user, String password) throws Exception {
        // Settles first, so work started by screens of an earlier login finishes before a new main
        // screen opens for this account.
        AppTestSupport.settle();
        return AppTestSupport.openMain(user, password);
    }

    /** The Console tab on the counter tile given (待接单, 待维修, 维修中, 待验证), once its refreshed list shows the device. */
    private static View consoleRow(MainActivity main, int tile, String device) throws Exception {
        AppTestSupport.settle();
        // The analysis radio button switches the main screen to the Console tab.
        main.findViewById(R.id.rbtnAnalysis).performClick();
        // The console view is looked up inside the wait and kept in a one-element array, because a
        // lambda may only capture effectively final locals.
        View[] console = new View[1];
        AppTestSupport.await(() -> (console[0] = consoleView(main)) != null && console[0].findViewById(tile) != null);
        RecyclerView list = console[0].findViewById(R.id.recyclerview);
        // Maps the tile to the state its rows must carry: 0 waiting to be taken, 1 waiting for
        // repair, 2 repairing, 3 waiting for verification. For example, llRepairing gives 2, and a
        // tile not in the list gives -1.
        int state = Arrays.asList(R.id.llWaitingReceivingOrders, R.id.llWaitingRepair, R.id.llRepairing, R.id.llWaitingVerification).indexOf(tile);
        // a refresh asked while another load of the tab runs is dropped: ask again until the list shows the order
        for (int attempt = 0; attempt < 5; attempt++) {
            AppTestSupport.settle();
            console[0].findViewById(tile).performClick();
            AppTestSupport.settle();
            // Each attempt polls for up to two seconds of wall time, advancing the main looper 100
            // ms per step, so five attempts give the order about ten seconds to appear.
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                View row = rowOf(list, device);
                // The row must also carry the tile's state, because right after a click the list
                // can still hold the previous tile's data, where the same device may appear in
                // another state.
                if (row != null && ((DeviceRepairVO) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()
                        .get(list.getChildAdapterPosition(row))).getState() == state) {
                    return row;
                }
            }
        }
        // Reached only when every attempt ran out without a matching row.
        throw new AssertionError(device + " not listed");
    }

    /** The row bound to the order of that device, once the list shows its adapter's data. */
    private static View rowOf(RecyclerView list, String device) {
        // Only laid-out children are searched, so a device scrolled off screen is not found.
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A child being removed has position -1; such children and positions beyond the data
            // are skipped.
            int position = list.getChildAdapterPosition(child);
            // Both the adapter item and the bound text must name the device, so a child still
            // showing old data is not returned.
            if (position >= 0 && position < data.size() && device.equals(((DeviceRepairVO) data.get(position)).getDeviceName())
                    && device.equals(text(child, R.id.tvDeviceName))) {
                return child;
            }
        }
        return null;
    }

    /** Starts the screen that the last one started, as Android would. */

    private static RepairOrderDetailsActivity openOrder(MainActivity main, int tile, String device) throws Exception {
        // Clicks the row's item area, which opens the order details from the main screen.
        consoleRow(main, tile, device).findViewById(R.id.llItem).performClick();
        return follow(main, RepairOrderDetailsActivity.class);
    }

    private static void awaitToast(String text) {
        // Waits for the toast, for results that arrive after a backend call; checks that toast
        // straight away use lastToast directly.
        AppTestSupport.await(() -> text.equals(AppTestSupport.lastToast()));
    }

    /** The last dialog showing that holds the view. */
    private static Dialog shownDialog(int id) {
        // Walks the shown dialogs from newest to oldest and skips dismissed ones, so a closed
        // dialog still in Robolectric's list is not matched.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        // Null when no showing dialog holds the view.
        return null;
    }

    @Test
    public void orderDetailsShowTheOrderAndTheActionsOfItsStateAndRole() throws Exception {
        // The manager opens the order of the control cabinet that waits to be taken.
        RepairOrderDetailsActivity details = openOrder(main("manager01", "Manager@123"), R.id.llWaitingReceivingOrders, "消防控制柜");
        // The position text appears only once the order details have loaded, so the checks below
        // wait for it.
        AppTestSupport.await(() -> "1号楼一层消防控制室".equals(text(details, R.id.tvDevicePosition)));
        assertEquals("消防控制柜", text(details, R.id.tvDeviceType));
        // For a manager, the take section shows the dispatch action, while the start and
        // verification sections stay hidden.
        assertEquals(View.VISIBLE, details.findViewById(R.id.llReceivingOrder).getVisibility());
        assertEquals("派工", text(details, R.id.tvPaiGong));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvPaiGong).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.llStartOrder).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.llVerificationOrder).getVisibility());

        // a repairman may take the order but not dispatch it
        RepairOrderDetailsActivity mine = openOrder(main("repair01", "Repair@123"), R.id.llWaitingReceivingOrders, "消防控制柜");
        AppTestSupport.await(() -> "1号楼一层消防控制室".equals(text(mine, R.id.tvDevicePosition)));
        assertEquals("接单", text(mine, R.id.tvReceivingOrder));
        assertEquals(View.GONE, mine.findViewById(R.id.tvPaiGong).getVisibility());
    }

    @Test
    public void aRepairmanTakesAnOrderStartsTheRushRepairAndSubmitsItsSheet() throws Exception {
        MainActivity main = main("repair01", "Repair@123");
        RepairOrderDetailsActivity details = openOrder(main, R.id.llWaitingReceivingOrders, "消防控制柜");
        // Taking an order asks for confirmation in a dialog before the request is sent.
        details.findViewById(R.id.tvReceivingOrder).performClick();
        shownDialog(R.id.tvSure).findViewById(R.id.tvSure).performClick();
        awaitToast("接单成功");
        // The details screen finishes itself after a successful take.
        assertTrue(details.isFinishing());
        // The taken order now lists under the waiting-for-repair tile, labelled 待处理.
        assertEquals("待处理", text(consoleRow(main, R.id.llWaitingRepair, "消防控制柜"), R.id.tvDataState));

        // the rush order shows its helper; starting it moves it to 维修中
        RepairOrderDetailsActivity rush = openOrder(main, R.id.llWaitingRepair, "1号消防水泵");
        // the repair report's own codes hide the section until the order reloads
        AppTestSupport.settle();
        // The helper section appears only after the order reloads, and its list holds one helper.
        AppTestSupport.await(() -> rush.findViewById(R.id.llPerson).getVisibility() == View.VISIBLE);
        assertEquals(1, ((RecyclerView) rush.findViewById(R.id.recyPerson)).getAdapter().getItemCount());
        // Starting the repair is one tap; the toast confirms the order moved to repairing.
        rush.findViewById(R.id.tvRepairr).performClick();
        awaitToast("订单已开始维修");

        RepairOrderDetailsActivity repairing = openOrder(main, R.id.llRepairing, "1号消防水泵");
        // The end section, which holds the sheet's submit button, shows only for an order that is
        // being repaired.
        AppTestSupport.await(() -> repairing.findViewById(R.id.llEndOrder).getVisibility() == View.VISIBLE);
        repairing.findViewById(R.id.tvSubmit).performClick();
        AddRepirOrderActivity sheet = follow(repairing, AddRepirOrderActivity.class);
        ((EditText) sheet.findViewById(R.id.etSolution)).setText("更换压力开关");
        // With only the solution filled, the sheet is refused at once with the missing-reason
        // toast.
        sheet.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请填写故障原因", AppTestSupport.lastToast());
        ((EditText) sheet.findViewById(R.id.etRepairReason)).setText("压力开关失灵");
        sheet.findViewById(R.id.tvSubmit).performClick();
        awaitToast("服务单已提交");
        // A submitted sheet moves the order to waiting for verification, labelled 待审核.
        assertEquals("待审核", text(consoleRow(main, R.id.llWaitingVerification, "1号消防水泵"), R.id.tvDataState));
    }

    /** A manager opens 派工 on the waiting order of 5层防火卷帘门. */
    private TurnOrderActivity dispatch() throws Exception {
        // Dispatch needs the manager account, because the repairman's details hide the dispatch
        // button.
        MainActivity main = main("manager01", "Manager@123");
        RepairOrderDetailsActivity details = openOrder(main, R.id.llWaitingReceivingOrders, "5层防火卷帘门");
        details.findViewById(R.id.tvPaiGong).performClick();
        return follow(details, TurnOrderActivity.class);
    }

    @Test
    public void aUnitWithoutPeopleToDispatchToIsSaidSo() throws Exception {
        TurnOrderActivity turn = dispatch();
        // Clears the store's list of repair users after the dispatch screen opened, so choosing a
        // unit finds no one.
        AppTestSupport.backend().store().records("/users/has_repair").clear();
        turn.findViewById(R.id.tvUnit).performClick();
        awaitToast("该维保单位下没有负责人");
    }

    @Test
    public void aManagerDispatchesToAPickedRepairmanWhoTransfersItBack() throws Exception {
        TurnOrderActivity turn = dispatch();
        // Completing before anyone is picked gives the same no-person toast that an empty unit
        // gives.
        shadowOf(turn).clickMenuItem(R.id.action_complete);
        assertEquals("该维保单位下没有负责人", AppTestSupport.lastToast());

        turn.findViewById(R.id.tvSelf).performClick();
        PersonnelActivity people = follow(turn, PersonnelActivity.class);
        RecyclerView list = people.findViewById(R.id.recyclerview);
        // The personnel list is expected to lay out three people.
        AppTestSupport.await(() -> list.getChildCount() == 3);
        rowNamed(list, "张维修").findViewById(R.id.llItem).performClick();
        // Completing the personnel screen returns the pick, which the dispatch screen then shows.
        shadowOf(people).clickMenuItem(R.id.action_complete);
        assertEquals("张维修", text(turn, R.id.tvSelf));
        shadowOf(turn).clickMenuItem(R.id.action_complete);
        awaitToast("成功");
        // The dispatch screen finishes itself once the dispatch succeeds.
        assertTrue(turn.isFinishing());

        // The repairman now finds the dispatched order under waiting for repair, with the start
        // section shown.
        MainActivity repairman = main("repair01", "Repair@123");
        RepairOrderDetailsActivity order = openOrder(repairman, R.id.llWaitingRepair, "5层防火卷帘门");
        AppTestSupport.await(() -> order.findViewById(R.id.llStartOrder).getVisibility() == View.VISIBLE);
        order.findViewById(R.id.tvOrder).performClick();
        TransferOrderActivity transfer = follow(order, TransferOrderActivity.class);
        // A transfer without a reason is refused at once with a toast.
        transfer.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请填写转单原因", AppTestSupport.lastToast());
        ((EditText) transfer.findViewById(R.id.etSuggest)).setText("需要专业卷帘门厂家处理");
        transfer.findViewById(R.id.tvSubmit).performClick();
        awaitToast("成功");
        // After the transfer the order waits to be taken again and shows as waiting for dispatch.
        assertEquals("待派工", text(consoleRow(repairman, R.id.llWaitingReceivingOrders, "5层防火卷帘门"), R.id.tvDataState));
    }

    private static View rowNamed(ViewGroup list, String name) {
        // Returns the first laid-out child whose name matches, or null; entries not laid out are
        // not seen, which is why pick scrolls first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tvName))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aFailedVerificationReturnsTheOrderToRepairAndAPassedOneFinishesIt() throws Exception {
        MainActivity main = main("manager01", "Manager@123");
        RepairOrderDetailsActivity details = openOrder(main, R.id.llWaitingVerification, "喷淋末端试水装置");
        AppTestSupport.await(() -> details.findViewById(R.id.llVerificationOrder).getVisibility() == View.VISIBLE);
        // Failing the verification shows the same toast as passing it.
        details.findViewById(R.id.tvVerificationNo).performClick();
        awaitToast("订单已验证");

        // A failed order returns to repairing for the repairman, who must submit a new sheet.
        RepairOrderDetailsActivity again = openOrder(main("repair01", "Repair@123"), R.id.llRepairing, "喷淋末端试水装置");
        AppTestSupport.await(() -> again.findViewById(R.id.llEndOrder).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.tvSubmit).performClick();
        AddRepirOrderActivity sheet = follow(again, AddRepirOrderActivity.class);
        ((EditText) sheet.findViewById(R.id.etRepairReason)).setText("压力表损坏");
        ((EditText) sheet.findViewById(R.id.etSolution)).setText("更换压力表并试水");
        sheet.findViewById(R.id.tvSubmit).performClick();
        awaitToast("服务单已提交");

        RepairOrderDetailsActivity check = openOrder(main("manager01", "Manager@123"), R.id.llWaitingVerification, "喷淋末端试水装置");
        AppTestSupport.await(() -> check.findViewById(R.id.llVerificationOrder).getVisibility() == View.VISIBLE);
        // The second verification passes the order.
        check.findViewById(R.id.tvVerificationOk).performClick();
        awaitToast("订单已验证");
        // Checks the store directly: order record 5005 now holds state 100.
        assertEquals(100, AppTestSupport.backend().store().record("/work_order", "5005").getIntValue("state"));
    }

    @Test
    public void repairHistoryByDateRangeOpensAFinishedOrderWithItsApprovals() throws Exception {
        RepairOrderDetailsActivity details = openOrder(main("repair01", "Repair@123"), R.id.llRepairing, "2号配电柜");
        AppTestSupport.await(() -> "一层配电室".equals(text(details, R.id.tvDevicePosition)));
        // The history menu item of an order's details opens its device's repair history.
        shadowOf(details).clickMenuItem(R.id.action_repair_histoty);
        RepairHistoryActivity history = follow(details, RepairHistoryActivity.class);
        ListView rows = history.findViewById(R.id.listView);
        // Two finished orders are listed before any date is chosen.
        AppTestSupport.await(() -> rows.getAdapter().getCount() == 2);

        history.findViewById(R.id.tvEndTime).performClick();
        // Setting the end date through pickDate leaves one of the two orders.
        pickDate(2025, 2, 15);
        AppTestSupport.await(() -> rows.getAdapter().getCount() == 1);
        history.findViewById(R.id.tvBeginTime).performClick();
        // A begin date later than the chosen end date is refused with a toast.
        pickDate(2025, 3, 1);
        assertEquals("开始时间要不得大于结束时间", AppTestSupport.lastToast());

        // Opens the one order still listed, which shows the approval details of a finished order.
        shadowOf(rows).performItemClick(0);
        RepairOrderDetailsActivity finished = follow(history, RepairOrderDetailsActivity.class);
        AppTestSupport.await(() -> "李班长".equals(text(finished, R.id.tvVerificationName)));
        assertEquals(View.VISIBLE, finished.findViewById(R.id.llverificationInfo).getVisibility());
        assertEquals("通过", text(finished, R.id.tvExamineType));
        assertEquals("王经理", text(finished, R.id.tvEvaluateName));
        // The history menu item of the finished order opens its process steps, which must number
        // at least three.
        shadowOf(finished).clickMenuItem(R.id.action_histoty);
        RepairHistoryDetailsActivity steps = follow(finished, RepairHistoryDetailsActivity.class);
        assertTrue(((RecyclerView) steps.findViewById(R.id.recyclerview)).getAdapter().getItemCount() >= 3);
    }

    @Test
    public void cooperationInvitesAreAgreedOrRefusedAndNotOfferedAgain() throws Exception {
        MainActivity main = main("manager01", "Manager@123");
        // On login the manager is shown a dialog for a pending cooperation invite; it must name
        // the first pump.
        AppTestSupport.await(() -> shownDialog(R.id.tvDetails) != null);
        assertEquals("1号消防水泵", text(shownDialog(R.id.tvDetails).getWindow().getDecorView(), R.id.tvName));
        shownDialog(R.id.tvDetails).findViewById(R.id.tvDetails).performClick();
        OrderDetailsActivity invite = follow(main, OrderDetailsActivity.class);
        invite.findViewById(R.id.tvAgree).performClick();
        // Agreeing finishes the invite screen.
        AppTestSupport.await(invite::isFinishing);

        MainActivity next = main("manager01", "Manager@123");
        // The next login offers the other pending invite.
        AppTestSupport.await(() -> shownDialog(R.id.tvDetails) != null && "排烟风机".equals(text(shownDialog(R.id.tvDetails).getWindow().getDecorView(), R.id.tvName)));
        shownDialog(R.id.tvDetails).findViewById(R.id.tvDetails).performClick();
        OrderDetailsActivity second = follow(next, OrderDetailsActivity.class);
        second.findViewById(R.id.tvRefuse).performClick();
        RefusActivity refuse = follow(second, RefusActivity.class);
        // Refusing needs a reason; without one the screen is refused with a toast at once.
        refuse.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请填写拒绝原因", AppTestSupport.lastToast());
        ((EditText) refuse.findViewById(R.id.etReason)).setText("当日另有抢修任务");
        refuse.findViewById(R.id.tvSubmit).performClick();
        awaitToast("已拒绝协作");

        // A third login, once settled, shows no invite dialog, because both invites have been
        // answered.
        main("manager01", "Manager@123");
        AppTestSupport.settle();
        assertNull(shownDialog(R.id.tvDetails));
    }

    @Test
    public void allRepairOrdersTileListsTheReportsOfAPickedUnit() throws Exception {
        MainActivity main = main("repair01", "Repair@123");
        main.findViewById(R.id.llRepairAllOrder).performClick();
        WaitingRepairActivity all = follow(main, WaitingRepairActivity.class);
        RecyclerView rows = all.findViewById(R.id.recyclerview);
        // Waits until the adapter data and the bound row both show the cabinet.
        AppTestSupport.await(() -> rowOf(rows, "消防控制柜") != null);
        assertEquals("待派工", text(rowOf(rows, "消防控制柜"), R.id.tvDataState));

        all.findViewById(R.id.llSelectCompany).performClick();
        // The unit picker is the shown dialog holding a view with id recyclerView.
        AppTestSupport.await(() -> shownDialog(R.id.recyclerView) != null);
        Dialog picker = shownDialog(R.id.recyclerView);
        RecyclerView units = picker.findViewById(R.id.recyclerView);
        View[] unit = new View[1];
        // The wait keeps the found row in a one-element array, so the lambda can set it.
        AppTestSupport.await(() -> (unit[0] = unitNamed(units, "滨江花园小区")) != null);
        unit[0].performClick();
        picker.findViewById(R.id.tvSure).performClick();
        // The chosen unit's name is shown on the list screen.
        assertEquals("滨江花园小区", text(all, R.id.tvCompanyName));
        // 消防控制柜 and the rush order 1号消防水泵, which waits for repair as its order does
        AppTestSupport.await(() -> "2".equals(text(all, R.id.tvCount)) && rowOf(rows, "1号消防水泵") != null);
        // The rush order is listed as waiting for repair, and its row opens the order details.
        assertEquals("待维修", text(rowOf(rows, "1号消防水泵"), R.id.tvDataState));
        rowOf(rows, "1号消防水泵").findViewById(R.id.llItem).performClick();
        follow(all, RepairOrderDetailsActivity.class);
    }

    private static View unitNamed(ViewGroup units, String name) {
        // Assumes each row is a ViewGroup whose first child is a TextView; a row of another shape
        // throws ClassCastException.
        for (int i = 0; i < units.getChildCount(); i++) {
            View row = units.getChildAt(i);
            if (name.equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void rushRepairPicksADeviceAndARepairmanAndSubmits() throws Exception {
        MainActivity main = main("repair01", "Repair@123");
        main.findViewById(R.id.llRushRepair).performClick();
        RushRepairActivity rush = follow(main, RushRepairActivity.class);
        // Submitting without a device is refused at once.
        rush.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请选择设备", AppTestSupport.lastToast());

        // rel2 opens the device picker and rel3 the handler picker.
        pick(rush, R.id.rel2, "2号喷淋泵");
        assertEquals("2号喷淋泵", text(rush, R.id.tvDeviceName));
        pick(rush, R.id.rel3, "李班长");
        assertEquals("李班长", text(rush, R.id.tvHandler));
        ((EditText) rush.findViewById(R.id.etContent)).setText("喷淋泵无法启动");
        rush.findViewById(R.id.tvSubmit).performClick();
        awaitToast("抢修工单已提交");

        // the pump's project counts it: 5001, the planned repair 5011 and now this order wait for repair
        MainActivity home = main("manager01", "Manager@123");
        // The manager's home screen must show the pump's project and a waiting-for-repair count of
        // 3.
        AppTestSupport.await(() -> "滨江花园小区".equals(text(home, R.id.tvOrgName)) && "3".equals(text(home, R.id.tvDaiChuLi)));
    }

    @Test
    public void aRepairPlansPdfAttachmentOpensInTheAppsOwnPdfPage() throws Exception {
        MainActivity main = main("repair01", "Repair@123");
        main.findViewById(R.id.llRepair).performClick();
        RepairPlanActivity plans = follow(main, RepairPlanActivity.class);
        RecyclerView rows = plans.findViewById(R.id.recyclerview);
        // The plan list lays out two plans in an order the test does not rely on; the pump plan is
        // chosen by its type text.
        AppTestSupport.await(() -> rows.getChildCount() == 2);
        View pump = "消防水泵".equals(text(rows.getChildAt(0), R.id.tvDeviceTypeName)) ? rows.getChildAt(0) : rows.getChildAt(1);
        pump.findViewById(R.id.llItem).performClick();
        RepairPlanDetailsActivity details = follow(plans, RepairPlanDetailsActivity.class);
        assertEquals("压力不足", text(details, R.id.tvFaultType));
        // Tapping the attachment name opens the in-app viewer.
        details.findViewById(R.id.tvFileName).performClick();

        WebViewActivity viewer = follow(details, WebViewActivity.class);
        // The viewer loads the app's own asset page, with the attachment's URL placed after the
        // "?".
        assertEquals("file:///android_asset/pdf/index.html?http://files.example/plans/fire-pump-pressure.pdf",
                shadowOf((WebView) viewer.findViewById(R.id.wvContent)).getLastLoadedUrl());
        // the page ships with the app and shows the file named after its "?"
        try (InputStream page = viewer.getAssets().open("pdf/index.html")) {
            // The page must read location.search, which is where that URL is passed.
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("location.search"));
        }
    }

    /** Opens the rush picker of a row, picks the named entry (scrolled to) and confirms. */
    private static void pick(Activity rush, int row, String name) {
        // Opens the picker of the given row; the picker is the shown dialog holding a
        // recyclerview.
        rush.findViewById(row).performClick();
        Dialog picker = shownDialog(R.id.recyclerview);
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // On each poll, scrolls to every entry with the name so its row gets laid out; the wait
        // ends once rowNamed sees that row.
        AppTestSupport.await(() -> {
            List<?> entries = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int i = 0; i < entries.size(); i++) {
                if (name.equals(((RushCommonVO) entries.get(i)).getName())) {
                    list.scrollToPosition(i);
                }
            }
            return rowNamed(list, name) != null;
        });
        rowNamed(list, name).findViewById(R.id.llItem).performClick();
        // Confirming closes the picker and puts the choice on the rush screen.
        picker.findViewById(R.id.tvSure).performClick();
    }

    @Test
    public void theHomeCounterOpensTheOverviewOfItsStateForTheProject() throws Exception {
        MainActivity home = main("manager01", "Manager@123");
        // Waits for the first project's counters, where one order waits to be taken.
        AppTestSupport.await(() -> "滨江花园小区".equals(text(home, R.id.tvOrgName)) && "1".equals(text(home, R.id.tvDaiJieDan)));
        // Expands the home panel, so the counter that opens the overview can be clicked.
        home.findViewById(R.id.ivOpen).performClick();
        home.findViewById(R.id.llDai).performClick();
        WorkOrderOverviewActivity overview = follow(home, WorkOrderOverviewActivity.class);
        RecyclerView rows = overview.findViewById(R.id.recyclerview);
        // Waits until the adapter holds one item and that item is laid out, so getChildAt(0) is
        // bound.
        AppTestSupport.await(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        assertEquals("消防控制柜", text(rows.getChildAt(0), R.id.tvPlanName));
    }

    @Test
    public void theCountersAreCountedFromTheOrders() throws Exception {
        MainActivity main = main("repair01", "Repair@123");
        // The counters are read from the tab's container view.
        View tab = main.findViewById(R.id.fl);
        // Opening the Console through consoleRow waits until the tab has loaded before its
        // counters are read.
        consoleRow(main, R.id.llWaitingReceivingOrders, "消防控制柜");
        AppTestSupport.await(() -> "2".equals(text(tab, R.id.tvWaitingReceivingOrders)) && "2".equals(text(tab, R.id.tvWaitingRepair)));
        RepairOrderDetailsActivity details = openOrder(main, R.id.llWaitingReceivingOrders, "消防控制柜");
        details.findViewById(R.id.tvReceivingOrder).performClick();
        shownDialog(R.id.tvSure).findViewById(R.id.tvSure).performClick();
        awaitToast("接单成功");

        // Clicking a tile refreshes the tab. After the take, the waiting-to-be-taken count falls
        // from 2 to 1 and the waiting-for-repair count rises from 2 to 3.
        main.findViewById(R.id.llWaitingRepair).performClick();
        AppTestSupport.await(() -> "1".equals(text(tab, R.id.tvWaitingReceivingOrders)) && "3".equals(text(tab, R.id.tvWaitingRepair)));
        assertEquals("5", text(tab, R.id.tvRepairCount));

        // the Home map counts the first project's orders: 滨江花园小区 has 5001, the planned repair 5011 and now 5003 waiting for repair,
        // and in its total also the finished order 5021 (the devices seed's repair history)
        MainActivity home = main("manager01", "Manager@123");
        AppTestSupport.await(() -> "滨江花园小区".equals(text(home, R.id.tvOrgName)) && "3".equals(text(home, R.id.tvDaiChuLi)));
        // No order of that project waits to be taken, and its total counts all four orders, the
        // finished one included.
        assertEquals("0", text(home, R.id.tvDaiJieDan));
        assertEquals("4", text(home, R.id.tvOrderTotal));
    }
}
