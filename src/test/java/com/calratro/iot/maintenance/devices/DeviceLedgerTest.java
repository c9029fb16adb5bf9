/*
 * Opens a project's device ledger from the main screen's rbtnCloud tab and checks its rows, its
 * letter bar and card reading. A ledger is reached by tapping a project row and building the
 * intent MainActivity started as a real activity, so later cards can be delivered to it with
 * newIntent. readCard simulates an NFC tag and answers the screen the card started, or null when
 * only a confirmation dialog came up. The first test checks the pinyin row order and that the
 * letter bar sits right of the list, then reads a bound card. The second test binds an unknown
 * card through DeviceBindingActivity and a scanned code, then reads it again.
 */
package com.calratro.iot.maintenance.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceArchivesGridActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceBindingActivity;
import com.calratro.iot.maintenance.activity.home.device.DeviceLedgerActivity;
import com.calratro.iot.maintenance.widget.zxing.ScannerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.apache.shiro.codec.Hex;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The device ledger from the Project archive tab: rows beside the A-Z bar, a one-device list, a card read, a card bound. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLedgerTest {

    @After
    public void settle() throws Exception {
        AppTestSupport.settle();
    }

    private static ActivityController<DeviceLedgerActivity> openLedger(MainActivity main, RecyclerView rows, int position, int devices) {
        // Tapping a project row makes MainActivity start the ledger, and that intent is consumed
        // here to build the ledger.
        rows.getChildAt(position).findViewById(R.id.llItem).performClick();
        ActivityController<DeviceLedgerActivity> ledger = Robolectric.buildActivity(DeviceLedgerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ListView list = ledger.get().findViewById(R.id.listView);
        // Waits for all devices in the adapter and min(devices, 5) laid-out rows: 5 rows for seven
        // devices, 1 row for one device.
        AppTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == devices && list.getChildCount() == Math.min(devices, 5));
        return ledger;
    }

    private static String row(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.title)).getText().toString();
    }

    /** Holds a card to the phone on a screen (NFC foreground dispatch) and answers the screen it starts. */
    static Intent readCard(ActivityController<? extends Activity> screen, String uid) {
        // A mock tag with the given hex uid as its id and no technologies.
        Intent tag = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG,
                Tag.createMockTag(Hex.decode(uid), new int[0], new Bundle[0], 0L));
        ShadowActivity shadow = shadowOf(screen.get());
        // getNextStartedActivity removes one queued intent per call, so this loop empties the
        // queue until it answers null.
        while (shadow.getNextStartedActivity() != null) {
            // screens started before the card (a permission prompt) are not the card's
        }
        // newIntent hands the tag to the running screen, as foreground dispatch would.
        screen.newIntent(tag);
        // Because && binds tighter than ||, this waits for either a started screen, or a showing
        // latest dialog that has a btnConfirm.
        AppTestSupport.await(() -> shadow.peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm) != null);
        // Answers null when the card only raised the dialog, which is how the unbound-card case is
        // told apart.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void listsAProjectsDevicesBesideTheLetterBarAndOpensTheDeviceOfACard() throws Exception {
        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        main.findViewById(R.id.rbtnCloud).performClick();
        // The cloud tab must list three projects before row 0 is opened.
        AppTestSupport.await(() -> AppTestSupport.projectList(main) != null && AppTestSupport.projectList(main).getChildCount() == 3);
        ActivityController<DeviceLedgerActivity> ledger = openLedger(main, AppTestSupport.projectList(main), 0, 7);
        ListView list = ledger.get().findViewById(R.id.listView);
        // 滨江花园小区's pumps, power devices and fibre host, in the order of their names' pinyin
        assertEquals("1号干式变压器", row(list, 0));
        assertEquals("1号消防水泵", row(list, 3));
        assertEquals("2号出线柜", row(list, 4));
        // A positive bottom on the second row shows the rows are really laid out with height.
        assertTrue(list.getChildAt(1).getBottom() > 0);
        // The letter bar's left edge is at or beyond the list's right edge, so the two do not
        // overlap.
        assertTrue(ledger.get().findViewById(R.id.sidrbar).getLeft() >= list.getRight());

        Intent archive = readCard(ledger, "04a1b2c3d4e5f6");
        assertEquals(DeviceArchivesGridActivity.class.getName(), archive.getComponent().getClassName());
        // This card's uid is bound to device 7001, which the archive screen receives with its name
        // as the title.
        assertEquals("7001", archive.getStringExtra("extra_deviceid"));
        assertEquals("1号消防水泵", archive.getStringExtra("key_title"));

        // a project with one device: the letter bar's look past the end finds no device
        main.findViewById(R.id.llAllProject).performClick();
        // Switching to all projects lists four, and the hospital with its single device is row 1.
        AppTestSupport.await(() -> AppTestSupport.projectList(main).getChildCount() == 4);
        DeviceLedgerActivity hospital = openLedger(main, AppTestSupport.projectList(main), 1, 1).get();
        // The catalog heading gets text even with one device, so the letter bar's lookup past the
        // end must not fail.
        AppTestSupport.await(() -> ((TextView) hospital.findViewById(R.id.tvCatalog)).getText().length() > 0);
        assertEquals("消防控制柜", row(hospital.findViewById(R.id.listView), 0));
    }

    @Test
    public void anUnboundCardIsBoundAndThenOpensItsDevice() throws Exception {
        MainActivity main = AppTestSupport.openMain("manager01", "Manager@123");
        main.findViewById(R.id.rbtnCloud).performClick();
        AppTestSupport.await(() -> AppTestSupport.projectList(main) != null && AppTestSupport.projectList(main).getChildCount() == 3);
        ActivityController<DeviceLedgerActivity> ledger = openLedger(main, AppTestSupport.projectList(main), 0, 7);

        // An unbound card starts no screen; it only raises the binding prompt.
        assertEquals(null, readCard(ledger, "0badcafe"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("该卡未绑定设备，是否现在绑定？", ((TextView) prompt.findViewById(R.id.tvDialogMessage)).getText().toString());
        prompt.findViewById(R.id.btnConfirm).performClick();
        // Confirming makes the ledger start the binding screen, which is built from that intent so
        // the card can be delivered to it.
        ActivityController<DeviceBindingActivity> binding = Robolectric.buildActivity(DeviceBindingActivity.class,
                shadowOf(ledger.get()).getNextStartedActivity()).setup();
        // The same card is held to the binding screen, which must read its number.
        binding.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG,
                Tag.createMockTag(Hex.decode("0badcafe"), new int[0], new Bundle[0], 0L)));
        assertEquals("卡号获取成功！", AppTestSupport.lastToast());
        ((ScannerView) binding.get().findViewById(R.id.scanner_view)).handleDecode(new Result("7002", null, null, BarcodeFormat.QR_CODE), null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> "绑定成功！".equals(AppTestSupport.lastToast()));
        binding.pause().stop().destroy();

        // Read again on the ledger, the now-bound card must open device 7002's archive.
        Intent archive = readCard(ledger, "0badcafe");
        assertEquals("7002", archive.getStringExtra("extra_deviceid"));
        assertEquals("2号喷淋泵", archive.getStringExtra("key_title"));
    }
}
