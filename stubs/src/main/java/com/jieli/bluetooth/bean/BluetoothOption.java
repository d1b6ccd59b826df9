/* Stand-in for the JieLi RCSP SDK (not served here): the SDK's Bluetooth settings. */
package com.jieli.bluetooth.bean;

public class BluetoothOption {
    private int mtu = 20;

    public static BluetoothOption createDefaultOption() {
        return new BluetoothOption();
    }

    /**
     * Drops its argument in this stub, unlike the SDK's option, which stores it.
     */
    public BluetoothOption setUseMultiDevice(boolean useMultiDevice) {
        return this;
    }

    public BluetoothOption setPriority(int priority) {
        return this;
    }

    public BluetoothOption setMandatoryUseBLE(boolean mandatoryUseBLE) {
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
        return this;
    }
}
