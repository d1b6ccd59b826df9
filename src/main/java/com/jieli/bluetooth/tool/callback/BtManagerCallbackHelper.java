/*
 * Fans Bluetooth manager events out to registered IBluetoothEventListener instances. The class is
 * itself an IBluetoothEventListener and also a CbBasicHelper over that same interface, so an event
 * source can hold it as one listener while it relays each event to many. No override does work of
 * its own: each captures its arguments in a lambda and hands that lambda to the base class's
 * postCbEvent, and the base class was given the Handler from the constructor.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;

public class BtManagerCallbackHelper extends CbBasicHelper<IBluetoothEventListener> implements IBluetoothEventListener {
    /**
     * The Handler goes straight to the base class and this class never touches it again, so how it
     * is used for delivery is decided in CbBasicHelper.
     */
    public BtManagerCallbackHelper(Handler handler) {
        super(handler);
    }

    @Override
    public void onA2dpStatus(BluetoothDevice device, int status) {
        // Each lambda calls the same-named method on one listener with the captured arguments
        // unchanged; the int status is captured by value when this override runs.
        postCbEvent(listener -> listener.onA2dpStatus(device, status));
    }

    @Override
    public void onAdapterStatus(boolean bEnabled, boolean isConnected) {
        postCbEvent(listener -> listener.onAdapterStatus(bEnabled, isConnected));
    }

    @Override
    public void onBondStatus(BluetoothDevice device, int status) {
        postCbEvent(listener -> listener.onBondStatus(device, status));
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        postCbEvent(listener -> listener.onConnection(device, status));
    }

    @Override
    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
        postCbEvent(listener -> listener.onDeviceCommand(device, command));
    }

    @Override
    public void onDeviceData(BluetoothDevice device, byte[] data) {
        // The lambda captures the array reference, not a copy, so every listener gets the same
        // byte[] object, and a listener that writes into it changes what any listener invoked
        // after it reads.
        postCbEvent(listener -> listener.onDeviceData(device, data));
    }

    @Override
    public void onDeviceResponse(BluetoothDevice device, CommandBase command) {
        postCbEvent(listener -> listener.onDeviceResponse(device, command));
    }

    @Override
    public void onDeviceVadEnd(BluetoothDevice device) {
        postCbEvent(listener -> listener.onDeviceVadEnd(device));
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
        postCbEvent(listener -> listener.onDeviceVoiceData(device, data));
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData) {
        // Overload of the byte[] form above; the two are relayed separately, so a listener
        // receives whichever one the source called, not both.
        postCbEvent(listener -> listener.onDeviceVoiceData(device, voiceData));
    }

    @Override
    public void onDiscovery(BluetoothDevice device) {
        postCbEvent(listener -> listener.onDiscovery(device));
    }

    @Override
    public void onDiscovery(BluetoothDevice device, BleScanMessage scanMessage) {
        // The two onDiscovery overloads are forwarded independently; calling one here does not
        // trigger the other.
        postCbEvent(listener -> listener.onDiscovery(device, scanMessage));
    }

    @Override
    public void onDiscoveryStatus(boolean isScanning, boolean discoveryDeviceFound) {
        postCbEvent(listener -> listener.onDiscoveryStatus(isScanning, discoveryDeviceFound));
    }

    @Override
    public void onError(BaseError error) {
        postCbEvent(listener -> listener.onError(error));
    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int status) {
        postCbEvent(listener -> listener.onHfpStatus(device, status));
    }

    @Override
    public void onShowDialog(BluetoothDevice device, BleScanMessage scanMessage) {
        postCbEvent(listener -> listener.onShowDialog(device, scanMessage));
    }

    @Override
    public void onSppStatus(BluetoothDevice device, int status) {
        postCbEvent(listener -> listener.onSppStatus(device, status));
    }

    @Override
    public void onSwitchConnectedDevice(BluetoothDevice device) {
        postCbEvent(listener -> listener.onSwitchConnectedDevice(device));
    }
}
