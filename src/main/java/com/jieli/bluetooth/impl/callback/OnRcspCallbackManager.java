/*
 * Turns each RCSP event into a small task object and passes it to callbackEvent, inherited from
 * BaseCbManager, which is built with the given work Handler. The static notify methods are
 * one-line bridges, each calling a single OnRcspCallback method with the same arguments.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;

/**
 * OnRcspCallback回调管理器
 */
public class OnRcspCallbackManager extends BaseCbManager<OnRcspCallback> {

    /**
     * The Handler goes straight to the BaseCbManager constructor.
     */
    public OnRcspCallbackManager(Handler workHandler) {
        super(workHandler);
    }

    public void onConnectStateChange(BluetoothDevice device, int status) {
        // The trailing number is the type code stored in the task. This event and onRcspInit both
        // build a DeviceStatusCallbackTask and differ only by this code, 8 here and 7 there.
        callbackEvent(new DeviceStatusCallbackTask(device, status, 8));
    }

    public void onRcspInit(BluetoothDevice device, int status) {
        callbackEvent(new DeviceStatusCallbackTask(device, status, 7));
    }

    public void onRcspCommand(BluetoothDevice device, CommandBase commandBase) {
        // Shares CommandCallbackTask with onRcspDataCmd, and codes 0 and 1 are what tell the two
        // events apart.
        callbackEvent(new CommandCallbackTask(device, commandBase, 0));
    }

    public void onRcspError(BluetoothDevice device, BaseError baseError) {
        // The error task is built with code 1.
        callbackEvent(new ErrorCallbackTask(device, baseError, 1));
    }

    public void onRcspDataCmd(BluetoothDevice device, CommandBase commandBase) {
        callbackEvent(new CommandCallbackTask(device, commandBase, 1));
    }

    public void onSwitchConnectedDevice(BluetoothDevice device) {
        // Only the device is carried, and the task is given code 2.
        callbackEvent(new DeviceCallbackTask(device, 2));
    }

    public static void notifyConnectStateChange(BluetoothDevice device, int status, OnRcspCallback callback){
        // Calls the listener on the caller's thread; a null callback throws NullPointerException.
        callback.onConnectStateChange(device, status);
    }

    public static void notifyRcspCommand(BluetoothDevice device, CommandBase commandBase, OnRcspCallback callback){
        callback.onRcspCommand(device, commandBase);
    }

    public static void notifyRcspError(BluetoothDevice device, BaseError error, OnRcspCallback callback){
        callback.onRcspError(device, error);
    }

    public static void notifyRcspInit(BluetoothDevice device, int status, OnRcspCallback callback){
        callback.onRcspInit(device, status);
    }

    public static void notifyRcspDataCmd(BluetoothDevice device, CommandBase commandBase, OnRcspCallback callback){
        callback.onRcspDataCmd(device, commandBase);
    }

    /**
     * Like the other bridges, it adds nothing but the direct call on the given listener.
     */
    public static void notifySwitchConnectedDevice(BluetoothDevice device, OnRcspCallback callback){
        callback.onSwitchConnectedDevice(device);
    }
}
