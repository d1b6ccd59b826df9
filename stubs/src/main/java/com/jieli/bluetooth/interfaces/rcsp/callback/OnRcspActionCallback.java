/* Stand-in for the JieLi RCSP SDK (not served here): the answer to one request to the device; the SDK calls the device pair. */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseCmd;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

public interface OnRcspActionCallback<T> {
    default void onSuccess(BluetoothDevice device, T message) {
        onSuccess((BaseCmd) null, message);
    }

    default void onError(BluetoothDevice device, BaseError error) {
        onError(error.getSubCode(), null, error);
    }

    default void onSuccess(BaseCmd cmd, T message) {
    }

    default void onError(int code, CommandBase cmd, BaseError error) {
    }
}
