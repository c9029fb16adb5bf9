/*
 * Moves bytes between the app and a camera over USB, or forwards configuration to native code when
 * built for simulation. The device constructor validates vendor, product and endpoints, claims
 * every interface and binds read requests and write endpoints by endpoint number. connect then
 * enables the file interface and starts a poll thread that waits on three queued reads and passes
 * each completion to the Delegate. pause and the poll loop share the configReadRequest lock and
 * the connected flag, which is how pause ends the loop; close pauses, joins the thread and closes
 * the connection.
 */
package com.zentetor.flironesdk.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import java.io.Closeable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Communicates with a FLIR One device over its USB endpoints, or with a simulated device through native code.
 */
public class UsbCommunicator implements Closeable
{
    /**
     * Byte capacities of the three direct read buffers: 4 KiB for configuration, 256 KiB for file
     * I/O and 640 KiB for frames; each caps a single read request.
     */
    static final int CONFIG_BUFFER_SIZE = 4096;
    static final int FILE_BUFFER_SIZE = 262144;
    static final int FRAME_BUFFER_SIZE = 655360;
    /**
     * Endpoint numbers as reported by getEndpointNumber: reads arrive on 1 (configuration), 3
     * (file I/O) and 5 (frames); writes go out on 2 (configuration) and 4 (file I/O).
     */
    static final int FRAME_READ_ENDPOINT_ID = 5;
    static final int CONFIG_READ_ENDPOINT_ID = 1;
    static final int CONFIG_WRITE_ENDPOINT_ID = 2;
    static final int FILEIO_READ_ENDPOINT_ID = 3;
    static final int FILEIO_WRITE_ENDPOINT_ID = 4;
    /**
     * validateDevice rejects any device whose vendor ID differs from this.
     */
    static final int SUPPORTED_VENDOR_ID = 0x09CB;
    // 0x1996 is the Flir One front-end-product ID we are looking for
    static final int SUPPORTED_PRODUCT_ID = 0x1996;
    /**
     * Standard USB SET_INTERFACE request code; toggleCommunication uses it to select alternate
     * setting 1 (on) or 0 (off) of an interface.
     */
    private static final int SET_INTERFACE = 0x0B;
    private static final String LOG_TAG = "UsbCommunicator";
    private static final int CTRL_TRANSFER_TIMEOUT = 200; //ms
    // USB 请求的接收者（bmRequestType 低 5 位），UsbConstants 中没有这两个常量
    private static final int USB_RECIP_DEVICE = 0x00;
    private static final int USB_RECIP_INTERFACE = 0x01;
    /**
     * Written by toggleCommunication and read by the poll thread, hence volatile; expectFrameData
     * gates frame delivery.
     */
    volatile boolean expectFrameData = false;
    volatile boolean expectFileData = false;
    /**
     * Set by connect and cleared by pause; the poll loop runs only while it is true.
     */
    volatile boolean connected = false;
    /**
     * Also serves as the monitor for bulk and control transfers, so sendData chunks and
     * toggleCommunication requests never interleave.
     */
    volatile private UsbDeviceConnection connection;
    private UsbDevice mDevice;
    /**
     * Only the delegate-only constructor sets it. It makes toggleCommunication return at once,
     * keeps connect from polling and routes configuration writes to native code.
     */
    private boolean IS_SIMULATED;

    /**
     * Direct buffers, each paired with one read request; the poll loop flips, reads and clears a
     * buffer before re-queueing it.
     */
    final ByteBuffer configBuffer = ByteBuffer.allocateDirect(CONFIG_BUFFER_SIZE);
    final ByteBuffer frameBuffer = ByteBuffer.allocateDirect(FRAME_BUFFER_SIZE);
    final ByteBuffer fileBuffer = ByteBuffer.allocateDirect(FILE_BUFFER_SIZE);
    private Delegate mDelegate;
    private UsbEndpoint fileioWriteEndpoint = null;
    /**
     * Each is initialized only when the device exposes the matching IN endpoint, and the poll loop
     * tells completions apart by reference. configReadRequest is also the lock shared by the poll
     * loop and pause.
     */
    final UsbRequest frameReadRequest = new UsbRequest();
    final UsbRequest fileioReadRequest = new UsbRequest();
    final UsbRequest configReadRequest = new UsbRequest();
    private UsbEndpoint configWriteEndpoint;
    private Thread pollThread;

    /**
     * Validation runs first, so an unsupported device throws before any interface is claimed.
     * Claiming uses force=false; if any interface can't be claimed, the delegate hears false and
     * the constructor throws. Endpoints are then bound by direction and number, and unknown ones
     * are only logged.
     */
    public UsbCommunicator(UsbDevice device, UsbDeviceConnection connection, Delegate delegate) throws Exception
    {
        validateDevice(device);
        mDelegate = delegate;
        this.connection = connection;
        mDevice = device;

        for (int iface = 0; iface < mDevice.getInterfaceCount(); iface++)
        {
            UsbInterface nextInterface = mDevice.getInterface(iface);
            if (!this.connection.claimInterface(nextInterface, false))
            {
                Log.e(LOG_TAG, "Unable to claim interface " + nextInterface.getId() + ", close connection and try again.");
                delegate.onCommunicationAvailabilityChange(false);
                Exception e = new Exception("Unable to claim USB interface");
                throw e;
            }

            for (int epNum = 0; epNum < nextInterface.getEndpointCount(); epNum++)
            {
                UsbEndpoint curEndpoint = nextInterface.getEndpoint(epNum);
                if (curEndpoint.getDirection() != UsbConstants.USB_DIR_IN) //Camera workflow: Host (out) on EP2 and EP4, Device (in) on EP1, EP3, and EP5
                {
                    switch (curEndpoint.getEndpointNumber())
                    {
                        case FILEIO_WRITE_ENDPOINT_ID:
                            fileioWriteEndpoint = curEndpoint;
                            break;
                        case CONFIG_WRITE_ENDPOINT_ID:
                            configWriteEndpoint = curEndpoint;
                            break;
                        default:
                            Log.w(LOG_TAG, "Unknown USB_DIR_OUT Endpoint on device!");
                            break;
                    }
                }
                else
                {
                    switch (curEndpoint.getEndpointNumber())
                    {
                        case FILEIO_READ_ENDPOINT_ID:
                            fileioReadRequest.initialize(this.connection, curEndpoint);
                            break;
                        case CONFIG_READ_ENDPOINT_ID:
                            configReadRequest.initialize(this.connection, curEndpoint);
                            break;
                        case FRAME_READ_ENDPOINT_ID:
                            frameReadRequest.initialize(this.connection, curEndpoint);
                            break;
                        default:
                            Log.w(LOG_TAG, "Unknown USB_DIR_IN Endpoint on device!");
                    }
                }
            }
        }
        // With a file write endpoint present, the frame and file interfaces are switched to
        // alternate setting 0 so nothing streams before connect, and both expect flags end up
        // false.
        if (fileioWriteEndpoint != null)
        {
            stopCommunication(ProtocolType.FRAME);
            stopCommunication(ProtocolType.FILEIO);
        }
        else
        {
            delegate.onCommunicationAvailabilityChange(false);
        }
    }

    /* If this is a Simulated Device, use this constructor */
    public UsbCommunicator(Delegate delegate)
    {
        Log.i(LOG_TAG, "Simulated device constructor");
        mDelegate = delegate;
        IS_SIMULATED = true;
    }

    /**
     * Returns false instead of throwing and logs the reason given by validateDevice.
     */
    public static boolean deviceIsValid(UsbDevice device)
    {
        try
        {
            validateDevice(device);
            return true;
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "Invalid device: " + e.getMessage());
            return false;
        }
    }

    /*
    this function is used to read that data sent by the device
     */
    private void pollEndpoints()
    {
        ((Buffer) configBuffer).clear();
        ((Buffer) frameBuffer).clear();
        ((Buffer) fileBuffer).clear();
        // The buffers were cleared just above, so each first read fills from position 0.
        pollThread = new Thread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Log.d("configReadRequest", "Starting configReadRequest poll loop...");
                        // One read is outstanding per endpoint at a time; each completion is
                        // re-queued below after it is handled.
                        configReadRequest.queue(configBuffer, CONFIG_BUFFER_SIZE);
                        frameReadRequest.queue(frameBuffer, FRAME_BUFFER_SIZE);
                        fileioReadRequest.queue(fileBuffer, FILE_BUFFER_SIZE);
                        while (connected)
                        {
                            // Blocks until any queued request on this connection completes and
                            // returns that request. Cancellation by pause also completes requests,
                            // which is what wakes this call at shutdown.
                            UsbRequest curReq = connection.requestWait();
                            // connected is checked again under the lock because pause may have
                            // cleared it while this thread was blocked; in that case the loop
                            // breaks without touching the buffers.
                            synchronized (configReadRequest)
                            {
                                if (connected)
                                {
                                    int pos = 0;
                                    byte[] newData = null;
                                    // Camera workflow: Host (in) on EP1, EP3, and EP5
                                    if (curReq == frameReadRequest)
                                    {
                                        // After a completion the position equals the bytes
                                        // received; flip sets the limit to that count and the
                                        // position to 0. Frame data is handed over in place
                                        // without a copy, so the delegate must finish with it
                                        // before returning, because the buffer is cleared and
                                        // re-queued right after.
                                        pos = frameBuffer.position();
                                        ((Buffer) frameBuffer).flip();
                                        // Empty transfers, and frames that arrive while the frame
                                        // interface is toggled off, are dropped, but the read is
                                        // still re-queued.
                                        if ((pos > 0) && expectFrameData)
                                        {
                                            mDelegate.onDataReceived(frameBuffer, pos, ProtocolType.FRAME);
                                        }
                                        ((Buffer) frameBuffer).clear();
                                        frameReadRequest.queue(frameBuffer, FRAME_BUFFER_SIZE);
                                    }
                                    else if (curReq == configReadRequest)
                                    {
                                        // Configuration and file data are copied into an array
                                        // sized to the transfer, so 64 bytes received gives a
                                        // 64-byte array that the receiver may keep after the
                                        // buffer is reused.
                                        newData = new byte[configBuffer.position()];
                                        ((Buffer) configBuffer).flip();
                                        configBuffer.get(newData);
                                        if (newData.length > 0)
                                        {
                                            mDelegate.onDataReceived(newData, ProtocolType.CONFIGURATION);
                                        }
                                        ((Buffer) configBuffer).clear();
                                        configReadRequest.queue(configBuffer, CONFIG_BUFFER_SIZE);
                                    }
                                    else if (curReq == fileioReadRequest)
                                    {
                                        newData = new byte[fileBuffer.position()];
                                        ((Buffer) fileBuffer).flip();
                                        fileBuffer.get(newData);
                                        if (newData.length > 0)
                                        {
                                            mDelegate.onDataReceived(newData, ProtocolType.FILEIO);
                                        }
                                        ((Buffer) fileBuffer).clear();
                                        fileioReadRequest.queue(fileBuffer, FILE_BUFFER_SIZE);
                                    }
                                }
                                else
                                {
                                    // Ends the poll thread; close waits for this through join.
                                    break;
                                }
                            }
                        }
                    }
                }
        );
        pollThread.start();
    }

    /**
     * Sends buff[0..dumSize) in chunks, each bulk transfer starting at the running offset with a
     * 500 ms timeout. A failed transfer is logged and the rest of the data is abandoned, so the
     * loop ends once all dumSize bytes are sent or a transfer fails. Holding the connection lock keeps control transfers from
     * interleaving with the chunks.
     */
    private void sendData(UsbEndpoint endPoint, byte[] buff, int dumSize)
    {
        int sent = 0;
        Log.d(LOG_TAG, "Sending " + dumSize + " bytes on EP" + endPoint.getEndpointNumber());
        synchronized (connection)
        {
            while (sent < dumSize)
            {
                // Sending 10000 bytes where the first call moves 4096 makes the next call start at
                // offset 4096 with length 5904. A return of 0 counts as failure, just like a
                // negative one.
                int numBytes = connection.bulkTransfer(endPoint, buff, sent, dumSize - sent, 500);
                if (numBytes > 0)
                {
                    Log.d(LOG_TAG, "Bulk transfer sent " + numBytes + " bytes on Endpoint " + endPoint.getEndpointNumber());
                    sent += numBytes;
                }
                else
                {
                    Log.w(LOG_TAG, "Bulk Transfer Failed on Endpoint " + endPoint.getEndpointNumber());
                    break;
                }
            }
        }
    }

    private void startCommunication(ProtocolType protocol)
    {
        toggleCommunication(protocol, true);
    }

    private void startFrames()
    {
        startCommunication(ProtocolType.FRAME);
    }

    private void stopCommunication(ProtocolType protocol)
    {
        toggleCommunication(protocol, false);
    }

    private void stopFrames()
    {
        stopCommunication(ProtocolType.FRAME);
    }

    //SET_INTERFACE - Enable/Disable targeted interface/endpoint
    private void toggleCommunication(ProtocolType protocol, boolean enable)
    {
        // Simulated instances return before the expect flags are touched, so those flags keep
        // their initial false.
        if (IS_SIMULATED) //if this is simulator, ignore the toggle communication, not needed
        {
            return;
        }
        // FILEIO maps to interface 1 and FRAME to interface 2. The expect flag is updated before
        // the transfer and stays set whatever the transfer returns.
        int interfaceId = 0;
        switch (protocol)
        {
            case CONFIGURATION:
                Log.w(LOG_TAG, "Configuration Protocol cannot be started or stopped.");
                return;
            case FILEIO:
                interfaceId = 1;
                expectFileData = enable;
                break;
            case FRAME:
                interfaceId = 2;
                expectFrameData = enable;
                break;
            default:
                return;
        }
        synchronized (connection)
        {
            // USB_DIR_OUT and USB_TYPE_STANDARD are both 0, so the request type works out to 0x01:
            // a standard host-to-device request addressed to an interface. wValue selects
            // alternate setting 1 or 0, wIndex names the interface, and there is no data stage.
            int result = connection.controlTransfer(UsbConstants.USB_TYPE_STANDARD |
                                                    UsbConstants.USB_DIR_OUT    |
                                                    UsbConstants.USB_TYPE_STANDARD |
                                                    USB_RECIP_INTERFACE |
                                                    USB_RECIP_DEVICE,
                    SET_INTERFACE, enable?1:0, interfaceId, null, 0, CTRL_TRANSFER_TIMEOUT);
            // A negative result means the transfer failed; it is only logged.
            Log.d(LOG_TAG, "Result from control transfer: " + result);
        }
    }

    /**
     * Checks the vendor, then the product, then that endpoints 1, 3 and 5 exist as IN and 2 and 4
     * as OUT on some interface; the first failing check throws.
     */
    public static void validateDevice(UsbDevice device) throws Exception
    {

        if (device.getVendorId() != SUPPORTED_VENDOR_ID)
        {
            throw new Exception("Unsupported USB Vendor ID of " + Integer.toHexString(device.getVendorId()));
        }

        if (device.getProductId() != SUPPORTED_PRODUCT_ID)
        {
            throw new Exception("Unsupported USB Product ID of " + Integer.toHexString(device.getProductId()));
        }

        int interfaceCount = device.getInterfaceCount();
        // Required endpoint numbers start as false and flip to true when seen in the matching
        // direction, while endpoints with other numbers are added as true and never cause a
        // failure. For example, a device whose endpoint 5 is OUT leaves IN entry 5 false and is
        // rejected with "endpoint 5 not found".
        HashMap<Integer, Boolean> epInMap = new HashMap<>();//use of hash map to be sure not to miss endpoint
        HashMap<Integer, Boolean> epOutMap = new HashMap<>();

        epInMap.put(FILEIO_READ_ENDPOINT_ID, false);
        epInMap.put(CONFIG_READ_ENDPOINT_ID, false);
        epInMap.put(FRAME_READ_ENDPOINT_ID, false);

        epOutMap.put(CONFIG_WRITE_ENDPOINT_ID, false);
        epOutMap.put(FILEIO_WRITE_ENDPOINT_ID, false);

        for (int iface = 0; iface < interfaceCount; iface++)
        {
            UsbInterface nextInterface = device.getInterface(iface);
            for (int epNum = 0; epNum < nextInterface.getEndpointCount(); epNum++)
            {
                UsbEndpoint curEndpoint = nextInterface.getEndpoint(epNum);
                if (curEndpoint.getDirection() == UsbConstants.USB_DIR_IN)
                {
                    epInMap.put(curEndpoint.getEndpointNumber(), true);
                }
                else
                {
                    epOutMap.put(curEndpoint.getEndpointNumber(), true);
                }
            }
        }

        Set<Map.Entry<Integer, Boolean>> endpoints = new HashSet<>();
        endpoints.addAll(epInMap.entrySet());
        endpoints.addAll(epOutMap.entrySet());
        // Entries are visited in hash-set order, so when several endpoints are missing, which one
        // the message names is not fixed.
        for (Map.Entry<Integer, Boolean> nextEntry : endpoints)
        {
            if (!nextEntry.getValue())
            {
                throw new Exception(
                        "Unable to communicate with USB device, " + "endpoint " + nextEntry.getKey().toString() + " not found");
            }
        }
    }

    /**
     * Pauses communication, waits for the poll thread to end and closes the connection. A new UsbDeviceConnection
     * is needed afterwards.
     */
    @Override
    public void close()
    {
        // Does nothing unless connected or paused since connect. A simulated instance has no poll
        // thread and no connection. pause() clears connected and cancels the reads, which
        // lets the poll loop end so join returns. The connection is closed even if the join is
        // interrupted.
        if (connected || pollThread != null)
        {
            pause();
            try
            {
                if (pollThread != null)
                {
                    pollThread.join();
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Cleared even when the join is interrupted, so a later close with connected false
                // does nothing.
                pollThread = null;
            }
            // A simulated instance has no connection, yet it can get here once connect has set
            // connected.
            if (connection != null)
            {
                connection.close();
            }
            mDelegate.onCommunicationAvailabilityChange(false);
            Log.d(LOG_TAG, "Connection closed.");
        }
    }

    public void connect()
    {
        // A second connect does nothing. connect enables only the file interface; the frame
        // interface stays at alternate setting 0.
        if (!connected)
        {
            connected = true;
            mDelegate.onCommunicationAvailabilityChange(true);
            startCommunication(ProtocolType.FILEIO);
            if (!IS_SIMULATED)
            {
                pollEndpoints();
            }
        }
    }

    public void pause()
    {
        if (connected)
        {
            // Holding the poll loop's lock means no completion is being handled while the
            // interfaces are switched off, connected is cleared and each request is cancelled. The
            // cancels wake the poll thread, which then finds connected false and exits.
            synchronized (configReadRequest)
            {
                stopFrames();
                stopCommunication(ProtocolType.FILEIO);
                connected = false;
                configReadRequest.cancel();
                ((Buffer) configBuffer).clear();
                fileioReadRequest.cancel();
                ((Buffer) fileBuffer).clear();
                frameReadRequest.cancel();
                ((Buffer) frameBuffer).clear();
            }
            if(mDelegate != null)
                mDelegate.onCommunicationAvailabilityChange(false);
        }
    }

    public void sendConfigData(byte[] configData)
    {
        sendDataToDevice(configData, ProtocolType.CONFIGURATION);
    }

    /**
     * In simulated mode only CONFIGURATION is forwarded, to native code, and other protocols are
     * dropped without a warning. On a device the whole array goes to the matching write endpoint,
     * and FRAME is refused with a warning because there is no frame write endpoint.
     */
    public void sendDataToDevice(byte[] data, ProtocolType protocol)
    {
        if (IS_SIMULATED)
        {
            switch (protocol)
            {
                case CONFIGURATION:
                    sendConfigDataToSimulatedDevice(data);
                    break;
            }
        }
        else
        {
            UsbEndpoint curEndpoint = null;
            switch (protocol)
            {
                case CONFIGURATION:
                    curEndpoint = configWriteEndpoint;
                    break;
                case FILEIO:
                    curEndpoint = fileioWriteEndpoint;
                    break;
                default:
                    Log.w(LOG_TAG, "Attempted to send data on knosupported protocol!");
                    return;
            }
            sendData(curEndpoint, data, data.length);
        }
    }

    /**
     * Used only in simulated mode, for configuration writes.
     */
    native void sendConfigDataToSimulatedDevice(byte[] data);

    public void sendFileioData(byte[] data)
    {
        sendDataToDevice(data, ProtocolType.FILEIO);
    }

    /**
     * Delegate to be informed of data received over the Config, File or Frame endpoints.
     */
    public interface Delegate
    {
        /**
         * Receives true only from connect. It receives false from pause and close, and from the
         * device constructor when an interface can't be claimed or no file write endpoint is
         * bound.
         */
        public void onCommunicationAvailabilityChange(boolean available);
        /**
         * Called when data is received on the frame endpoint.
         * @param payload     a buffer of device data
         * @param payloadSize size of payload buffer in bytes
         */
        public void onDataReceived(ByteBuffer payload, int payloadSize, ProtocolType protocolType);

        /**
         * Configuration and file payloads arrive as fresh copies sized to the received data.
         */
        public void onDataReceived(byte[] payload, ProtocolType protocolType);
    }

    /**
     * The wire values are distinct single bits: 0x01, 0x02 and 0x04.
     */
    public enum ProtocolType
    {
        CONFIGURATION((byte) 0x01),
        FILEIO((byte) 0x02),
        FRAME((byte) 0x04);

        private final byte value;

        private ProtocolType(byte value)
        {
            this.value = value;
        }

        byte getValue()
        {
            return value;
        }
    }
}
