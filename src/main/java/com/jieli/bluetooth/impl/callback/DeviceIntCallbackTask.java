/*
 * Stores a device and two integers and delivers them to one of three listener kinds when
 * onCallback is called. Type 0 reports a status change to an OnBtBleListener. Type 1 reports it to
 * an IBluetoothCallback. Every other type passes the same integers to an IRcspEventListener
 * through notifyHighAndBassChange on RcspEventListenerManager.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;
import com.jieli.bluetooth.tool.callback.RcspEventListenerManager;

/**
 * 设备与整型值的回调任务
 */
public final class DeviceIntCallbackTask implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {

    public final int type;
    public final BluetoothDevice device;
    /**
     * Passed as the first integer to whichever notify method the type selects.
     */
    public final int arg1;
    /**
     * Passed as the second integer to whichever notify method the type selects.
     */
    public final int arg2;

    public DeviceIntCallbackTask(BluetoothDevice device, int arg1, int arg2, int type) {
        this.type = type;
        this.device = device;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void onCallback(Object callback) {
        // The listener must match the branch that type selects, or the cast throws
        // ClassCastException.
        switch (type){
            case 0:
                OnBtBleListenerHelper.notifyDeviceStatusChange(device, arg1, arg2, (OnBtBleListener) callback);
                break;
            case 1:
                BluetoothCallbackManager.notifyDeviceStatusChange(device, arg1, arg2, (IBluetoothCallback) callback);
                break;
            // Types 2 and above, and any negative type, all reach this branch.
            default:
                RcspEventListenerManager.notifyHighAndBassChange(device, arg1, arg2, (IRcspEventListener) callback);
                break;
        }
    }
}
