/* Stand-in for the JieLi RCSP SDK (not served here): listener of the link to the device. */
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.ParcelUuid;

import java.util.List;
import java.util.UUID;

public interface IBluetoothCallback {
    default void onBleConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
    }

    default void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
    }

    default void onBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int status) {
    }

    default void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean enabled) {
    }

    default void onDeviceList(BluetoothDevice device, int status, List list) {
    }

    default void onConnection(BluetoothDevice device, int status, int way) {
    }

    default void onDeviceUuidsDiscovery(BluetoothDevice device, ParcelUuid[] uuids) {
    }
}
