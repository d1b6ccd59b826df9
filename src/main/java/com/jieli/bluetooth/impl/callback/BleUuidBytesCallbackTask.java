/*
 * Captures a device, a service UUID, a characteristic UUID and a byte array, and delivers them to
 * one listener when onCallback runs. Type 0 goes to an OnBtBleListener through notifyBleData on
 * OnBtBleListenerHelper, and any other type goes to an IBluetoothCallback through
 * BluetoothCallbackManager.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

import java.util.UUID;

/**
 * UUID与数据的回调任务
 */
public final class BleUuidBytesCallbackTask implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {

    public final int type;
    public final BluetoothDevice device;
    public final UUID serviceUuid;
    public final UUID characteristicUuid;
    /**
     * The constructor stores the array reference it is given, so writes the caller makes to that
     * array before onCallback runs are seen by the listener.
     */
    public final byte[] data;

    public BleUuidBytesCallbackTask(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int type) {
        this.type = type;
        this.device = device;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.data = data;
    }

    @Override
    public final void onCallback(Object callback) {
        // A listener that does not match the branch chosen here makes the cast throw
        // ClassCastException.
        switch (type){
            case 0:
                OnBtBleListenerHelper.notifyBleData(device, serviceUuid, characteristicUuid, data, (OnBtBleListener) callback);
                break;
            default:
                BluetoothCallbackManager.notifyBleData(device, serviceUuid, characteristicUuid, data, (IBluetoothCallback) callback);
                break;
        }
    }
}
