/*
 * Relays TWS events to registered ITwsEventListener instances: each override wraps its call in a
 * lambda for the base class's postCbEvent, while the static notify helpers call one given listener
 * directly on the caller's thread.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.interfaces.rcsp.callback.ITwsEventListener;

/**
 * tws event listener helper
 */
public class TwsEventListenerHelper extends CbBasicHelper<ITwsEventListener> implements ITwsEventListener {

    @Override
    public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg devBroadcastMsg) {
        postCbEvent(listener -> listener.onDeviceBroadcast(device, devBroadcastMsg));
    }

    @Override
    public void onDeviceSettingsInfo(BluetoothDevice device, int configure, ADVInfoResponse advInfoResponse) {
        postCbEvent(listener -> listener.onDeviceSettingsInfo(device, configure, advInfoResponse));
    }

    @Override
    public void onDeviceRequestOp(BluetoothDevice device, int requestId) {
        // requestId is captured by value and forwarded unchanged; nothing here validates it.
        postCbEvent(listener -> listener.onDeviceRequestOp(device, requestId));
    }

    @Override
    public void onTwsStatusChange(BluetoothDevice device, boolean isTwsConnected) {
        postCbEvent(listener -> listener.onTwsStatusChange(device, isTwsConnected));
    }

    /**
     * Calls the base class's no-argument constructor implicitly, so the Handler used, if any, is
     * whatever CbBasicHelper chooses, unlike RcspEventListenerManager's no-argument constructor,
     * which supplies a main-Looper Handler.
     */
    public TwsEventListenerHelper(){

    }

    public TwsEventListenerHelper(Handler mUIHandler){
        super(mUIHandler);
    }

    public static void notifyDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg devBroadcastMsg, ITwsEventListener listener){
        listener.onDeviceBroadcast(device, devBroadcastMsg);
    }

    public static void notifyDeviceSettingsInfo(BluetoothDevice device, int configure, ADVInfoResponse advInfoResponse, ITwsEventListener listener){
        listener.onDeviceSettingsInfo(device, configure, advInfoResponse);
    }
}
