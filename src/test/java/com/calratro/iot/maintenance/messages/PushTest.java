/*
 * Sends a JPush message broadcast to the running app and checks the whole chain: a notification is
 * shown, the message is stored as unread with its time as the type's version, the notification
 * opens the older message screen, and reading the item opens its repair order and marks it read in
 * the backend. A second test builds that message screen, recreates it and counts its tab
 * fragments. listHolding walks nested fragment managers, because the reminder list sits inside a
 * tab fragment.
 */
package com.calratro.iot.maintenance.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.repair.RepairOrderDetailsActivity;
import com.calratro.iot.maintenance.activity.message.MessageActivity;
import com.calratro.iot.maintenance.activity.message.hidden.MessageListFragment;
import com.calratro.iot.maintenance.activity.message.hidden.MessageTabsFragment;
import com.calratro.iot.maintenance.database.MessageProcessedDao;
import com.calratro.iot.maintenance.database.MessageVersionDao;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.vo.MessageVo;
import com.calratro.iot.maintenance.vo.enums.MessageType;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Push: a pushed reminder is kept on the phone, shows a notification that opens the messages; reading the reminder opens its order. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /** The reminder list (of the older message screen) that holds the message with that id, once loaded. */
    private static RecyclerView listHolding(FragmentManager fm, String id) {
        // Checks each fragment itself, then searches its children, depth first.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof MessageListFragment && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerview);
                for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                    // Needs the id in the data and at least one laid-out row, because the caller
                    // clicks the first row.
                    if (id.equals(((MessageVo) o).getId()) && list.getChildCount() > 0) {
                        return list;
                    }
                }
            }
            // Only added fragments are searched deeper, because getChildFragmentManager throws for
            // a fragment that is not attached.
            RecyclerView inner = f.isAdded() ? listHolding(f.getChildFragmentManager(), id) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void pushedReminderIsKeptAndOpensTheMessagesWhereReadingItOpensItsOrder() throws Exception {
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        // The action and the MESSAGE extra are the ones a JPush message broadcast carries; mtype 1
        // and the time are checked again after delivery.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        push.putExtra("cn.jpush.android.MESSAGE", "{\"mtype\":1,\"title\":\"维修提醒\",\"content\":\"3号楼5层烟感探测器维修工单待接单\",\"time\":1742272500000}");
        main.sendBroadcast(push);
        // Broadcasts are delivered on the main looper, so it is run until idle before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications();
        // The last notification is taken, since others may already be showing.
        Notification notification = shown.get(shown.size() - 1);
        assertEquals("维修提醒", notification.extras.getString(Notification.EXTRA_TITLE));
        String userId = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser().getId();
        assertEquals(1, BFactoryHelper.getBFactory().getBean(MessageProcessedDao.class).countUnread(userId, MessageType.REPAIR));
        // The stored version for type 1 equals the time field of the pushed message.
        assertEquals(1742272500000L, BFactoryHelper.getBFactory().getBean(MessageVersionDao.class).findVersion(userId, 1).getVersion());

        // The intent wrapped in the notification's PendingIntent, read back through its shadow.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        RecyclerView[] unread = new RecyclerView[1];
        AppTestSupport.await(() -> (unread[0] = listHolding(messages.getSupportFragmentManager(), "8231")) != null);
        // Clicking the row opens its repair order and reports the reminder as read.
        unread[0].getChildAt(0).findViewById(R.id.llItem).performClick();
        Intent order = shadowOf(messages).getNextStartedActivity();
        assertEquals(RepairOrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        // The order screen is opened for device 5301, the device of reminder 8231.
        assertEquals("5301", order.getStringExtra("extra_deviceid"));
        com.calratro.iot.backend.Store store = AppTestSupport.backend().store();
        // The read flag reaches the backend record asynchronously, hence the wait.
        AppTestSupport.await(() -> "1".equals(store.record("/message_center/remind_record", "8231").getString("readFlag")));
        RecyclerView list = unread[0];
        // The read reminder is then dropped from the unread list's data.
        AppTestSupport.await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream()
                .noneMatch(m -> "8231".equals(((MessageVo) m).getId())));
    }

    @Test
    public void theMessagesTurnedOnceShowOnePageOfTheirTab() throws Exception {
        AppTestSupport.loginAs("repair01", "Repair@123");
        // Recreating the screen once must not leave a second MessageTabsFragment beside the
        // restored one.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().recreate().get();
        assertEquals(1, messages.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MessageTabsFragment).count());
    }
}
