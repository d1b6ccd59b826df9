/* Stand-in for the JieLi RCSP SDK (not served here): hands one GATT event to one OnBtBleListener. */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;

import java.util.UUID;

public class OnBtBleListenerHelper {

    public static void notifyBleGattStatus(BluetoothGatt gatt, int interval, int latency, int timeout, int status, OnBtBleListener listener) {
        listener.onBleConnectionUpdated(gatt, interval, latency, timeout, status);
    }

    public static void notifyBleData(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, OnBtBleListener listener) {
        listener.onBleDataNotification(device, serviceUuid, characteristicUuid, data);
    }

    public static void notifyBleDataStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int status, OnBtBleListener listener) {
        listener.onBleWriteStatus(device, serviceUuid, characteristicUuid, data, status);
    }

    public static void notifyBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean enabled, OnBtBleListener listener) {
        listener.onBleNotificationStatus(device, serviceUuid, characteristicUuid, enabled);
    }

    public static void notifyDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, OnBtBleListener listener) {
        listener.onDescriptorWrite(gatt, descriptor, status);
    }

    public static void notifyDeviceStatusChange(BluetoothDevice device, int status, int way, OnBtBleListener listener) {
        listener.onBleConnection(device, status, way);
    }

    public static void notifyCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, OnBtBleListener listener) {
        listener.onCharacteristicChanged(gatt, characteristic);
    }
}
