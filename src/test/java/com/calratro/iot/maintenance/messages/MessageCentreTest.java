/*
 * Drives the message centre the way a user would, from the toolbar entry through the untreated and
 * handled pages into the detail, repair, agreement and graph screens, and checks both the screen
 * and the records in the backend store. Every centre that openCentre builds is kept in the static
 * OPENED list, and leaveCentres tears them all down after each test, including tests in
 * WorkOrderMessagesTest that borrow these helpers. The tall screen set in @Config lets the head
 * and list rows be laid out as children, because count, row and tapHead only see laid-out
 * children.
 */
package com.calratro.iot.maintenance.messages;

import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.calratro.iot.backend.Store;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.device.GraphScreenActivity;
import com.calratro.iot.maintenance.activity.message.DeviceMsgDetailActivity;
import com.calratro.iot.maintenance.activity.message.RepairsActivity;
import com.calratro.iot.maintenance.msg.MsgActivity;
import com.calratro.iot.maintenance.msg.UnsubscribeAgreementActivity;
import com.calratro.iot.maintenance.msg.center.MessageFragment;
import com.calratro.iot.maintenance.msg.center.MessageListFragment;
import com.calratro.iot.maintenance.msg.position.InstallPositionActivity;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.widget.SearchEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;

import lecho.lib.hellocharts.view.LineChartView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Message centre: counts match the untreated lists; an alarm resolved or reported for repair, or a warning reported false, in its detail, or a fault unsubscribed, leaves them; an alarm's 119 call is reported. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MessageCentreTest {

    /** Logs in, opens the main screen and taps the toolbar's message centre. */
    static MsgActivity openCentre() throws Exception {
        // Logs in as the repair account, whose password the switch test later enters in the
        // control-password dialog.
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        shadowOf(main).clickMenuItem(R.id.action_message_center);
        // Clicking the menu item only records the started intent, so the centre is built from that
        // intent to check what the main screen launched.
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<MsgActivity> centre = Robolectric.buildActivity(MsgActivity.class, next).setup();
        // Registering the controller here is what lets the @After step destroy it; a centre left
        // alive would keep its pages listening during the next test.
        OPENED.add(centre);
        return centre.get();
    }

    /**
     * Shared by every test in the run and emptied only by leaveCentres, so a test class that opens
     * centres must call leaveCentres after each test.
     */
    private static final List<ActivityController<MsgActivity>> OPENED = new ArrayList<>();

    /** Leaves the message centres a test opened, so that they and their pages stop listening to the next test's events. */
    static void leaveCentres() {
        for (ActivityController<MsgActivity> centre : OPENED) {
            // Steps the centre back through its lifecycle in order, pause then stop then destroy,
            // as a real finish would.
            centre.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** The count shown on a type head (报警 0, 预警 1, 提醒 2, 隐患 3, 离线 4, 故障 5). */
    static String count(MsgActivity centre, int head) {
        // Reads the count label of the head at that position; getChildAt returns null for a head
        // that is not laid out, and text is then given a null view.
        return text(((RecyclerView) centre.findViewById(R.id.recyTabHead)).getChildAt(head), R.id.tvNumber);
    }

    /** Waits for the 报警 list and its count, which agree, and answers how many alarms there are. */
    private static int alarmsShown(MsgActivity centre, RecyclerView alarms) {
        // All three conditions must hold at once: the list is not empty, its size equals the 报警
        // count, and its first item has msgTypeFlag "1", so a list still holding another head's
        // data does not pass.
        AppTestSupport.await(() -> items(alarms) > 0 && String.valueOf(items(alarms)).equals(count(centre, 0))
                && ((NotifiesVO) ((BaseQuickAdapter<?, ?>) alarms.getAdapter()).getData().get(0)).getMsgTypeFlag().equals("1"));
        return items(alarms);
    }

    static int items(RecyclerView list) {
        // Counts the adapter's data rather than the laid-out rows, so items off screen are counted
        // too.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The row of the untreated list that shows that device, or null. */
    private static View row(RecyclerView list, String device) {
        // Only laid-out rows are searched, so a device whose row is not laid out also gives null,
        // the same result as a device that is absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvDevice);
            if (name != null && device.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Clicks the rlItem inside the head rather than the head's root view.
     */
    static void tapHead(MsgActivity centre, int head) {
        ((RecyclerView) centre.findViewById(R.id.recyTabHead)).getChildAt(head).findViewById(R.id.rlItem).performClick();
    }

    static RecyclerView untreated(MsgActivity centre) {
        // Finds the page by its class rather than by a tag or position; get() throws
        // NoSuchElementException if no MessageFragment is attached yet.
        MessageFragment page = (MessageFragment) centre.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageFragment).findFirst().get();
        return page.getView().findViewById(R.id.recyclerview);
    }

    /**
     * Turns the pager to its second page before looking the handled list up, so that list is the
     * page on show when the test filters it.
     */
    static ListView handled(MsgActivity centre) {
        ((ViewPager) centre.findViewById(R.id.viewpager)).setCurrentItem(1);
        MessageListFragment page = (MessageListFragment) centre.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageListFragment).findFirst().get();
        return page.getView().findViewById(R.id.listView);
    }

    @After
    public void settle() throws Exception {
        // Destroys the centres first, so they stop listening before AppTestSupport.settle runs.
        leaveCentres();
        AppTestSupport.settle();
    }

    @Test
    public void resolvedAlarmLeavesTheUntreatedListAndShowsAsHandledToday() throws Exception {
        MsgActivity centre = openCentre();
        RecyclerView alarms = untreated(centre);
        // Keeps the alarm count from before the action, so the later wait can expect exactly one
        // fewer.
        int before = alarmsShown(centre, alarms);
        row(alarms, "1号消防水泵").findViewById(R.id.tvDetail).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(DeviceMsgDetailActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not start the detail screen by itself, so it is built from the captured
        // intent and set up by hand.
        DeviceMsgDetailActivity detail = Robolectric.buildActivity(DeviceMsgDetailActivity.class, next).setup().get();
        RecyclerView readings = detail.findViewById(R.id.recyclerView);
        AppTestSupport.await(() -> readings.getChildCount() == 1);
        assertEquals("出口压力", text(readings.getChildAt(0), R.id.tvPointName));
        // This device's detail has one reading, so the select-all label carries 1.
        assertEquals("全选（1）", text(detail.getWindow().getDecorView(), R.id.tvAll));

        // Selecting all readings before 已解决; the submission only happens after the selection.
        detail.findViewById(R.id.tvAll).performClick();
        detail.findViewById(R.id.tvHasSolve).performClick();
        AppTestSupport.await(() -> "提交成功！".equals(AppTestSupport.lastToast()) && detail.isFinishing());

        // With, say, 4 alarms before, this waits for the head to read "3" and the adapter to hold
        // 3 items, both at once.
        AppTestSupport.await(() -> String.valueOf(before - 1).equals(count(centre, 0)) && items(alarms) == before - 1);
        assertNull(row(alarms, "1号消防水泵"));
        ListView records = handled(centre);
        pickDevice(centre, "1号消防水泵");
        // Waits for both the adapter count and the laid-out rows, because the button clicked next
        // belongs to a laid-out row.
        AppTestSupport.await(() -> records.getAdapter().getCount() == 1 && records.getChildCount() == 1);
        assertEquals("1号消防水泵出口压力告警", ((NotifiesVO) records.getAdapter().getItem(0)).getTitle());
        records.getChildAt(0).findViewById(R.id.btnPosition).performClick();
        // A one-element array because a lambda may only capture effectively final locals; the wait
        // condition stores the intent it finds in the array.
        Intent[] map = new Intent[1];
        AppTestSupport.await(() -> (map[0] = shadowOf(centre).getNextStartedActivity()) != null);
        assertEquals(InstallPositionActivity.class.getName(), map[0].getComponent().getClassName());
        // Picking a device without handled messages empties the filtered list, which shows the
        // filter follows the picked device.
        pickDevice(centre, "2号喷淋泵");
        AppTestSupport.await(() -> records.getAdapter().getCount() == 0);
    }

    /** Searches the devices (empty text: all) and picks one in the menu that drops down. */
    private static void pickDevice(MsgActivity centre, String name) {
        SearchEditText search = centre.findViewById(R.id.edtSearch);
        // Empty search text lists every device in the menu, so any name can then be picked.
        search.setText("");
        // Calls the editor action directly with IME_ACTION_SEARCH, as the keyboard's search key
        // would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView[] menu = new RecyclerView[1];
        AppTestSupport.await(() -> {
            PopupWindow popup = shadowOf(centre.getApplication()).getLatestPopupWindow();
            // The popup may not exist yet or may be hidden, and either case gives null so the wait
            // keeps polling.
            menu[0] = popup == null || !popup.isShowing() ? null : popup.getContentView().findViewById(R.id.recyclerView);
            // More than one laid-out item is required, so a menu that holds only a single device
            // is not accepted.
            return menu[0] != null && menu[0].getChildCount() > 1;
        });
        for (int i = 0; i < menu[0].getChildCount(); i++) {
            TextView item = menu[0].getChildAt(i).findViewById(R.id.tv_menu_item);
            if (name.equals(item.getText().toString())) {
                item.performClick();
                return;
            }
        }
        // Reached only when no laid-out menu item has that exact name, and it fails the test.
        throw new AssertionError(name + " not in the device menu");
    }

    @Test
    public void falseWarningWithShieldDaysNeedsTheAgreementAndLeavesTheList() throws Exception {
        MsgActivity centre = openCentre();
        RecyclerView warnings = untreated(centre);
        // Waits on the 预警 count before tapping its head, so the tap lands after the heads are
        // loaded.
        AppTestSupport.await(() -> "1".equals(count(centre, 1)) && warnings.getChildCount() > 0);
        tapHead(centre, 1);
        AppTestSupport.await(() -> warnings.getChildCount() == 1 && row(warnings, "2号变压器") != null);
        row(warnings, "2号变压器").findViewById(R.id.tvDetail).performClick();
        DeviceMsgDetailActivity detail = Robolectric.buildActivity(DeviceMsgDetailActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        RecyclerView readings = detail.findViewById(R.id.recyclerView);
        AppTestSupport.await(() -> readings.getChildCount() == 1);

        detail.findViewById(R.id.tvAll).performClick();
        detail.findViewById(R.id.tvFalse).performClick();
        // The latest dialog at this point is the shield-days dialog that 误报 opened.
        Dialog days = ShadowDialog.getLatestDialog();
        ((CompoundButton) days.findViewById(R.id.ckbSelectDay)).setChecked(true);
        ((RadioButton) days.findViewById(R.id.rbSevenDay)).setChecked(true);
        // Confirming the days opens the agreement dialog, which becomes the latest one.
        days.findViewById(R.id.btnOk).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Pressing OK with the agreement unchecked must be refused with a toast and must submit
        // nothing.
        agreement.findViewById(R.id.btnOk).performClick();
        assertEquals("请勾选我已阅读本协议", AppTestSupport.lastToast());
        ((CompoundButton) agreement.findViewById(R.id.ckbChecked)).setChecked(true);
        agreement.findViewById(R.id.btnOk).performClick();
        AppTestSupport.await(() -> "提交成功！".equals(AppTestSupport.lastToast()) && detail.isFinishing());

        AppTestSupport.await(() -> "0".equals(count(centre, 1)) && items(warnings) == 0);
        // The event record 8202 backs the 2号变压器 warning; state, endTime and blockFlag carry the
        // false report, the seven days chosen above and the shielding.
        JSONObject record = AppTestSupport.backend().store().record("/message_center/event_record", "8202");
        assertEquals("1", record.getString("state"));
        assertEquals("7", record.getString("endTime"));
        assertEquals("1", record.getString("blockFlag"));
    }

    @Test
    public void unsubscribedFaultNeedsAWayAndLeavesTheList() throws Exception {
        MsgActivity centre = openCentre();
        RecyclerView faults = untreated(centre);
        // Head 5 is 故障, whose single untreated item is the smoke detector.
        AppTestSupport.await(() -> "1".equals(count(centre, 5)) && faults.getChildCount() > 0);
        tapHead(centre, 5);
        AppTestSupport.await(() -> faults.getChildCount() == 1 && "点型感烟探测器".equals(text(faults.getChildAt(0), R.id.tvDevice)));
        faults.getChildAt(0).findViewById(R.id.btnUnsubscribe).performClick();
        UnsubscribeAgreementActivity agreement = Robolectric.buildActivity(UnsubscribeAgreementActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        // Neither notice way is checked yet, so the first OK is refused.
        agreement.findViewById(R.id.btnOk).performClick();
        assertEquals("电话通知和短信通知至少选一个", AppTestSupport.lastToast());
        ((CompoundButton) agreement.findViewById(R.id.ckbSms)).setChecked(true);
        agreement.findViewById(R.id.btnOk).performClick();
        AppTestSupport.await(agreement::isFinishing);
        // Only SMS was checked, and the store records that as blockWay "2".
        assertEquals("2", AppTestSupport.backend().store().record("/message_center/fault_record", "8206").getString("blockWay"));

        // Tapping the head again reloads the 故障 list, which is then empty.
        tapHead(centre, 5);
        AppTestSupport.await(() -> items(faults) == 0);
    }

    @Test
    public void repairWithShieldDaysIsReportedAndLeavesTheList() throws Exception {
        MsgActivity centre = openCentre();
        RecyclerView alarms = untreated(centre);
        int before = alarmsShown(centre, alarms);
        row(alarms, "1号低压柜").findViewById(R.id.tvDetail).performClick();
        DeviceMsgDetailActivity detail = Robolectric.buildActivity(DeviceMsgDetailActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        RecyclerView readings = detail.findViewById(R.id.recyclerView);
        // The 1号低压柜 alarm has two readings, and select-all takes both into the repair.
        AppTestSupport.await(() -> readings.getChildCount() == 2);
        detail.findViewById(R.id.tvAll).performClick();
        detail.findViewById(R.id.tvRepairs).performClick();
        RepairsActivity repair = Robolectric.buildActivity(RepairsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        repair.findViewById(R.id.btnComplete).performClick();
        // An empty repair reason is refused before any dialog opens.
        assertEquals("请输入报修原因", AppTestSupport.lastToast());
        ((EditText) repair.findViewById(R.id.etRepairCause)).setText("互感器接线松动");
        ((CompoundButton) repair.findViewById(R.id.ckbSelectMethod)).setChecked(true);
        ((RadioButton) repair.findViewById(R.id.rbTwo)).setChecked(true);
        // The shield-day choices become visible only after the method box and rbTwo are checked.
        assertEquals(View.VISIBLE, repair.findViewById(R.id.rgShieldDay).getVisibility());
        ((RadioButton) repair.findViewById(R.id.rbFifteenDay)).setChecked(true);
        repair.findViewById(R.id.btnComplete).performClick();
        // The agreement dialog appears only after the repair form passes its checks.
        Dialog agreement = ShadowDialog.getLatestDialog();
        ((CompoundButton) agreement.findViewById(R.id.ckbChecked)).setChecked(true);
        agreement.findViewById(R.id.btnOk).performClick();
        AppTestSupport.await(() -> "报修成功！".equals(AppTestSupport.lastToast()) && repair.isFinishing());

        AppTestSupport.await(() -> String.valueOf(before - 1).equals(count(centre, 0)) && items(alarms) == before - 1);
        // Record 8201 backs this alarm; state "3", endTime "15" from the fifteen days and the
        // typed reason are what the repair sent.
        JSONObject record = AppTestSupport.backend().store().record("/message_center/fire_record", "8201");
        assertEquals("3", record.getString("state"));
        assertEquals("15", record.getString("endTime"));
        assertEquals("互感器接线松动", record.getString("repairReason"));
    }

    @Test
    public void aWarningsCurveOpensInItsRowAndFullScreen() throws Exception {
        MsgActivity centre = openCentre();
        RecyclerView warnings = untreated(centre);
        AppTestSupport.await(() -> "1".equals(count(centre, 1)) && warnings.getChildCount() > 0);
        tapHead(centre, 1);
        AppTestSupport.await(() -> warnings.getChildCount() == 1 && row(warnings, "2号变压器") != null);
        // Checking cbGraph opens the curve panel inside the row.
        row(warnings, "2号变压器").findViewById(R.id.cbGraph).performClick();
        FrameLayout[] panel = new FrameLayout[1];
        // The row is looked up again on every poll, because the list may rebind it; the panel must
        // be visible and hold a LineChartView as its first child.
        AppTestSupport.await(() -> (panel[0] = row(warnings, "2号变压器").findViewById(R.id.frameLayout)).getVisibility() == View.VISIBLE
                && panel[0].getChildAt(0) instanceof LineChartView);
        // Clicking the chart in the row opens the full-screen graph.
        panel[0].getChildAt(0).performClick();
        Intent graph = shadowOf(centre).getNextStartedActivity();
        assertEquals(GraphScreenActivity.class.getName(), graph.getComponent().getClassName());
        // The graph screen receives the whole NotifiesVO, and pointId 9202 ties it to this
        // warning's reading.
        assertEquals("9202", ((NotifiesVO) graph.getSerializableExtra("extra_data")).getPointId());
    }

    @Test
    public void call119OnAnAlarmIsRecordedOnItsReadingAndTheAppStopsWaitingToReportIt() throws Exception {
        MsgActivity centre = openCentre();
        RecyclerView alarms = untreated(centre);
        alarmsShown(centre, alarms);
        // no network: the app keeps a receiver to report the call once mobile data is back, until the report is taken
        shadowOf((ConnectivityManager) centre.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(alarms, "1号消防水泵").findViewById(R.id.ivCall119).performClick();
        // The call is placed only after the confirm button of the dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // The dial intent must target 119.
        assertEquals("tel:119", shadowOf(centre).getNextStartedActivity().getDataString());

        Store store = AppTestSupport.backend().store();
        // Both must hold at once: reading 8271's record has alarmPhoneTime, and no receiver for
        // CONNECTIVITY_ACTION is still registered.
        AppTestSupport.await(() -> store.record("/message_center/details", "8271").get("alarmPhoneTime") != null
                && shadowOf(centre.getApplication()).getRegisteredReceivers().stream()
                        .noneMatch(r -> r.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertNull(store.record("/message_center/details", "8221").get("alarmPhoneTime")); // another alarm's reading
    }

    @Test
    public void theSwitchOfAnAlarmNeedsTheUsersPassword() throws Exception {
        MsgActivity centre = openCentre();
        RecyclerView alarms = untreated(centre);
        alarmsShown(centre, alarms);
        // The control needs the user's password, entered in a dialog.
        row(alarms, "1号低压柜").findViewById(R.id.ivXiaoYin).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.etPassword)).setText("Wrong@123");
        password.findViewById(R.id.btnOk).performClick();
        AppTestSupport.await(() -> "控制密码错误！".equals(AppTestSupport.lastToast()));
        // With the wrong password, measure point 9201 keeps the value "1".
        assertEquals("1", AppTestSupport.backend().store().record("/measure_points", "9201").getString("pointValue"));

        row(alarms, "1号低压柜").findViewById(R.id.ivXiaoYin).performClick();
        ((EditText) password.findViewById(R.id.etPassword)).setText("Repair@123");
        password.findViewById(R.id.btnOk).performClick();
        AppTestSupport.await(() -> "您的操作已成功".equals(AppTestSupport.lastToast()));
        // With the login password, measure point 9201 is switched to "0".
        assertEquals("0", AppTestSupport.backend().store().record("/measure_points", "9201").getString("pointValue"));
    }
}
