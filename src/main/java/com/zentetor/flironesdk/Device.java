/*
 * Holds the shared device state and picks a replacement device. cachedContext, cachedDevice and
 * cachedDelegate are static and set from within the package. connectToArbitraryDevice acts only
 * when there is a delegate and no current device: it tries each attached USB device in turn, then
 * the embedded module, and keeps the first one whose open() does not throw. Subclasses supply
 * connection, tuning, streaming and power handling; the base class gives only default frame size,
 * accuracy bounds and torch behavior.
 */
package com.zentetor.flironesdk;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.zentetor.flironesdk.usb.UsbCommunicator;

/**
 * 红外设备的基类：USB 外接的 {@link FlirUsbDevice}（含 {@link SimulatedDevice}）和机内模组 {@link EmbeddedDevice}。
 * <p>
 * 同一时间只有一台“当前设备”（{@link #cachedDevice}）。当前设备关闭后，
 * {@link #connectToArbitraryDevice(Context)} 会去连接另一台可用的设备。
 * 取帧、调校、电量等由子类实现（FlirUsbDevice 全部交给原生库）。
 */
public abstract class Device {
    private static final String LOG_TAG = "Device";

    /**
     * 查找和打开设备用的 Context（EmbeddedDevice 用它取存储目录和打开相机）。
     */
    static Context cachedContext;

    /**
     * 当前设备。只有它的 close() 会真正关闭并触发重连。
     */
    static Device cachedDevice;

    /**
     * 重连后新设备的回调接收者。由开始查找设备的一方设置；为 null 时不重连。
     */
    static Delegate cachedDelegate;

    /**
     * 接收这台设备连接结果的回调
     */
    protected Delegate delegate;

    /**
     * USB 外接设备对应的 UsbDevice；模拟设备和机内模组为 null
     */
    protected UsbDevice usbDevice;

    /**
     * 设备连接状态的回调
     */
    public interface Delegate {
        /**
         * 设备已连接，可以开始取帧
         */
        void onDeviceConnected(Device device);
    }

    /**
     * 取帧回调。帧由原生库交出，Java 代码不调用其中的方法。
     */
    public interface StreamDelegate {
    }

    /**
     * 电量/充电状态回调。状态由原生库交出，Java 代码不调用其中的方法。
     */
    public interface PowerUpdateDelegate {
    }

    /**
     * 把原生库与这台设备及其回调关联起来（USB 设备在交给它 UsbCommunicator 之前调用）。
     */
    native void initNativeBridge(Delegate delegate);

    /**
     * 当前设备关闭后调用：先找已接上、已授权且通过校验的 USB 设备，没有时再试机内模组。
     * 找到的设备成为 {@link #cachedDevice} 并 open()，连接结果交给 {@link #cachedDelegate}。
     */
    static synchronized void connectToArbitraryDevice(Context context) {
        // Synchronized on the class and returns early when a device is already current, so two
        // callers cannot both open one.
        if (context == null || cachedDelegate == null || cachedDevice != null) {
            return;
        }
        // Stored before any device is opened, so the new device can use it.
        cachedContext = context;

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager != null) {
            for (UsbDevice attached : usbManager.getDeviceList().values()) {
                // Skips, without asking, any device that fails UsbCommunicator's check or has not
                // been granted permission.
                if (!UsbCommunicator.deviceIsValid(attached) || !usbManager.hasPermission(attached)) {
                    continue;
                }
                UsbDeviceConnection connection = usbManager.openDevice(attached);
                if (connection == null) {
                    continue;
                }
                try {
                    // The first USB device that opens is kept and the method returns, so the
                    // embedded module is tried only when none succeeds.
                    cachedDevice = new FlirUsbDevice(attached, connection, cachedDelegate);
                    cachedDevice.open();
                    return;
                } catch (Exception | UnsatisfiedLinkError e) {
                    Log.w(LOG_TAG, "Unable to open USB device: " + e);
                    // The half-made device is dropped and its connection closed before the next
                    // USB device is tried.
                    cachedDevice = null;
                    connection.close();
                }
            }
        }

        // Reached only when no USB device opened.
        if (EmbeddedDevice.deviceExists()) {
            try {
                cachedDevice = new EmbeddedDevice(cachedDelegate);
                cachedDevice.open();
            } catch (Exception e) {
                Log.w(LOG_TAG, "Unable to open embedded device: " + e);
                // On failure there is no current device, and nothing retries until this method is
                // called again.
                cachedDevice = null;
            }
        }
    }

    /**
     * 开始连接；连接好后通过 {@link Delegate#onDeviceConnected(Device)} 通知
     */
    abstract void open();

    public abstract void close();

    public abstract boolean hasBattery();

    public abstract void performTuning();

    public abstract void setAutomaticTuning(boolean automatic);

    public abstract void setPowerUpdateDelegate(PowerUpdateDelegate powerUpdateDelegate);

    public abstract void startFrameStream(StreamDelegate delegate);

    public abstract void stopFrameStream();

    /**
     * 红外画面宽度（像素），竖屏方向。USB 设备为 120×160（同 FrameProcessor 的默认帧尺寸）。
     */
    int getThermalFrameWidth() {
        // Portrait orientation, 120 wide by 160 tall. The method is not final, so a subclass can
        // return its own size.
        return 120;
    }

    int getThermalFrameHeight() {
        return 160;
    }

    /**
     * 测温精度范围下限（开尔文）。USB 设备为 -20 °C。
     */
    public float getLowerAccuracyBound() {
        // 273.15 − 20 = 253.15 K.
        return 273.15f - 20f;
    }

    /**
     * 测温精度范围上限（开尔文）。USB 设备为 120 °C。
     */
    public float getUpperAccuracyBound() {
        // 273.15 + 120 = 393.15 K.
        return 273.15f + 120f;
    }

    /**
     * USB 设备没有补光灯
     */
    public boolean hasTorch() {
        return false;
    }

    public void setTorchMode(boolean on) {
        // Only logs, so a caller asking for a torch that does not exist gets no error.
        Log.i(LOG_TAG, "NOTICE: no torch on this device");
    }
}
