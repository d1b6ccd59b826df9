/* Stand-in for the JieLi RCSP SDK (not served here): listener of the device's settings and broadcasts. */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;

public interface ITwsEventListener {
    void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg devBroadcastMsg);

    void onDeviceSettingsInfo(BluetoothDevice device, int configure, ADVInfoResponse advInfoResponse);

    void onDeviceRequestOp(BluetoothDevice device, int requestId);

    void onTwsStatusChange(BluetoothDevice device, boolean isTwsConnected);
}
