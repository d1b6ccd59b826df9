/* Stand-in for the JieLi RCSP SDK (not served here): hands a device's UUIDs to one OnBtDevicePairListener. */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.jieli.bluetooth.interfaces.bluetooth.OnBtDevicePairListener;

public class OnBtDevicePairListenerHelper {

    public static void notifyDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids, OnBtDevicePairListener listener) {
        listener.onDeviceUuidsDiscovery(device, uuids);
    }
}
