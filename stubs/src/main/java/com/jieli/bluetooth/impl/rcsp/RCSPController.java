/* Stand-in for the JieLi RCSP SDK (not served here): the SDK's entry point; scans for, connects to and drives the (simulated) device. */
package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.device.status.DevStorageInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.callback.DescriptorCallbackTask;
import com.jieli.bluetooth.impl.callback.RcspEventTask;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.ITwsEventListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;
import com.jieli.bluetooth.sim.SimulatedDevice;
import com.jieli.bluetooth.tool.callback.BtManagerCallbackHelper;
import com.jieli.bluetooth.tool.callback.RcspEventListenerManager;
import com.jieli.bluetooth.tool.callback.TwsEventListenerHelper;

public class RCSPController {
    private static final Object SCAN = new Object();
    private static RCSPController instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BtManagerCallbackHelper btHelper = new BtManagerCallbackHelper(handler);
    private final RcspEventListenerManager rcspEvents = new RcspEventListenerManager(handler);
    private final TwsEventListenerHelper tws = new TwsEventListenerHelper(handler);
    private final RcspOpImpl rcspOp;
    private BluetoothDevice usingDevice;
    private ADVInfoResponse advInfo;
    private boolean scanning;

    private RCSPController(Context context, BluetoothOption option) {
        this.context = context;
        rcspOp = new RcspOpImpl(handler, option.getMtu());
        rcspOp.rcspCallbacks.addCallback(rcspCallback);
        tws.addCallback(twsListener);
    }

    public static boolean isInit() {
        return instance != null;
    }

    public static void init(Context context, BluetoothOption option) {
        instance = new RCSPController(context, option);
    }

    public static RCSPController getInstance() {
        return instance;
    }

    public RcspOpImpl getRcspOp() {
        return rcspOp;
    }

    public void addBTRcspEventCallback(BTRcspEventCallback callback) {
        btHelper.addCallback(callback);
        rcspEvents.registerRcspEventListener(callback);
    }

    public void removeBTRcspEventCallback(BTRcspEventCallback callback) {
        btHelper.removeCallback(callback);
        rcspEvents.unregisterRcspEventListener(callback);
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private boolean isBluetoothOn() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Finds the nearby devices 100 ms apart and ends after timeout ms; false while Bluetooth is off. */
    public boolean startBleScan(int timeout) {
        if (!isBluetoothOn()) {
            return false;
        }
        stopScan();
        scanning = true;
        btHelper.onDiscoveryStatus(true, true);
        // This stub only replays SimulatedDevice.NEARBY, one device per 100 ms step (the third at
        // 300 ms) with its stored RSSI, unlike the SDK, which scans the Bluetooth radio for real
        // advertising devices.
        for (int i = 0; i < SimulatedDevice.NEARBY.size(); i++) {
            SimulatedDevice found = SimulatedDevice.NEARBY.get(i);
            BluetoothDevice device = adapter().getRemoteDevice(found.address);
            BleScanMessage message = new BleScanMessage().setRssi(found.rssi);
            handler.postDelayed(() -> btHelper.onDiscovery(device, message), SCAN, 100L * (i + 1));
        }
        handler.postDelayed(this::stopScan, SCAN, timeout);
        return true;
    }

    public boolean stopScan() {
        if (!scanning) {
            return false;
        }
        scanning = false;
        handler.removeCallbacksAndMessages(SCAN);
        btHelper.onDiscoveryStatus(true, false);
        return true;
    }

    public void connectDevice(BluetoothDevice device) {
        // Only addresses known to SimulatedDevice are reachable in this stub; any other device
        // gets connection status 2 at once, where the SDK would try a real Bluetooth link.
        SimulatedDevice found = isBluetoothOn() ? SimulatedDevice.find(device.getAddress()) : null;
        if (found == null) {
            rcspOp.rcspCallbacks.onConnectStateChange(device, 2);
        } else {
            rcspOp.openLink(device, found);
        }
    }

    public void disconnectDevice(BluetoothDevice device) {
        if (isDeviceConnected(device)) {
            rcspOp.closeLink(device);
        }
    }

    public BluetoothDevice getUsingDevice() {
        return usingDevice;
    }

    public boolean isDeviceConnected(BluetoothDevice device) {
        return device != null && device.equals(usingDevice) && rcspOp.getDevice() != null;
    }

    public DeviceInfo getDeviceInfo(BluetoothDevice device) {
        return isDeviceConnected(device) ? new DeviceInfo(rcspOp.getDevice()) : null;
    }

    public ADVInfoResponse getADVInfo(BluetoothDevice device) {
        return isDeviceConnected(device) ? advInfo : null;
    }

    public void switchDeviceMode(BluetoothDevice device, int mode, OnRcspActionCallback<Boolean> callback) {
        SimulatedDevice connected = isDeviceConnected(device) ? rcspOp.getDevice() : null;
        handler.post(() -> {
            if (connected == null || !connected.supportsMode(mode)) {
                callback.onError(device, new BaseError(12296, 12296, "mode " + mode + " not supported"));
                return;
            }
            connected.mode = mode;
            tws.postCbEvent(new DescriptorCallbackTask(device, 0, new ADVInfoResponse(mode), 3));
            rcspEvents.onDeviceModeChange(device, mode);
            callback.onSuccess(device, Boolean.TRUE);
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        rcspOp.release();
        btHelper.release();
        rcspEvents.release();
        tws.release();
        if (instance == this) {
            instance = null;
        }
    }

    private final OnRcspCallback rcspCallback = new OnRcspCallback() {
        @Override
        public void onConnectStateChange(BluetoothDevice device, int status) {
            if (status == 1) {
                usingDevice = device;
                return;
            }
            if (device.equals(usingDevice)) {
                usingDevice = null;
                advInfo = null;
            }
            btHelper.onConnection(device, status);
        }

        /** RCSP is up: the device's settings, then the connection, then its storages. */
        @Override
        public void onRcspInit(BluetoothDevice device, int status) {
            SimulatedDevice connected = rcspOp.getDevice();
            if (status != 0 || connected == null) {
                return;
            }
            tws.postCbEvent(new DescriptorCallbackTask(device, 0, new ADVInfoResponse(connected.mode), 3));
            btHelper.onConnection(device, 1);
            rcspEvents.postCbEvent(new RcspEventTask(device, 2, new DevStorageInfo()));
        }

        @Override
        public void onRcspError(BluetoothDevice device, BaseError error) {
            btHelper.onError(error);
        }
    };

    private final ITwsEventListener twsListener = new ITwsEventListener() {
        @Override
        public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg devBroadcastMsg) {
        }

        @Override
        public void onDeviceSettingsInfo(BluetoothDevice device, int configure, ADVInfoResponse advInfoResponse) {
            if (device.equals(usingDevice)) {
                advInfo = advInfoResponse;
            }
        }

        @Override
        public void onDeviceRequestOp(BluetoothDevice device, int requestId) {
        }

        @Override
        public void onTwsStatusChange(BluetoothDevice device, boolean isTwsConnected) {
        }
    };
}
