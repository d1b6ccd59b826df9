/* Stand-in for the JieLi RCSP SDK (not served here): the connected device's identity and functions. */
package com.jieli.bluetooth.bean.device;

import com.jieli.bluetooth.sim.SimulatedDevice;

public class DeviceInfo {
    private final int uid, pid, vid, sdkType, platform, versionCode;
    private final String versionName;
    private final boolean btEnable, devMusicEnable, fmEnable;
    private final byte curFunction;

    public DeviceInfo(SimulatedDevice device) {
        uid = device.uid;
        pid = device.pid;
        vid = device.vid;
        sdkType = device.sdkType;
        platform = device.platform;
        versionCode = device.versionCode;
        versionName = device.versionName;
        btEnable = device.btEnable;
        devMusicEnable = device.musicEnable;
        fmEnable = device.fmEnable;
        curFunction = (byte) device.mode;
    }

    public int getUid() {
        return uid;
    }

    public int getPid() {
        return pid;
    }

    public int getVid() {
        return vid;
    }

    public int getSdkType() {
        return sdkType;
    }

    public int getPlatform() {
        return platform;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isBtEnable() {
        return btEnable;
    }

    public boolean isDevMusicEnable() {
        return devMusicEnable;
    }

    public boolean isFmEnable() {
        return fmEnable;
    }

    public byte getCurFunction() {
        return curFunction;
    }
}
