/* Stand-in for the JieLi RCSP SDK (not served here): listener of the Bluetooth side: adapter, scan, link, commands. */
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

public interface IBluetoothEventListener {
    void onA2dpStatus(BluetoothDevice device, int status);

    void onAdapterStatus(boolean bEnabled, boolean isConnected);

    void onBondStatus(BluetoothDevice device, int status);

    void onConnection(BluetoothDevice device, int status);

    void onDeviceCommand(BluetoothDevice device, CommandBase command);

    void onDeviceData(BluetoothDevice device, byte[] data);

    void onDeviceResponse(BluetoothDevice device, CommandBase command);

    void onDeviceVadEnd(BluetoothDevice device);

    void onDeviceVoiceData(BluetoothDevice device, byte[] data);

    void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData);

    void onDiscovery(BluetoothDevice device);

    void onDiscovery(BluetoothDevice device, BleScanMessage scanMessage);

    void onDiscoveryStatus(boolean isScanning, boolean discoveryDeviceFound);

    void onError(BaseError error);

    void onHfpStatus(BluetoothDevice device, int status);

    void onShowDialog(BluetoothDevice device, BleScanMessage scanMessage);

    void onSppStatus(BluetoothDevice device, int status);

    void onSwitchConnectedDevice(BluetoothDevice device);
}
