/*
 * Wraps the ViseBle device mirror pool as a process-wide singleton that sends data to a BLE device
 * in packets of at most 20 bytes, reads, toggles notifications, binds channels and finds a
 * suitable connected device. init must run before any other method, because deviceMirrorPool stays
 * null until then. writeData replaces the pending queue with the output of splitPackets and posts
 * the shared WriteContinueTask. Its run calls writeNext, which sends the head packet and reposts
 * the task 100 ms later while packets remain. findConnectedMirror picks a connected mirror whose
 * GATT has the fff0 service with both the fff2 and fff1 characteristics.
 */
package com.calratro.iot.maintenance.util.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.core.DeviceMirrorPool;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * 蓝牙业务实现类
 */
public class BleManager {
    private static BleManager instance;
    private DeviceMirrorPool deviceMirrorPool;

    /**
     * One Runnable is shared by every write, so removeCallbacks in writeData can cancel whatever
     * chain is still scheduled.
     */
    private WriteContinueTask writeTask;
    /**
     * Holds the packets not yet sent, head first; writeData replaces it as a whole.
     */
    private Queue<byte[]> pendingWrites = new LinkedList<>();
    /**
     * Because the handler is bound to the main looper, every queued packet is sent from the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * These are compared with UUID.toString() output, which is lowercase, so they must stay
     * lowercase to match.
     */
    public static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String READ_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";


    private BleManager() {
    }

    /**
     * The instance is created lazily, and the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static BleManager getInstance() {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        deviceMirrorPool = ViseBle.getInstance().getDeviceMirrorPool();
    }

    /**
     * 继续写入下一个包
     */
    private void writeNext(BluetoothLeDevice device) {
        // If the device has no mirror, the head packet is not polled; it stays queued and the
        // repost below retries it every 100 ms.
        if (pendingWrites != null) {
            if (!pendingWrites.isEmpty()) {
                byte[] nextPacket = null;
                DeviceMirror mirror = deviceMirrorPool.getDeviceMirror(device);
                if (pendingWrites.peek() != null && mirror != null) {
                    nextPacket = pendingWrites.poll();

                    mirror.writeData(nextPacket);
                }
                // The task is reposted only while a packet remains, so the chain stops after the
                // last packet.
                if (pendingWrites.peek() != null) {
                    if (writeTask == null) {
                        writeTask = new WriteContinueTask();
                    }
                    writeTask.setDevice(device);
                    //开启定时延迟继续写下一包
                    // One shared writeTask is reused, and its device is replaced by the latest
                    // caller.
                    handler.postDelayed(writeTask, 100);
                }
            }
        }
    }


    /**
     * The channel is built on the mirror's own BluetoothGatt; the call does nothing when the
     * device has no mirror.
     */
    public void bindChannel(BluetoothLeDevice device, PropertyType propertyType, UUID serviceUUID, UUID characteristicUUID, UUID descriptorUUID,
                            IBleCallback callback) {
        DeviceMirror mirror = deviceMirrorPool.getDeviceMirror(device);
        if (mirror != null) {
            mirror.bindChannel(callback, new BluetoothGattChannel.Builder()
                    .setBluetoothGatt(mirror.getBluetoothGatt())
                    .setPropertyType(propertyType)
                    .setServiceUUID(serviceUUID)
                    .setCharacteristicUUID(characteristicUUID)
                    .setDescriptorUUID(descriptorUUID)
                    .builder());
        }
    }

    /**
     * Clearing the queue and removing pending callbacks abandon any unfinished earlier write. post
     * then sends the first packet on the next loop turn; for example, 45 bytes go out as 20, 20
     * and 5 bytes at about 0, 100 and 200 ms.
     */
    public void writeData(BluetoothLeDevice device, byte[] data) {
        if (pendingWrites != null) {
            pendingWrites.clear();
            //将数据拆分后放入队列中
            pendingWrites = this.splitPackets(data);


            if (writeTask == null) {
                writeTask = new WriteContinueTask();
            }

            writeTask.setDevice(device);
            handler.removeCallbacks(writeTask);
            handler.post(writeTask);
        }
    }

    /**
     * Passes the read to the device's mirror and does nothing if it has none.
     */
    public void readData(BluetoothLeDevice device) {
        DeviceMirror mirror = deviceMirrorPool.getDeviceMirror(device);
        if (mirror != null) {
            mirror.readData();
        }
    }

    public void setNotify(BluetoothLeDevice device, boolean enable) {
        DeviceMirror mirror = deviceMirrorPool.getDeviceMirror(device);
        if (mirror != null) {
            mirror.registerNotify(enable);
        }
    }

    /**
     * 数据分包
     */
    private Queue<byte[]> splitPackets(byte[] data) {
        // Null data gives an empty queue, but an empty array still yields one zero-length packet,
        // because the do-while body runs once. Tracing 45 bytes: 20 bytes with pos 20, 20 bytes
        // with pos 40, then the last 5 bytes with pos 45, which ends the loop.
        Queue<byte[]> packets = new LinkedList<>();
        if (data != null) {
            //每包最多20个字节
            int len = 20;
            int pos = 0;
            do {
                byte[] packet = new byte[data.length - pos];
                System.arraycopy(data, pos, packet, 0, data.length - pos);

                byte[] dst;
                if (packet.length <= len) {
                    dst = new byte[packet.length];
                    System.arraycopy(packet, 0, dst, 0, packet.length);
                    pos += packet.length;
                } else {
                    dst = new byte[len];
                    System.arraycopy(data, pos, dst, 0, len);
                    pos += len;
                }
                packets.offer(dst);
            } while (pos < data.length);
        }
        return packets;
    }


    /**
     * 定时将半包数据进行延迟写入
     */
    class WriteContinueTask implements Runnable {
        /**
         * The device is read when run executes, so the last setDevice call before the task runs
         * decides the target.
         */
        private BluetoothLeDevice device;

        public void setDevice(BluetoothLeDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            writeNext(this.device);
        }
    }

    /**
     * 在已连接列表中查找
     */
    public DeviceMirror findConnectedMirror() {
        //在已连接列表中查找
        if(deviceMirrorPool != null) {
            // The first mirror in list order that passes every check is returned; null is returned
            // when the pool is uninitialised or nothing matches.
            List<DeviceMirror> deviceMirrorList = deviceMirrorPool.getDeviceMirrorList();
            if (deviceMirrorList != null && deviceMirrorList.size() > 0) {
                for (DeviceMirror deviceMirror : deviceMirrorList) {

                    if (deviceMirror.isConnected()) {

                        BluetoothGatt gatt = deviceMirror.getBluetoothGatt();
                        // Below API 18 every mirror is skipped, so the method always returns null
                        // there.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            continue;
                        }

                        if (gatt == null) {
                            continue;
                        }

                        if (gatt.getServices() == null) {
                            continue;
                        }

                        for (BluetoothGattService service : gatt.getServices()) {

                            // A service without a UUID becomes an empty string, which never
                            // matches SERVICE_UUID.
                            String serviceUuid = service.getUuid() == null ? "" : service.getUuid().toString();

                            if (serviceUuid.equals(SERVICE_UUID)) {
                                BluetoothGattCharacteristic write = service.getCharacteristic(UUID.fromString(BleManager.WRITE_UUID));
                                BluetoothGattCharacteristic read = service.getCharacteristic(UUID.fromString(BleManager.READ_UUID));

                                // A device counts only if it exposes both the write and the read
                                // characteristic.
                                if (write != null && read != null) {
                                    return deviceMirror;
                                }

                            }
                        }

                    }
                }
            }
        }

        return null;
    }
}
