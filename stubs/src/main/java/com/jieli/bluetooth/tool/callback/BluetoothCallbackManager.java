/* Stand-in for the JieLi RCSP SDK (not served here): the listeners of the link to the device. */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.ParcelUuid;

import com.jieli.bluetooth.impl.callback.BaseCbManager;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;

import java.util.List;
import java.util.UUID;

public class BluetoothCallbackManager extends BaseCbManager<IBluetoothCallback> {

    public BluetoothCallbackManager(Handler handler) {
        super(handler);
    }

    public static void notifyBleGattStatus(BluetoothGatt gatt, int interval, int latency, int timeout, int status, IBluetoothCallback callback) {
        callback.onBleConnectionUpdated(gatt, interval, latency, timeout, status);
    }

    public static void notifyBleData(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, IBluetoothCallback callback) {
        callback.onBleDataNotification(device, serviceUuid, characteristicUuid, data);
    }

    public static void notifyBleDataStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int status, IBluetoothCallback callback) {
        callback.onBleWriteStatus(device, serviceUuid, characteristicUuid, data, status);
    }

    public static void notifyBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean enabled, IBluetoothCallback callback) {
        callback.onBleNotificationStatus(device, serviceUuid, characteristicUuid, enabled);
    }

    public static void notifyDeviceList(BluetoothDevice device, int status, List list, IBluetoothCallback callback) {
        callback.onDeviceList(device, status, list);
    }

    public static void notifyDeviceStatusChange(BluetoothDevice device, int status, int way, IBluetoothCallback callback) {
        callback.onConnection(device, status, way);
    }

    public static void notifyDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids, IBluetoothCallback callback) {
        callback.onDeviceUuidsDiscovery(device, uuids);
    }
}
