/*
 * Carries a device, two UUIDs, a byte array and one integer, and forwards all five to a listener
 * when onCallback is called. Type 0 calls notifyBleDataStatus on OnBtBleListenerHelper for an
 * OnBtBleListener. Every other type calls the BluetoothCallbackManager variant for an
 * IBluetoothCallback.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

import java.util.UUID;

/**
 * UUID、数据与整型值的回调任务
 */
public final class BleUuidDataCallbackTask implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {
    public final int type;
    public final BluetoothDevice device;
    public final UUID serviceUuid;
    public final UUID characteristicUuid;
    /**
     * Only the reference is kept, so the listener sees the caller's array as it is when the
     * callback fires.
     */
    public final byte[] data;
    /**
     * Passed unchanged after the data as the last value argument of both notifyBleDataStatus
     * variants.
     */
    public final int arg1;
    public BleUuidDataCallbackTask(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int arg1, int type) {
        this.type = type;
        this.device = device;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.data = data;
        this.arg1 = arg1;
    }

    @Override
    public final void onCallback(Object callback) {
        // Anything other than 0 takes the default branch, so the listener must then be an
        // IBluetoothCallback or the cast fails.
        switch (type){
            case 0:
                OnBtBleListenerHelper.notifyBleDataStatus(device, serviceUuid, characteristicUuid, data, arg1, (OnBtBleListener) callback);
                break;
            default:
                BluetoothCallbackManager.notifyBleDataStatus(device, serviceUuid, characteristicUuid, data, arg1, (IBluetoothCallback) callback);
                break;
        }
    }
}
