/* Stand-in for the JieLi RCSP SDK (not served here): listener of a classic-Bluetooth device's UUIDs. */
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

public interface OnBrEdrListener {
    default void onDeviceUuidsDiscovery(BluetoothDevice device, ParcelUuid[] uuids) {
    }
}
