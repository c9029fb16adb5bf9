/*
 * Simulates a camera without hardware. The constructor reads a zip of recorded images, pairs each
 * visible entry with a thermal entry and hands the pairs to native code, then pushes cable and
 * battery state and starts the native simulator. A single-thread scheduler then calls
 * batteryChargeTimerFired once per interval; it moves the stored charge toward full or empty
 * depending on the cable flag, reports whole-percent changes and closes the device once charge
 * drops below 1%. close, setChargeCableState and the timer callback share the instance lock.
 */
package com.zentetor.flironesdk;

import android.content.Context;
import android.util.Log;

import com.zentetor.flironesdk.usb.UsbCommunicator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A FlirUsbDevice which provides its own frame data, and charges/discharges its battery on its own timed schedule
 */
public class SimulatedDevice extends FlirUsbDevice
{
    /**
     * With the 1000 ms tick, charging adds 100*1000/5000 = 20 percentage points per tick and
     * discharging removes 100*1000/10000 = 10, so a full charge takes five ticks and a full drain
     * ten.
     */
    private static long FULL_BATTERY_CHARGE_TIME_IN_MILLISECONDS = 5000;
    private static long FULL_BATTERY_DISCHARGE_TIME_IN_MILLISECONDS = 10000;
    private static long BATTERY_TIMER_UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
    private float storedBatteryChargePercentage;
    private boolean chargeCableIsConnected = true;
    private ScheduledThreadPoolExecutor periodicEventExecutor;

    /**
     * Sets up the native bridge and the simulated communicator before any frame is loaded, then
     * consumes the zip stream and closes it even if reading throws; the failure then propagates
     * out of the constructor.
     */
    public SimulatedDevice(Delegate inDelegate, Context ApplicationContext, InputStream inputStream, float batteryChargePercentage) throws
                                                                                                                                      Exception
    {
        Log.i("Device", "Simulated device constructor");
        delegate = inDelegate;
        usbCommunicator = new UsbCommunicator(usbDelegate);
        initNativeBridge(delegate);
        setUsbCommunicator(usbCommunicator);

        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
        try {
            clearSimulatedFrames();
            ZipEntry zipEntry;
            boolean thermalFilesLoaded = false;
            boolean visibleFilesLoaded = false;
            byte[] thermalData = null;
            byte[] visibleData = null;

            // Entries are paired in stream order: a name containing "vis" fills the visible slot,
            // any other name fills the thermal slot, and a frame is added once both are set.
            // Entries thermal, vis, thermal, vis yield two frames; two thermal entries in a row
            // keep only the later one, and a trailing unpaired entry is never added.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;

                while ((count = zipInputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }

                if (zipEntry.getName().contains("vis")) {
                    visibleFilesLoaded = true;
                    visibleData = output.toByteArray();
                } else {
                    thermalFilesLoaded = true;
                    thermalData = output.toByteArray();
                }

                if (thermalFilesLoaded && visibleFilesLoaded) {
                    addSimulatedFrame(thermalData, visibleData);
                    thermalFilesLoaded = false;
                    visibleFilesLoaded = false;
                }
            }

        } finally {
            zipInputStream.close();
        }

        // Charge and cable state reach native code before startSimulator, and the timer starts
        // only after the simulator has started.
        storedBatteryChargePercentage = batteryChargePercentage;
        setChargeCableState(chargeCableIsConnected);
        setBatteryChargePercentage(storedBatteryChargePercentage);
        startSimulator();
        periodicEventExecutor = new ScheduledThreadPoolExecutor(1);
        // The first tick fires one interval after construction, then every interval on the
        // executor's single thread.
        periodicEventExecutor.scheduleAtFixedRate(
                new Runnable() {
                    public void run() {
                        batteryChargeTimerFired();
                    }
                },
                BATTERY_TIMER_UPDATE_INTERVAL_IN_MILLISECONDS,
                BATTERY_TIMER_UPDATE_INTERVAL_IN_MILLISECONDS,
                TimeUnit.MILLISECONDS);
    }

    private native void addSimulatedFrame(byte[] thermalData, byte[] visibleData);

    private native void clearSimulatedFrames();

    private native void startSimulator();

    @Override
    public synchronized void close()
    {
        // Teardown runs only while this instance is the one held in cachedDevice; otherwise close
        // does nothing. It is also reached from the timer thread when the battery dies.
        if (cachedDevice == this) {
            periodicEventExecutor.shutdownNow();
            stopSimulator();
            super.close();
        }
    }

    private native void stopSimulator();

    private native void setBatteryChargePercentage(float percentage);

    /**
     * Takes effect on the next tick, which reads chargeCableIsConnected to choose charging or
     * discharging.
     */
    public synchronized void setChargeCableState(boolean chargeCableIsConnected)
    {
        this.chargeCableIsConnected = chargeCableIsConnected;
        setNativeChargeCableState(chargeCableIsConnected);
    }

    private native void setNativeChargeCableState(boolean chargeCableIsConnected);

    /**
     * Example while discharging from 45.0: 45.0 - 10 = 35.0, and the whole part changes from 45 to
     * 35, so 35.0 is reported. From 5.0: -5 is clamped to 0, which is under 1, so the device
     * closes instead.
     */
    private synchronized void batteryChargeTimerFired()
    {
        float localStoredBatteryChargePercentage = storedBatteryChargePercentage;
        float updatedBatteryChargePercentage;

        if (chargeCableIsConnected) {
            updatedBatteryChargePercentage =
                    localStoredBatteryChargePercentage + (100.0F * BATTERY_TIMER_UPDATE_INTERVAL_IN_MILLISECONDS / FULL_BATTERY_CHARGE_TIME_IN_MILLISECONDS);
        } else {
            updatedBatteryChargePercentage =
                    localStoredBatteryChargePercentage - (100.0F * BATTERY_TIMER_UPDATE_INTERVAL_IN_MILLISECONDS / FULL_BATTERY_DISCHARGE_TIME_IN_MILLISECONDS);
        }

        /** ensure that the battery charge doesn't go over 100% or under 0% **/
        if (updatedBatteryChargePercentage > 100) {
            updatedBatteryChargePercentage = 100;
        } else if (updatedBatteryChargePercentage < 0) {
            updatedBatteryChargePercentage = 0;
        }

        storedBatteryChargePercentage = updatedBatteryChargePercentage;

        if (updatedBatteryChargePercentage < 1) {
            //simulate battery dying
            this.close();
        } else if ((int) updatedBatteryChargePercentage != (int) localStoredBatteryChargePercentage) {
            // only report whole-percent changes
            setBatteryChargePercentage(updatedBatteryChargePercentage);
        }
    }
}
