/*
 * Simulates a phone without built-in NFC that reads cards through a Bluetooth LE reader served by
 * BleNfcDeviceService. The test turns BLE on, grants location, and binds the real service so the
 * main screen gets its nfcDevice. It then connects the reader through a simulated GATT change and
 * opens a plan's inspection order, faking that screen as the top task. A card put on the reader
 * must reach that order: the device dialog names the pump, the order holds the card's UID, and the
 * reader goes back to searching.
 */
package com.calratro.iot.maintenance.patrol;

import static com.calratro.iot.maintenance.AppTestSupport.follow;
import static com.calratro.iot.maintenance.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.plan.InspectionOrderActivity;
import com.calratro.iot.maintenance.activity.home.repair.PlanTaskActivity;
import com.calratro.iot.maintenance.service.BleNfcDeviceService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Collections;

/** The BLE NFC reader: a card put on the connected reader reaches the screen in front, which opens its device. */
@RunWith(RobolectricTestRunner.class)
public class BleReaderTest {

    /**
     * The reader's Bluetooth hardware address, used both to connect and to find the shadow device;
     * the two must match.
     */
    private static final String READER = "DC:0D:30:00:12:34";

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    @Test
    public void cardOnTheBleReaderOpensTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNfcAdapter.setNfcHardwareExists(false); // a phone without NFC reads cards through the reader
        // Makes BLE appear present and the default adapter switched on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Location permission is granted beforehand, since BLE scanning on Android requires it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Builds the real service and registers its binder, so a bind from the main screen
        // receives it instead of nothing.
        BleNfcDeviceService service = Robolectric.setupService(BleNfcDeviceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleNfcDeviceService.class),
                service.onBind(new Intent(app, BleNfcDeviceService.class)));
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        // nfcDevice is set only once the service connection arrives, so the test waits for it.
        AppTestSupport.await(() -> main.nfcDevice != null);

        // the reader the user picked connects; the main screen then starts searching for cards
        main.nfcDevice.connect(READER);
        // Robolectric does not connect on its own, so a successful GATT state change is simulated
        // to fire the connected callback.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(READER))
                .simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        AppTestSupport.await(() -> main.nfcDevice.isAutoSearch());

        // the patrol sheet of a plan is in front when the card is put on the reader
        main.findViewById(R.id.rbtnAnalysis).performClick();
        main.findViewById(R.id.llPlan).performClick();
        PlanTaskActivity plans = follow(main, PlanTaskActivity.class);
        RecyclerView planList = plans.findViewById(R.id.recyclerview);
        AppTestSupport.await(() -> planList.getChildCount() > 0);
        planList.getChildAt(0).findViewById(R.id.llItem).performClick();
        InspectionOrderActivity order = follow(plans, InspectionOrderActivity.class);
        // The running-task list is faked so the order screen reads as the activity in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = order.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // Puts a card with this UID on the reader.
        main.nfcDevice.putCard(2, "04a1b2c3d4e5f6");
        // The device dialog is the one holding the patrol input button, and its content view holds
        // the device details.
        View device = PatrolScreens.dialogWith(R.id.btnPatrolInput).findViewById(android.R.id.content);
        assertEquals("1号消防水泵", text(device, R.id.tvDeviceName));
        // The UID is checked on the order rather than the main screen, which shows the card went
        // to the screen in front.
        assertEquals("04a1b2c3d4e5f6", order.getCardUid());
        AppTestSupport.await(() -> main.nfcDevice.isAutoSearch()); // searching again for the next card
    }
}
