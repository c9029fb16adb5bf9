/* Stand-in for ViseBle (com.vise.baseble, not served by any registry): only the members this app calls. */
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;

import com.vise.baseble.common.PropertyType;

import java.util.UUID;

/**
 * 一条 GATT 通道：服务、特征值、描述符与操作类型。
 */
public class BluetoothGattChannel {
    final BluetoothGatt bluetoothGatt;
    final PropertyType propertyType;
    final UUID serviceUUID;
    final UUID characteristicUUID;
    final UUID descriptorUUID;

    /**
     * This stub only keeps the UUIDs; ViseBle's channel also looks up the service, characteristic
     * and descriptor in the given BluetoothGatt, which never happens here.
     */
    private BluetoothGattChannel(Builder builder) {
        this.bluetoothGatt = builder.bluetoothGatt;
        this.propertyType = builder.propertyType;
        this.serviceUUID = builder.serviceUUID;
        this.characteristicUUID = builder.characteristicUUID;
        this.descriptorUUID = builder.descriptorUUID;
    }

    public static class Builder {
        private BluetoothGatt bluetoothGatt;
        private PropertyType propertyType;
        private UUID serviceUUID;
        private UUID characteristicUUID;
        private UUID descriptorUUID;

        public Builder setBluetoothGatt(BluetoothGatt bluetoothGatt) {
            this.bluetoothGatt = bluetoothGatt;
            return this;
        }

        public Builder setPropertyType(PropertyType propertyType) {
            this.propertyType = propertyType;
            return this;
        }

        public Builder setServiceUUID(UUID serviceUUID) {
            this.serviceUUID = serviceUUID;
            return this;
        }

        public Builder setCharacteristicUUID(UUID characteristicUUID) {
            this.characteristicUUID = characteristicUUID;
            return this;
        }

        public Builder setDescriptorUUID(UUID descriptorUUID) {
            this.descriptorUUID = descriptorUUID;
            return this;
        }

        public BluetoothGattChannel builder() {
            return new BluetoothGattChannel(this);
        }
    }
}
