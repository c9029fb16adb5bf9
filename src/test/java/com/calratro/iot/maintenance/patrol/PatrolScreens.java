/*
 * Static helpers shared by the patrol tests: switching on NFC, opening the Console, passing back a
 * sub-screen's result, reading list counts and rows, finding dialogs, picking a company, and
 * building NFC tag intents. Lists and dialogs fill after a screen opens, so most helpers wait
 * through AppTestSupport.await rather than reading at once. tagIntent builds the intent that
 * NFCInspectActivity and the screens using foreground dispatch receive, and bindFromPrompt answers
 * the prompt that an unbound card brings up.
 */
package com.calratro.iot.maintenance.patrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.AppTestSupport;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.MainActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

/** Steps the patrol tests share: the main screen's Console tab, following a started screen, lists, dialogs, NFC tags. */
final class PatrolScreens {

    /**
     * Only static helpers, so instances are never made.
     */
    private PatrolScreens() {
    }

    /** The phone has NFC, switched on (the Console's patrol tiles ask for it). */
    static void phoneNfcOn() {
        // The package manager must report the NFC feature, the shadow must report hardware, and
        // the default adapter must be enabled; the adapter is fetched only after the hardware flag
        // is set.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    /** Logs in as the repairman and opens the main screen's Console tab. */
    static MainActivity console() throws Exception {
        MainActivity main = AppTestSupport.openMain("repair01", "Repair@123");
        // rbtnAnalysis is the bottom button that shows the Console tab.
        main.findViewById(R.id.rbtnAnalysis).performClick();
        return main;
    }

    /** Hands the sub-screen's result back to the screen that started it for a result. */
    static void returnResult(Activity from, Activity sub) {
        ShadowActivity shadow = shadowOf(sub);
        // Robolectric finds the request code through the sub-screen's own intent, so sub must have
        // been started for a result from that same screen with that intent.
        shadowOf(from).receiveResult(sub.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** The items the list holds (its data, for the quick adapters; not the footer). */
    static int count(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // BaseQuickAdapter's getItemCount also counts header, footer and loading rows, so its data
        // list gives the real number of items; other adapters fall back to getItemCount.
        return adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) adapter).getData().size() : adapter.getItemCount();
    }

    /** The row shown for that item, scrolled to. */
    static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // After scrolling, the holder for that position is bound only on a later layout pass,
        // hence the wait.
        AppTestSupport.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the list shows n rows. */
    static RecyclerView rows(RecyclerView list, int n) {
        // Needs both enough items in the adapter and exactly n laid out, so a list still filling
        // or showing extra rows keeps it waiting.
        AppTestSupport.await(() -> list.getAdapter().getItemCount() >= n && list.getChildCount() == n);
        return list;
    }

    /** The shown dialog that holds the view with that id. */
    static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        // The one-element array lets the lambda store its result; reduce keeps the last matching
        // dialog in getShownDialogs order, the one shown latest.
        AppTestSupport.await(() -> (found[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(id) != null).reduce((a, b) -> b).orElse(null)) != null);
        return found[0];
    }

    /** Picks a company in the departments dialog the screen opened. */
    static void pickCompany(String name) {
        // The departments dialog is the one holding tvSure.
        Dialog dialog = dialogWith(R.id.tvSure);
        RecyclerView companies = dialog.findViewById(R.id.recyclerView);
        AppTestSupport.await(() -> companies.getChildCount() > 1);
        for (int i = 0; i < companies.getChildCount(); i++) {
            View row = companies.getChildAt(i);
            // Each row's first child must be a TextView; every row with that name is clicked, then
            // tvSure confirms the choice.
            if (name.equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) {
                row.performClick();
            }
        }
        dialog.findViewById(R.id.tvSure).performClick();
    }

    /** A tag as Android hands it on: a TAG_DISCOVERED intent with the tag and its id bytes. */
    static Intent tagIntent(byte[] id) {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[] {0x44, 0});
        // A mock tag with one technology, whose extras are the nfcA bundle, and the given id.
        Tag tag = Tag.createMockTag(id, new int[] {1}, new Bundle[] {nfcA}, 0L);
        // The intent carries the tag and its id bytes, so a screen reading either extra gets the
        // same card.
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, id);
    }

    /** The card 0badcafe, bound to no device. */
    static final byte[] UNBOUND_CARD = {0x0b, (byte) 0xad, (byte) 0xca, (byte) 0xfe};

    /** Taps 绑定 on the "card bound to no device" prompt. */
    static void bindFromPrompt() {
        Dialog prompt = dialogWith(R.id.tvDialogMessage);
        // The exact message is checked before confirming, so the confirm button tapped belongs to
        // the unbound-card prompt.
        assertEquals("该卡未绑定设备，是否现在绑定？", ((TextView) prompt.findViewById(R.id.tvDialogMessage)).getText().toString());
        prompt.findViewById(R.id.btnConfirm).performClick();
    }

    /** The card 04a1b2c3d4e5f6, bound to 1号消防水泵. */
    static final byte[] PUMP_CARD = {0x04, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3, (byte) 0xd4, (byte) 0xe5, (byte) 0xf6};
}
