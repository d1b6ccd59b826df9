/* Stand-in for the JieLi RCSP SDK (not served here): a listener of both the Bluetooth side and the RCSP events. */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;

public abstract class BTRcspEventCallback extends OnRcspEventListener implements IBluetoothEventListener {
    @Override
    public void onA2dpStatus(BluetoothDevice device, int status) {
    }

    @Override
    public void onAdapterStatus(boolean bEnabled, boolean isConnected) {
    }

    @Override
    public void onBondStatus(BluetoothDevice device, int status) {
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
    }

    @Override
    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
    }

    @Override
    public void onDeviceData(BluetoothDevice device, byte[] data) {
    }

    @Override
    public void onDeviceResponse(BluetoothDevice device, CommandBase command) {
    }

    @Override
    public void onDeviceVadEnd(BluetoothDevice device) {
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData) {
    }

    @Override
    public void onDiscovery(BluetoothDevice device) {
    }

    @Override
    public void onDiscovery(BluetoothDevice device, BleScanMessage scanMessage) {
    }

    @Override
    public void onDiscoveryStatus(boolean isScanning, boolean discoveryDeviceFound) {
    }

    @Override
    public void onError(BaseError error) {
    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int status) {
    }

    @Override
    public void onShowDialog(BluetoothDevice device, BleScanMessage scanMessage) {
    }

    @Override
    public void onSppStatus(BluetoothDevice device, int status) {
    }

    @Override
    public void onSwitchConnectedDevice(BluetoothDevice device) {
    }
}
