/* Stand-in for the JieLi RCSP SDK (not served here): callback task for a command (0 command, 1 data command). */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

public final class CommandCallbackTask implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {
    public final int type;
    public final BluetoothDevice device;
    public final CommandBase command;

    public CommandCallbackTask(BluetoothDevice device, CommandBase command, int type) {
        this.type = type;
        this.device = device;
        this.command = command;
    }

    @Override
    public final void onCallback(Object callback) {
        switch (type) {
            case 0:
                OnRcspCallbackManager.notifyRcspCommand(device, command, (OnRcspCallback) callback);
                break;
            case 1:
                OnRcspCallbackManager.notifyRcspDataCmd(device, command, (OnRcspCallback) callback);
                break;
        }
    }
}
