/*
 * Represents an external USB thermal camera whose protocol handling lives in native code. A
 * UsbCommunicator carries the USB traffic. Its callbacks forward availability changes and received
 * data, either byte arrays or typed buffers, straight to native methods, and the constructor gives
 * the communicator to native code. open() connects the communicator. close() tears down only the
 * instance held in Device.cachedDevice and then asks Device to connect to another device.
 */
package com.zentetor.flironesdk;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.util.Log;

import com.zentetor.flironesdk.usb.UsbCommunicator;

import java.nio.ByteBuffer;

public class FlirUsbDevice extends Device {
    private static String LOG_TAG = FlirUsbDevice.class.getName();

    // Needed for the interaction layer between native and Java
    protected UsbCommunicator usbCommunicator;

    // Construct a thermal imaging device from a USB device and connection
    FlirUsbDevice(UsbDevice usbDevice, UsbDeviceConnection connection, Delegate delegate) throws Exception {
        this();

        Log.i("Device", "Physical device constructor");
        this.usbDevice = usbDevice;
        // usbDelegate is already set here, because field initializers run during this(), before
        // this body.
        this.usbCommunicator = new UsbCommunicator(this.usbDevice, connection, this.usbDelegate);
        this.delegate = delegate;
        // The bridge and communicator go to native code only after both exist, so native code can
        // send through the communicator.
        this.initNativeBridge(delegate);
        this.setUsbCommunicator(this.usbCommunicator);
    }

    native void deviceConnectionDidChange(boolean usbAvailable);

    native void handleDataFromDevice(byte[] data, UsbCommunicator.ProtocolType protocolType);

    native void setUsbCommunicator(UsbCommunicator usbCommunicator);

    // Interaction layer between Java and native
    protected UsbCommunicator.Delegate usbDelegate = new UsbCommunicator.Delegate() {
        public void onCommunicationAvailabilityChange(boolean connected) {
            Log.d(LOG_TAG, "onCommunicationAvailabilityChange!");
            deviceConnectionDidChange(connected);
        }

        public void onDataReceived(byte[] data, UsbCommunicator.ProtocolType protocolType) {
            handleDataFromDevice(data, protocolType);
        }

        public void onDataReceived(ByteBuffer byteBuffer, int dataType, UsbCommunicator.ProtocolType protocolType) {
            handleDataBufferFromDevice(byteBuffer, dataType, protocolType);
        }
    };

    native void handleDataBufferFromDevice(ByteBuffer strippedData, int dataType, UsbCommunicator.ProtocolType protocolType);

    public static boolean isExternal() {
        return true;
    }

    protected FlirUsbDevice() throws Exception {
        super();
    }

    public void close() {
        Log.i("Device", "Closing device");
        // An identity check means that closing again, or closing an instance that is not cached,
        // only logs a warning.
        if (this == Device.cachedDevice) {
            this.stopFrameStream();
            if (this.usbCommunicator != null) {
                this.usbCommunicator.close();
            }
            Device.cachedDevice = null;
            // The cache is cleared first, then a connection to any available device is attempted.
            Device.connectToArbitraryDevice(Device.cachedContext);
        } else {
            Log.w("Device", "Attempted to close already-closed device instance!");
        }
    }

    void open() {
        Log.i("Device", "Opening device");
        // The communicator is null for instances built through the protected constructor, so
        // opening them does nothing.
        if (this.usbCommunicator != null) {
            Log.i("Device", "Opening USB device");
            this.usbCommunicator.connect();
        }
    }

    public boolean hasBattery(){
        return true;
    }

    public native void performTuning();

    public native void setAutomaticTuning(boolean automatic);

    public native void setPowerUpdateDelegate(PowerUpdateDelegate powerUpdateDelegate);

    public native void startFrameStream(StreamDelegate delegate);

    public native void stopFrameStream();
}
