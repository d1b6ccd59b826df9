/* Stand-in for the JieLi RCSP SDK (not served here): listener of the RCSP link: connection, init, commands, errors. */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

public abstract class OnRcspCallback {
    public void onConnectStateChange(BluetoothDevice device, int status) {
    }

    public void onRcspCommand(BluetoothDevice device, CommandBase command) {
    }

    public void onRcspError(BluetoothDevice device, BaseError error) {
    }

    public void onRcspInit(BluetoothDevice device, int status) {
    }

    public void onRcspDataCmd(BluetoothDevice device, CommandBase command) {
    }

    public void onSwitchConnectedDevice(BluetoothDevice device) {
    }
}
