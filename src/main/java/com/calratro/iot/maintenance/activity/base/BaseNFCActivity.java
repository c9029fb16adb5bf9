/*
 * Base for screens that read NFC tags. onCreate builds the toolbar, then sets up the adapter, a
 * PendingIntent back to this same activity, and static intent filters and tech lists, and passes
 * the launch intent to the subclass's processIntent with onCreate set to true. While the activity
 * is resumed, foreground dispatch sends matching tags back through onNewIntent, which calls
 * processIntent with false; onPause turns dispatch off. Subclasses store the card UID and the
 * IsoDep and MifareClassic handles through the setters. The UID survives instance-state saves when
 * it is not blank.
 */
package com.calratro.iot.maintenance.activity.base;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.R;

import java.io.IOException;

public abstract class BaseNFCActivity extends BaseCompatActivity {

    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_MS = 200L;
    /**
     * Shared by every instance and filled lazily by vibrate on its first use.
     */
    private static Vibrator vibrator;

    private boolean resumed;
    private MediaPlayer beepPlayer;
    private boolean beepEnabled;
    private NfcAdapter nfcAdapter;
    private IsoDep isoDep;
    private MifareClassic mifareClassic;
    private PendingIntent pendingIntent;
    /**
     * Static, so all NFC screens share these arrays; each setupNfc call rebuilds them with the
     * same contents before onResume passes them to foreground dispatch.
     */
    private static IntentFilter[] intentFilters;
    private static String[][] techLists;
    private String cardUid;

    /**
     * Rewinds the player after each play, so the same prepared instance can beep again without
     * another prepare.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Builds the beep player once, and only when beepEnabled is set and no player exists yet; any
     * IOException while loading or preparing the raw sound leaves beepPlayer null.
     */
    private void initBeepPlayer() {
        if (beepEnabled && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.zxing_beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                beepPlayer.prepare();
            } catch (IOException ioe) {
                beepPlayer = null;
            }
        }
    }

    private void setupNfc(){
        final Intent intent = this.getIntent();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null)
            return;
        // The toast, the settings jump and finish run only when NFC is off and the stored
        // "nfc_checked" value is 0. A missing key reads as 2, so by default a disabled adapter
        // still goes on to the dispatch setup below.
        if (!nfcAdapter.isEnabled() && (getPreferences().getInt("nfc_checked", 2) == 0)) {
            //NFC 未开启时提示并跳转到设置页
            showToast(getString(R.string.toast_msg_nfc_unenable));
            openNfcSettings();
            finish();
            return;
        }

        // SINGLE_TOP makes a dispatched tag arrive in this running instance through onNewIntent
        // instead of starting a new activity.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        IntentFilter techDiscovered = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter ndefDiscovered = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            // The wildcard MIME type lets the NDEF filter match any NDEF payload; addDataType
            // declares a checked exception, so it must still be caught.
            ndefDiscovered.addDataType("*/*");

        }
        catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }
        intentFilters = new IntentFilter[]{ndefDiscovered, techDiscovered};

        // Each inner array holds one technology, so a tag matches if it supports any single listed
        // technology.
        techLists = new String[][] { new String[] { IsoDep.class.getName() },
                new String[] { MifareClassic.class.getName() },
                new String[] { Ndef.class.getName() },
                new String[] { NfcA.class.getName() },
                new String[] { NfcB.class.getName() },
                new String[] { NfcF.class.getName() },
                new String[] { NfcV.class.getName() },
                new String[] { MifareUltralight.class.getName() } };

        // Lets the subclass handle a tag whose intent launched the activity; onCreate is true only
        // on this path.
        processIntent(intent, true);
    }

    /**
     * Called with the launch intent from setupNfc and with each dispatched intent from
     * onNewIntent; the boolean tells the two apart.
     */
    protected abstract void processIntent(Intent intent, boolean onCreate);

    private void openNfcSettings() {
        try {
            // Falls back to the general settings screen if the NFC settings intent cannot be
            // started.
            startActivityForResult(new Intent(Settings.ACTION_NFC_SETTINGS), 0);
        }
        catch (Exception e) {
            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
        }
    }

    public String getCardUid() {
        return this.cardUid;
    }

    public IsoDep getIsoDep() {
        return this.isoDep;
    }

    public MifareClassic getMifareClassic() {
        return this.mifareClassic;
    }

    /**
     * Vibrates only once onResume has set the resumed flag.
     */
    protected void vibrateFeedback() {
        if(resumed)
            vibrate(VIBRATE_MS);
    }
    public void setIsoDep(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    /**
     * Errors from the vibrator service are printed and swallowed, so a failed vibration does not
     * propagate to the caller.
     */
    protected void vibrate(long milliseconds) {
        try{
            if (vibrator == null)
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setCardUid(String cardUid) {
        this.cardUid = cardUid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initToolbar(true);
        this.setupNfc();
    }

    @Override
    public void onNewIntent(Intent intent){
        Log.i("Foreground dispatch", "Discovered tag with intent: " + intent);
        this.processIntent(intent, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // nfcAdapter is null when the device has no NFC adapter, because setupNfc returned before
        // any dispatch setup.
        if(nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // An absent key yields an empty string, because onSaveInstanceState stores the UID only
        // when it is not blank.
        this.cardUid = savedInstanceState.containsKey("cardUid") ? savedInstanceState.getString("cardUid")
                : "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dispatch is enabled here and disabled in onPause, so tags are routed to this activity
        // only while it is in the foreground.
        if(nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        resumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (StringUtils.isNotBlank(cardUid)) {
            outState.putString("cardUid", this.cardUid);
        }
    }

    public void setMifareClassic(MifareClassic mifareClassic) {
        this.mifareClassic = mifareClassic;
    }

}
