/* Stand-in for the JieLi RCSP SDK (not served here): callback task for a device and a status (7 init, 8 connection). */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

public final class DeviceStatusCallbackTask implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {
    public final int type;
    public final BluetoothDevice device;
    public final int status;

    public DeviceStatusCallbackTask(BluetoothDevice device, int status, int type) {
        this.type = type;
        this.device = device;
        this.status = status;
    }

    @Override
    public final void onCallback(Object callback) {
        switch (type) {
            case 7:
                OnRcspCallbackManager.notifyRcspInit(device, status, (OnRcspCallback) callback);
                break;
            case 8:
                OnRcspCallbackManager.notifyConnectStateChange(device, status, (OnRcspCallback) callback);
                break;
        }
    }
}
