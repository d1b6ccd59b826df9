/* Stand-in for the JieLi RCSP SDK (not served here): the SDK's Bluetooth settings. */
package com.jieli.bluetooth.bean;

public class BluetoothOption {
    private boolean useMultiDevice;
    private int priority;
    private boolean mandatoryUseBLE;
    private int mtu = 20;
    private int bleScanMode;

    public static BluetoothOption createDefaultOption() {
        return new BluetoothOption();
    }

    public BluetoothOption setUseMultiDevice(boolean useMultiDevice) {
        this.useMultiDevice = useMultiDevice;
        return this;
    }

    public BluetoothOption setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public BluetoothOption setMandatoryUseBLE(boolean mandatoryUseBLE) {
        this.mandatoryUseBLE = mandatoryUseBLE;
        return this;
    }

    public BluetoothOption setMtu(int mtu) {
        this.mtu = mtu;
        return this;
    }

    public int getMtu() {
        return mtu;
    }

    public BluetoothOption setBleScanMode(int bleScanMode) {
        this.bleScanMode = bleScanMode;
        return this;
    }
}
