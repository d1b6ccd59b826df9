/* Stand-in for the JieLi RCSP SDK (not served here): what a scan heard of one device. */
package com.jieli.bluetooth.bean;

public class BleScanMessage {
    private int rssi;

    public int getRssi() {
        return rssi;
    }

    public BleScanMessage setRssi(int rssi) {
        this.rssi = rssi;
        return this;
    }
}
