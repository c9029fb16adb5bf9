/*
 * Tests the phone's NFC path. NFC is switched on and the user logs in, then the test checks that
 * the manifest sends a TAG_DISCOVERED intent only to NFCInspectActivity and starts that screen
 * with the pump card. From the device dialog it enters a patrol with a remark, then opens the
 * device's record list directly and finds the new record by its remark. A card bound to no device
 * then leads through the prompt to the binding screen.
 */
package com.calratro.iot.maintenance.patrol;

import static com.calratro.iot.maintenance.AppTestSupport.follow;
import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceBindingActivity;
import com.calratro.iot.maintenance.activity.home.device.NFCInspectActivity;
import com.calratro.iot.maintenance.activity.home.plan.BlePatrolInputActivity;
import com.calratro.iot.maintenance.activity.home.plan.RiskCheckRecordActivity;
import com.calratro.iot.maintenance.activity.home.plan.RiskCheckStandardValueActivity;
import com.calratro.iot.maintenance.service.BleNfcDeviceService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.List;

/** NFC inspection: a card presented while the main screen shows opens its device, by phone NFC or by the BLE reader. */
@RunWith(RobolectricTestRunner.class)
public class NfcInspectTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void phoneTagOpensTheDeviceAndThePatrolIsListedWithItsValues() throws Exception {
        // NFC must be on before any screen is built, since the NFC screens look for an enabled
        // adapter.
        PatrolScreens.phoneNfcOn();
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");

        // Android hands the tag to the activity whose manifest filter takes it
        Intent tag = PatrolScreens.tagIntent(PatrolScreens.PUMP_CARD);
        // MATCH_DEFAULT_ONLY keeps only activities whose filter has the DEFAULT category, the ones
        // an implicit start can reach, and exactly one must take the tag.
        List<ResolveInfo> takers = main.getPackageManager().queryIntentActivities(tag, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(1, takers.size());
        assertEquals(NFCInspectActivity.class.getName(), takers.get(0).activityInfo.name);
        // The component is set by hand because the test builds the activity itself rather than
        // letting the system deliver the intent.
        NFCInspectActivity inspect = Robolectric.buildActivity(NFCInspectActivity.class,
                tag.setComponent(new ComponentName(main, NFCInspectActivity.class))).setup().get();

        View device = PatrolScreens.dialogWith(R.id.btnPatrolInput).findViewById(android.R.id.content);
        assertEquals("巡查卡", text(device, R.id.tvDialogTitle));
        assertEquals("1号消防水泵", text(device, R.id.tvDeviceName));
        device.findViewById(R.id.btnPatrolInput).performClick();

        BlePatrolInputActivity input = follow(inspect, BlePatrolInputActivity.class);
        LinearLayout items = input.findViewById(R.id.llItems);
        AppTestSupport.await(() -> items.getChildCount() == 2);
        input.findViewById(R.id.tvSubmit).performClick();
        // With both fields empty, the toast names the first item, as on the upkeep input.
        assertEquals("请填写" + text(items.getChildAt(0), R.id.tvName), AppTestSupport.lastToast());
        ((EditText) items.getChildAt(0).findViewById(R.id.etValue)).setText("0.3");
        ((EditText) items.getChildAt(1).findViewById(R.id.etValue)).setText("轻微异响");
        ((EditText) input.findViewById(R.id.etRemark)).setText("出口压力偏低");
        input.findViewById(R.id.tvSubmit).performClick();
        AppTestSupport.await(input::isFinishing);

        // the device's patrol records (as its risk-check grid opens them) list it, with its values
        RiskCheckRecordActivity records = Robolectric.buildActivity(RiskCheckRecordActivity.class,
                new Intent(main, RiskCheckRecordActivity.class).putExtra("extra_deviceid", "7001")).setup().get();
        ListView list = records.findViewById(R.id.listView);
        // Waits for more than one row because the device already has earlier records besides the
        // new one.
        AppTestSupport.await(() -> list.getAdapter().getCount() > 1);
        ListAdapter rows = list.getAdapter();
        View mine = null;
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are built from the adapter through getView, so every item is checked even when
            // it is not laid out; rows without tvRemark are skipped, and the last row whose remark
            // matches wins.
            View row = rows.getView(i, null, list);
            if (row.findViewById(R.id.tvRemark) != null && "出口压力偏低".equals(text(row, R.id.tvRemark))) {
                mine = row;
            }
        }
        assertEquals("异常", text(mine, R.id.tvCheckResult)); // 0.3 MPa lies below 0.4-0.8
        assertEquals("张维修", text(mine, R.id.tvCheckPerson));
        mine.findViewById(R.id.tvCheckContent).performClick();
        RiskCheckStandardValueActivity values = follow(records, RiskCheckStandardValueActivity.class);
        ListView valueList = values.findViewById(R.id.listView);
        // The standard-value screen lists one entry for each of the two items entered.
        AppTestSupport.await(() -> valueList.getAdapter().getCount() == 2);

        // a card bound to no device: the prompt's 绑定 opens the binding screen
        NFCInspectActivity unbound = Robolectric.buildActivity(NFCInspectActivity.class, PatrolScreens.tagIntent(PatrolScreens.UNBOUND_CARD)
                .setComponent(new ComponentName(main, NFCInspectActivity.class))).setup().get();
        PatrolScreens.bindFromPrompt();
        follow(unbound, DeviceBindingActivity.class);
    }
}
