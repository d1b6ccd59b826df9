/*
 * Carries a device and its ParcelUuid array, and delivers them to one of three listener kinds when
 * onCallback is called. Type 0 goes to an OnBrEdrListener, type 1 goes to an
 * OnBtDevicePairListener, and any other type goes to an IBluetoothCallback. Each is reached
 * through its own notifyDeviceUuids helper.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBrEdrListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDevicePairListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

/**
 * UUID回调任务
 */
public final class UuidCallbackTask implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {
    public final int type;
    public final BluetoothDevice device;
    /**
     * The array reference is stored as given, so the listener sees any later changes the caller
     * makes to it.
     */
    public final ParcelUuid[] uuids;

    public UuidCallbackTask(BluetoothDevice device, ParcelUuid[] uuids, int type) {
        this.type = type;
        this.device = device;
        this.uuids = uuids;
    }

    @Override
    public final void onCallback(Object callback) {
        // A listener that does not match the branch chosen here makes the cast throw
        // ClassCastException.
        switch (type){
            case 0:
                OnBrEdrListenerHelper.notifyDeviceUuids(device, uuids, (OnBrEdrListener) callback);
                break;
            case 1:
                OnBtDevicePairListenerHelper.notifyDeviceUuids(device, uuids, (OnBtDevicePairListener) callback);
                break;
            // Types 2 and above, and negative types, all fall through to BluetoothCallbackManager.
            default:
                BluetoothCallbackManager.notifyDeviceUuids(device, uuids, (IBluetoothCallback) callback);
                break;
        }
    }
}
