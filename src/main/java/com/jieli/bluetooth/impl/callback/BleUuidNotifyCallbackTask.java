/*
 * Records a device, a service and characteristic UUID pair, and an on or off flag, then reports
 * them to one listener when onCallback is called. Type 0 calls notifyBleNotificationStatus on
 * OnBtBleListenerHelper for an OnBtBleListener. Any other type calls the BluetoothCallbackManager
 * variant for an IBluetoothCallback.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

import java.util.UUID;

/**
 * UUID与开关状态的回调任务
 */
public final class BleUuidNotifyCallbackTask implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {

    public final int type;
    public final BluetoothDevice device;
    public final UUID serviceUuid;
    public final UUID characteristicUuid;
    /**
     * Forwarded unchanged as the flag argument of both notifyBleNotificationStatus variants.
     */
    public final boolean enabled;

    public BleUuidNotifyCallbackTask(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean enabled, int type) {
        this.type = type;
        this.device = device;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.enabled = enabled;
    }

    @Override
    public final void onCallback(Object callback) {
        // The branch depends only on type, so a mismatched listener makes the cast throw
        // ClassCastException.
        switch (type){
            case 0:
                OnBtBleListenerHelper.notifyBleNotificationStatus(device, serviceUuid, characteristicUuid, enabled, (OnBtBleListener) callback);
                break;
            default:
                BluetoothCallbackManager.notifyBleNotificationStatus(device, serviceUuid, characteristicUuid, enabled, (IBluetoothCallback) callback);
                break;
        }
    }
}
