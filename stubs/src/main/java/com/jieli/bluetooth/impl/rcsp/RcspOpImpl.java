/* Stand-in for the JieLi RCSP SDK (not served here): the RCSP layer over the BLE link to the (simulated) device. */
package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.response.CustomResponse;
import com.jieli.bluetooth.impl.callback.BleUuidBytesCallbackTask;
import com.jieli.bluetooth.impl.callback.BleUuidDataCallbackTask;
import com.jieli.bluetooth.impl.callback.BleUuidNotifyCallbackTask;
import com.jieli.bluetooth.impl.callback.DeviceIntCallbackTask;
import com.jieli.bluetooth.impl.callback.OnRcspCallbackManager;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.sim.SimulatedDevice;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;

import java.util.ArrayDeque;
import java.util.UUID;

public class RcspOpImpl {
    private static final UUID SERVICE = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");

    final OnRcspCallbackManager rcspCallbacks;
    private final BluetoothCallbackManager link;
    private final int mtu;
    private SimulatedDevice device;
    private final ArrayDeque<Object[]> pending = new ArrayDeque<>();

    RcspOpImpl(Handler handler, int mtu) {
        this.mtu = mtu;
        rcspCallbacks = new OnRcspCallbackManager(handler);
        link = new BluetoothCallbackManager(handler);
        link.addCallback(linkListener);
    }

    public SimulatedDevice getDevice() {
        return device;
    }

    public int getMtu() {
        return mtu;
    }

    void openLink(BluetoothDevice bluetoothDevice, SimulatedDevice simulated) {
        device = simulated;
        link.callbackEvent(new DeviceIntCallbackTask(bluetoothDevice, 1, 0, 1));
    }

    void closeLink(BluetoothDevice bluetoothDevice) {
        device = null;
        link.callbackEvent(new DeviceIntCallbackTask(bluetoothDevice, 0, 0, 1));
    }

    void release() {
        link.release();
        rcspCallbacks.release();
    }

    /** Writes the payload to the device; its reply (or refusal) answers the callback. */
    public void sendRcspCommand(BluetoothDevice bluetoothDevice, CustomCmd cmd, OnRcspActionCallback<byte[]> callback) {
        pending.add(new Object[]{cmd, callback});
        link.callbackEvent(new BleUuidDataCallbackTask(bluetoothDevice, SERVICE, WRITE, cmd.getParam().getData(), 0, 1));
    }

    private final IBluetoothCallback linkListener = new IBluetoothCallback() {
        @Override
        public void onConnection(BluetoothDevice bluetoothDevice, int status, int way) {
            rcspCallbacks.onConnectStateChange(bluetoothDevice, status);
            if (status == 1) {
                link.callbackEvent(new BleUuidNotifyCallbackTask(bluetoothDevice, SERVICE, NOTIFY, true, 1));
            }
        }

        @Override
        public void onBleNotificationStatus(BluetoothDevice bluetoothDevice, UUID serviceUuid, UUID characteristicUuid, boolean enabled) {
            rcspCallbacks.onRcspInit(bluetoothDevice, enabled ? 0 : 1);
        }

        @Override
        public void onBleWriteStatus(BluetoothDevice bluetoothDevice, UUID serviceUuid, UUID characteristicUuid, byte[] data, int status) {
            // The written bytes never travel over Bluetooth in this stub:
            // SimulatedDevice.handleCustom answers them at once, and the answer comes back as a
            // notification. The SDK instead sends commands to a real device over the Bluetooth
            // link.
            byte[] reply = device == null ? null : device.handleCustom(data);
            link.callbackEvent(new BleUuidBytesCallbackTask(bluetoothDevice, SERVICE, NOTIFY, reply, 1));
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBleDataNotification(BluetoothDevice bluetoothDevice, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
            Object[] request = pending.poll();
            if (request == null) {
                return;
            }
            CustomCmd cmd = (CustomCmd) request[0];
            OnRcspActionCallback<byte[]> callback = (OnRcspActionCallback<byte[]>) request[1];
            if (data != null) {
                cmd.setStatus(0);
                cmd.setResponse(new CustomResponse(data));
                callback.onSuccess(bluetoothDevice, data);
            } else {
                BaseError error = new BaseError(12296, 12296, "SUB_ERR_RESPONSE_BAD_STATUS");
                cmd.setStatus(1);
                rcspCallbacks.onRcspError(bluetoothDevice, error);
                callback.onError(bluetoothDevice, error);
            }
        }
    };
}
