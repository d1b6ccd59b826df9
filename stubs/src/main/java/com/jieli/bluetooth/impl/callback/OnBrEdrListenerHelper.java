/* Stand-in for the JieLi RCSP SDK (not served here): hands a device's UUIDs to one OnBrEdrListener. */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.jieli.bluetooth.interfaces.bluetooth.OnBrEdrListener;

public class OnBrEdrListenerHelper {

    public static void notifyDeviceUuids(BluetoothDevice device, ParcelUuid[] uuids, OnBrEdrListener listener) {
        listener.onDeviceUuidsDiscovery(device, uuids);
    }
}
