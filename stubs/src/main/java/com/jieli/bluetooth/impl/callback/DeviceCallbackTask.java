/* Stand-in for the JieLi RCSP SDK (not served here): callback task for a device (2 switched device). */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

public final class DeviceCallbackTask implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {
    public final int type;
    public final BluetoothDevice device;

    public DeviceCallbackTask(BluetoothDevice device, int type) {
        this.type = type;
        this.device = device;
    }

    @Override
    public final void onCallback(Object callback) {
        switch (type) {
            case 2:
                OnRcspCallbackManager.notifySwitchConnectedDevice(device, (OnRcspCallback) callback);
                break;
        }
    }
}
