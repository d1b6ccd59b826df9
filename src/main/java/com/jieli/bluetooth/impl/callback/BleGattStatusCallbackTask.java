/*
 * Holds a BluetoothGatt and four integers fixed at construction, and replays them to one listener
 * each time onCallback is called. Type 0 sends them to an OnBtBleListener through
 * OnBtBleListenerHelper, and any other type sends them to an IBluetoothCallback through
 * BluetoothCallbackManager.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothGatt;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

/**
 * BluetoothGatt与整型值的回调任务
 */
public final class BleGattStatusCallbackTask implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {

    /**
     * Chooses the target in onCallback: 0 means OnBtBleListener, and every other value, negatives
     * included, means IBluetoothCallback.
     */
    public final int type;
    public final BluetoothGatt gatt;
    public final int arg1;
    public final int arg2;
    public final int arg3;
    public final int arg4;
    public BleGattStatusCallbackTask(BluetoothGatt gatt, int arg1, int arg2, int arg3, int arg4, int type) {
        this.type = type;
        this.gatt = gatt;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    @Override
    public final void onCallback(Object callback) {
        switch (type){
            case 0:
                // The cast throws ClassCastException if the listener passed in does not match the
                // type this task was built with.
                OnBtBleListenerHelper.notifyBleGattStatus(gatt, arg1, arg2, arg3, arg4, (OnBtBleListener) callback);
                break;
            default:
                BluetoothCallbackManager.notifyBleGattStatus(gatt, arg1, arg2, arg3, arg4, (IBluetoothCallback) callback);
                break;
        }
    }
}
