/*
 * Works through the 提醒 head of the message centre: its first reminder generates a work order
 * through the maintenance form, and its second evaluates a finished order through the rating
 * screen and then leaves the list. Opening the centre and reading heads are borrowed from
 * MessageCentreTest, so its leaveCentres must run after each test here too.
 */
package com.calratro.iot.maintenance.messages;

import static com.calratro.iot.maintenance.messages.MessageCentreTest.count;
import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.message.MaintainActivity;
import com.calratro.iot.maintenance.msg.EvaluateActivity;
import com.calratro.iot.maintenance.msg.MsgActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 提醒: the work-order messages of the message centre: 生成工单 makes a work order, 评价 evaluates one and ends the reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class WorkOrderMessagesTest {

    @After
    public void settle() throws Exception {
        // Centres opened through MessageCentreTest are tracked in its shared list, so they are
        // destroyed here too.
        MessageCentreTest.leaveCentres();
        AppTestSupport.settle();
    }

    @Test
    public void generatesAWorkOrderAndEvaluatesACompletedOne() throws Exception {
        MsgActivity centre = MessageCentreTest.openCentre();
        RecyclerView reminders = MessageCentreTest.untreated(centre);
        // Head 2 is 提醒; its count of 3 must be loaded before the head is tapped.
        AppTestSupport.await(() -> "3".equals(count(centre, 2)) && reminders.getChildCount() > 0);
        MessageCentreTest.tapHead(centre, 2);
        AppTestSupport.await(() -> reminders.getChildCount() == 3);
        // The first reminder's button reads 生成工单 and the second's 评价, and each leads to a
        // different screen.
        TextView generate = reminders.getChildAt(0).findViewById(R.id.tvKnow);
        assertEquals("生成工单", generate.getText().toString());
        assertEquals("评价", text(reminders.getChildAt(1), R.id.tvKnow));

        generate.performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        MaintainActivity maintain = Robolectric.buildActivity(MaintainActivity.class, next).setup().get();
        assertEquals("1号消防水泵", text(maintain.getWindow().getDecorView(), R.id.tvDeviceName));
        EditText work = maintain.findViewById(R.id.etWorkContent);
        // An empty work content is refused with a toast before anything is sent.
        work.setText("");
        maintain.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请填写工作内容", AppTestSupport.lastToast());
        work.setText("更换水泵机械密封");
        maintain.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.await(() -> "工单已生成".equals(AppTestSupport.lastToast()) && maintain.isFinishing());
        JSONArray orders = AppTestSupport.backend().store().records("/work_order");
        // The last record in /work_order is taken as the order this form just created.
        JSONObject order = orders.getJSONObject(orders.size() - 1);
        assertEquals("1号消防水泵", order.getString("deviceName"));
        assertEquals("更换水泵机械密封", order.getString("workContent"));
        assertNull(order.getString("workOrderType")); // an upkeep reminder's data source (1) is no work-order type (1 临修)

        // Generating an order keeps the reminder, still three rows, and changes only the colour of
        // the first row's button.
        AppTestSupport.await(() -> reminders.getChildCount() == 3
                && ((TextView) reminders.getChildAt(0).findViewById(R.id.tvKnow)).getCurrentTextColor() == Color.parseColor("#E4E7ED"));

        reminders.getChildAt(1).findViewById(R.id.tvKnow).performClick();
        next = shadowOf(centre).getNextStartedActivity();
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, next).setup().get();
        ((RatingBar) evaluate.findViewById(R.id.rbEvaluateContent)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.rbEvaluateQuality)).setRating(4);
        evaluate.findViewById(R.id.btnSubmit).performClick();
        AppTestSupport.await(() -> "评价成功".equals(AppTestSupport.lastToast()) && evaluate.isFinishing());
        // The 4 stars given on the quality bar are stored as serviceQuality "4" on order 5006.
        assertEquals("4", AppTestSupport.backend().store().record("/work_order", "5006").getString("serviceQuality"));

        // Evaluating ends the reminder, so the count and the list both drop from 3 to 2.
        AppTestSupport.await(() -> "2".equals(count(centre, 2)) && reminders.getChildCount() == 2);
        View left = reminders.getChildAt(1);
        // The row now in second place carries 我知道了 on its button.
        assertEquals("我知道了", text(left, R.id.tvKnow));
    }
}
