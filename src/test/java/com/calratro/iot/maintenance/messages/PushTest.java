/*
 * Checks how the app handles a pushed reminder and the message screens. A push broadcast should
 * post a notification and store an unread REPAIR count and a message version for the current user.
 * The notification opens MessageActivity, where tapping reminder 8231 opens its repair order,
 * marks it read in the backend store and removes it from the unread list. listHolding finds the
 * reminder list that contains an id by walking nested fragment managers. seedLike adds 60
 * reminders to the backend store before login. idsOnceScrolledToTheEnd scrolls until a second page
 * is requested and returns every loaded id, so the paging tests can check that each seeded
 * reminder appears exactly once.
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

import com.alibaba.fastjson.JSONObject;
import com.android.third.bcache.BFactoryHelper;
import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.repair.RepairOrderDetailsActivity;
import com.calratro.iot.maintenance.activity.message.MessageActivity;
import com.calratro.iot.maintenance.activity.message.hidden.HiddenUnremindFragment;
import com.calratro.iot.maintenance.activity.message.hidden.MessageListFragment;
import com.calratro.iot.maintenance.activity.message.hidden.MessageTabsFragment;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.database.MessageProcessedDao;
import com.calratro.iot.maintenance.database.MessageVersionDao;
import com.calratro.iot.maintenance.util.UserCacheHelper;
import com.calratro.iot.maintenance.vo.MessageVo;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.enums.MessageType;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/** Push: a pushed reminder is kept on the phone, shows a notification that opens the messages; reading the reminder opens its order. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    /** The reminder list (of the older message screen) that holds the message with that id, once loaded. */
    private static RecyclerView listHolding(FragmentManager fm, String id) {
        // The search is depth first: each fragment is checked, then its children, and the first
        // list that matches is returned.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof MessageListFragment && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerview);
                for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                    // A list is returned only once it has laid-out rows, so the caller can click
                    // child 0 straight away.
                    if (id.equals(((MessageVo) o).getId()) && list.getChildCount() > 0) {
                        return list;
                    }
                }
            }
            // The search goes into the child fragments only of fragments that are added.
            RecyclerView inner = f.isAdded() ? listHolding(f.getChildFragmentManager(), id) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Scrolls the list to its end until it asks for the next page, and gives the ids of the rows it then holds. */
    private static List<String> idsOnceScrolledToTheEnd(RecyclerView rows, Function<Object, String> id) {
        // The reminder lists use a paging adapter, whose current page shows whether the next page
        // has been asked for.
        BasePagingQuickRecycleAdapter<?> adapter = (BasePagingQuickRecycleAdapter<?>) rows.getAdapter();
        // Each poll scrolls to the current last item, which starts loading more. A current page
        // above 1 means page 2 was requested.
        AppTestSupport.await(() -> {
            rows.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getCurrentPage() > 1;
        });
        // drain lets that page's request, and any request its result starts, finish before the ids
        // are read. Otherwise the data could be read halfway through loading.
        AppTestSupport.drain();
        return adapter.getData().stream().map(id).collect(Collectors.toList());
    }

    /** Seeds 60 more reminders like the one with that id (its other fields as given) and gives the ids of all of them. */
    private static Set<String> seedLike(String id, String... fields) throws Exception {
        // The id passed in is expected in the list too, so for example 8231 plus 60 seeded
        // reminders gives 61 ids in the set.
        Set<String> ids = new HashSet<>(List.of(id));
        for (int i = 0; i < 60; i++) {
            // Each reminder is 60000 ms older than the one before: i = 0 gives 1742178900000 and i
            // = 1 gives 1742178840000, so no two reminders share a ctime.
            JSONObject reminder = new JSONObject().fluentPut("orgId", "1001").fluentPut("title", "提醒 " + i).fluentPut("deviceName", "设备 " + i)
                    .fluentPut("content", "提醒内容 " + i).fluentPut("ctime", 1742178900000L - i * 60000L);
            // The extra fields come as key, value pairs. For example ("promptMsgType", "2",
            // "readFlag", "0") sets two fields, and an odd count would overrun on fields[f + 1].
            for (int f = 0; f < fields.length; f += 2) {
                reminder.put(fields[f], fields[f + 1]);
            }
            // The store gives back the saved record, and its "id" is collected as the reminder's
            // id.
            ids.add(AppTestSupport.backend().store().add("/message_center/remind_record", reminder).getString("id"));
        }
        return ids;
    }

    @Test
    public void pushedReminderIsKeptAndOpensTheMessagesWhereReadingItOpensItsOrder() throws Exception {
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        // The payload carries mtype 1 and time 1742272500000, which are checked below as the
        // message version.
        push.putExtra("cn.jpush.android.MESSAGE", "{\"mtype\":1,\"title\":\"维修提醒\",\"content\":\"3号楼5层烟感探测器维修工单待接单\",\"time\":1742272500000}");
        main.sendBroadcast(push);
        // sendBroadcast only queues delivery, so the main looper is idled for the receiver to run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications();
        // The last notification posted is the one for this push.
        Notification notification = shown.get(shown.size() - 1);
        assertEquals("维修提醒", notification.extras.getString(Notification.EXTRA_TITLE));
        String userId = BFactoryHelper.getBFactory().getBean(UserCacheHelper.class).getUser().getId();
        assertEquals(1, BFactoryHelper.getBFactory().getBean(MessageProcessedDao.class).countUnread(userId, MessageType.REPAIR));
        // The version stored for type 1 equals the push's time field.
        assertEquals(1742272500000L, BFactoryHelper.getBFactory().getBean(MessageVersionDao.class).findVersion(userId, 1).getVersion());

        // getSavedIntent gives the intent inside the notification's PendingIntent, which the test
        // then uses to build the screen that the notification opens.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        RecyclerView[] unread = new RecyclerView[1];
        // The assignment inside the lambda keeps the list that the poll found.
        AppTestSupport.await(() -> (unread[0] = listHolding(messages.getSupportFragmentManager(), "8231")) != null);
        // Row 0 is the unread reminder that is clicked. It should open its order with device id
        // 5301.
        unread[0].getChildAt(0).findViewById(R.id.llItem).performClick();
        Intent order = shadowOf(messages).getNextStartedActivity();
        assertEquals(RepairOrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("5301", order.getStringExtra("extra_deviceid"));
        com.calratro.iot.backend.Store store = AppTestSupport.backend().store();
        // readFlag becomes "1" in the backend store once the read request sent by the click has
        // gone through.
        AppTestSupport.await(() -> "1".equals(store.record("/message_center/remind_record", "8231").getString("readFlag")));
        RecyclerView list = unread[0];
        // After the read, the reminder drops out of the unread list's data.
        AppTestSupport.await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream()
                .noneMatch(m -> "8231".equals(((MessageVo) m).getId())));
    }

    @Test
    public void theMessagesTurnedOnceShowOnePageOfTheirTab() throws Exception {
        AppTestSupport.loginAs("repair01", "Repair@123");
        // Built, then rebuilt once. Exactly one MessageTabsFragment shows that the rebuild did not
        // add the tabs again on top of the restored ones.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().recreate().get();
        assertEquals(1, messages.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MessageTabsFragment).count());
    }

    /** Scrolled to their end, the unread repair reminders show every reminder once, not the first page again. */
    @Test
    public void theUnreadRemindersScrolledToTheirEndShowEachReminderOnce() throws Exception {
        // 61 unread repair reminders, so the list has to load more than one page.
        Set<String> seeded = seedLike("8231", "promptMsgType", "2", "readFlag", "0");
        AppTestSupport.loginAs("repair01", "Repair@123");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView[] unread = new RecyclerView[1];
        AppTestSupport.await(() -> (unread[0] = listHolding(messages.getSupportFragmentManager(), "8231")) != null);
        List<String> ids = idsOnceScrolledToTheEnd(unread[0], m -> ((MessageVo) m).getId());
        // Equal sets show that every reminder was loaded. Equal sizes show that none came twice: a
        // first page loaded again would make the list longer than the set.
        assertEquals(seeded, new HashSet<>(ids));
        assertEquals(seeded.size(), ids.size());
    }

    /** Scrolled to their end, the untreated hazard reminders of the hidden-hazard tab show every reminder once, not the first page again. */
    @Test
    public void theUntreatedHazardRemindersScrolledToTheirEndShowEachReminderOnce() throws Exception {
        // The hazard reminders are seeded the same way, with the fields that put them under the
        // untreated hidden-hazard list.
        Set<String> seeded = seedLike("8241", "promptMsgType", "10", "type", "hiddenHazard", "state", "0");
        AppTestSupport.loginAs("repair01", "Repair@123");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // llHidden switches to the hidden-hazard tab, and idling runs its fragment transaction.
        messages.findViewById(R.id.llHidden).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView[] untreated = new RecyclerView[1];
        // The map step stores each HiddenUnremindFragment's list as it goes, and anyMatch stops at
        // the first one with rows, so untreated[0] holds that list.
        AppTestSupport.await(() -> messages.getSupportFragmentManager().findFragmentByTag("tab6").getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HiddenUnremindFragment && f.getView() != null)
                .map(f -> untreated[0] = f.getView().findViewById(R.id.recyclerview))
                .anyMatch(list -> list.getChildCount() > 0));
        List<String> ids = idsOnceScrolledToTheEnd(untreated[0], m -> ((NotifiesVO) m).getId());
        assertEquals(seeded, new HashSet<>(ids));
        assertEquals(seeded.size(), ids.size());
    }
}
