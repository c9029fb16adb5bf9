/*
 * Follows a patrol plan from the Console through to its completion. It opens the plan list,
 * narrows it to one company, opens the plan's pending devices, and presents a card through the
 * order screen's foreground dispatch, first taking the repair branch and then entering the patrol.
 * Refreshed lists must show no device left and the plan finished, and a freshly built main screen
 * must count one task fewer. presentCard needs the order screen resumed and holding foreground
 * dispatch, which is why that screen is kept as an ActivityController.
 */
package com.calratro.iot.maintenance.patrol;

import static com.calratro.iot.maintenance.AppTestSupport.follow;
import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.plan.BlePatrolInputActivity;
import com.calratro.iot.maintenance.activity.home.plan.DeviceFeedbackUploadActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceBindingActivity;
import com.calratro.iot.maintenance.activity.home.plan.InspectionOrderActivity;
import com.calratro.iot.maintenance.activity.home.repair.PlanTaskActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 巡检计划: a company's plan, its pending devices, a card read by the phone, the patrol entered; the plan advances and the Console counts one 巡检任务 fewer. */
@RunWith(RobolectricTestRunner.class)
public class PlanPatrolTest {

    /** The hydrant card of the hospital's plan, 04b2c3d4e5f607. */
    private static final byte[] HYDRANT_CARD = {0x04, (byte) 0xb2, (byte) 0xc3, (byte) 0xd4, (byte) 0xe5, (byte) 0xf6, 0x07};

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /** Presents the card as Android does to the screen in front: its foreground-dispatch intent, filled with the tag. */
    private static void presentCard(ActivityController<? extends InspectionOrderActivity> screen, byte[] card) {
        // Drops the intent waiting in the started-activity queue, so a later follow on this screen
        // reads only what the card starts.
        shadowOf(screen.get()).getNextStartedActivity();
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        // Foreground dispatch must have been enabled by this very screen, which holds only while
        // it is resumed.
        assertSame(screen.get(), shadowOf(nfc).getEnabledActivity());
        PendingIntent dispatch = shadowOf(nfc).getIntent();
        // The dispatch PendingIntent's saved intent is copied and filled with the tag extras, then
        // delivered through newIntent the way Android hands a tag to the screen in front.
        Intent tag = new Intent(shadowOf(dispatch).getSavedIntent()).putExtras(PatrolScreens.tagIntent(card));
        screen.newIntent(tag);
    }

    @Test
    public void cardReadByThePhoneOpensThePatrolInputAndThePlanAdvances() throws Exception {
        PatrolScreens.phoneNfcOn();
        MainActivity main = PatrolScreens.console();
        // 巡检任务: the repairman's unfinished patrol tasks, 3月日常巡检 and 门诊楼日常巡查
        AppTestSupport.await(() -> "2".equals(text(main.findViewById(R.id.fl), R.id.tvPlanCount)));
        main.findViewById(R.id.llPlan).performClick();
        PlanTaskActivity plans = follow(main, PlanTaskActivity.class);
        assertEquals("巡检计划", plans.getTitle().toString());
        RecyclerView planList = plans.findViewById(R.id.recyclerview);
        // Before filtering, the list holds three plans across companies.
        AppTestSupport.await(() -> PatrolScreens.count(planList) == 3);

        plans.findViewById(R.id.llSelectCompany).performClick();
        PatrolScreens.pickCompany("市第一人民医院");
        assertEquals("市第一人民医院", text(plans.getWindow().getDecorView(), R.id.tvCompanyName));
        AppTestSupport.await(() -> PatrolScreens.count(planList) == 1);
        assertEquals("门诊楼日常巡查", text(planList.getChildAt(0), R.id.tvName));
        planList.getChildAt(0).findViewById(R.id.llItem).performClick();

        // open returns the controller so presentCard can later call newIntent on this screen.
        ActivityController<InspectionOrderActivity> order = AppTestSupport.open(plans, InspectionOrderActivity.class);
        assertEquals("巡查工单", order.get().getTitle().toString());
        RecyclerView pending = order.get().findViewById(R.id.recyclerview);
        AppTestSupport.await(() -> pending.getChildCount() == 1);
        // The row title carries its label, so the whole text is compared.
        assertEquals("设备名称：门诊楼1层室内消火栓", text(pending.getChildAt(0), R.id.tvTitle));

        presentCard(order, HYDRANT_CARD);
        Dialog device = PatrolScreens.dialogWith(R.id.btnPatrolInput);
        View info = device.findViewById(android.R.id.content);
        assertEquals("门诊楼1层室内消火栓", text(info, R.id.tvDeviceName));
        assertEquals("故障报修", text(info, R.id.btnRepair));
        // The repair branch is taken first; the same card then opens the patrol input.
        info.findViewById(R.id.btnRepair).performClick();
        DeviceFeedbackUploadActivity report = follow(order.get(), DeviceFeedbackUploadActivity.class);
        assertEquals("巡查故障反馈", report.getTitle().toString());
        assertEquals("门诊楼1层室内消火栓", text(report.getWindow().getDecorView(), R.id.tvDeviceName));

        // The card is presented again to the order screen, whose dialog this time opens the patrol
        // input.
        presentCard(order, HYDRANT_CARD);
        PatrolScreens.dialogWith(R.id.btnPatrolInput).findViewById(R.id.btnPatrolInput).performClick();
        BlePatrolInputActivity input = follow(order.get(), BlePatrolInputActivity.class);
        LinearLayout items = input.findViewById(R.id.llItems);
        AppTestSupport.await(() -> items.getChildCount() == 2);
        ((EditText) items.getChildAt(0).findViewById(R.id.etValue)).setText("0.42");
        input.findViewById(R.id.tvSubmit).performClick();
        // Only item 0 is filled, so the toast names item 1, the first one still empty.
        assertEquals("请填写" + text(items.getChildAt(1), R.id.tvName), AppTestSupport.lastToast());
        ((EditText) items.getChildAt(1).findViewById(R.id.etValue)).setText("齐全完好");
        input.findViewById(R.id.tvSubmit).performClick();
        AppTestSupport.await(input::isFinishing);

        // the next lists: no device left to patrol, and the plan moved to the finished ones
        order.get().onRefresh();
        AppTestSupport.await(() -> "0".equals(text(order.get().getWindow().getDecorView(), R.id.tvTaskCount)));
        assertEquals(0, pending.getChildCount());
        // llCom2 shows the finished plans.
        plans.findViewById(R.id.llCom2).performClick();
        AppTestSupport.await(() -> PatrolScreens.count(planList) == 1 && "已完成".equals(text(planList.getChildAt(0), R.id.tvDataState)));
        assertEquals("门诊楼日常巡查", text(planList.getChildAt(0), R.id.tvName));
        // The plan has two devices; one was still pending, the one just patrolled, so it now reads
        // 2/2.
        assertEquals("设备数 2/2", text(planList.getChildAt(0), R.id.tvDevice));
        // the main screen opened again: its Console counts one 巡检任务 fewer
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // consoleView can be null until the fresh main screen builds its Console, so that check
        // comes before reading the count.
        AppTestSupport.await(() -> AppTestSupport.consoleView(again) != null
                && "1".equals(text(AppTestSupport.consoleView(again), R.id.tvPlanCount)));

        // a card bound to no device: the prompt's 绑定 opens the binding screen
        presentCard(order, PatrolScreens.UNBOUND_CARD);
        PatrolScreens.bindFromPrompt();
        follow(order.get(), DeviceBindingActivity.class);
    }
}
