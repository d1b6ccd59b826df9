/* Stand-in for the JieLi RCSP SDK (not served here): callback task for an RCSP error (1). */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

public final class ErrorCallbackTask implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {
    public final int type;
    public final BluetoothDevice device;
    public final BaseError error;

    public ErrorCallbackTask(BluetoothDevice device, BaseError error, int type) {
        this.type = type;
        this.device = device;
        this.error = error;
    }

    @Override
    public final void onCallback(Object callback) {
        switch (type) {
            case 1:
                OnRcspCallbackManager.notifyRcspError(device, error, (OnRcspCallback) callback);
                break;
        }
    }
}
