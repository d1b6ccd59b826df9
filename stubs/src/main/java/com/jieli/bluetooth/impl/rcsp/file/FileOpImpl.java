/* Stand-in for the JieLi RCSP SDK (not served here): file transfer to and deletion on the (simulated) device's storages. */
package com.jieli.bluetooth.impl.rcsp.file;

import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.file.op.CreateFileParam;
import com.jieli.bluetooth.bean.file.op.DeleteFileByClusterParam;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnOperationCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;
import com.jieli.bluetooth.sim.SimulatedDevice;

import java.io.IOException;
import java.nio.file.Files;

public class FileOpImpl {
    private static FileOpImpl instance;

    private final RcspOpImpl rcspOp;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private FileOpImpl(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
    }

    public static FileOpImpl instance(RcspOpImpl rcspOp) {
        if (instance == null || instance.rcspOp != rcspOp) {
            instance = new FileOpImpl(rcspOp);
        }
        return instance;
    }

    private SimulatedDevice.Storage storage(int index) {
        SimulatedDevice device = rcspOp.getDevice();
        return device == null ? null : device.online(index);
    }

    /** Sends the file in packets of MTU - 9 bytes and stores it under the local file's name. */
    public void createBigFile(CreateFileParam param, OnTaskStateListener listener) {
        handler.post(() -> {
            SimulatedDevice.Storage storage = storage(param.getStorage().getDevHandler());
            if (storage == null) {
                listener.onError(12306, "storage offline");
                return;
            }
            byte[] data;
            try {
                data = Files.readAllBytes(param.getFile().toPath());
            } catch (IOException e) {
                listener.onError(12296, e.toString());
                return;
            }
            if ((data.length + 1023) / 1024 > storage.freeKB()) {
                listener.onError(12296, "not enough space: " + storage.freeKB() + " KB free");
                return;
            }
            listener.onStart();
            int packet = rcspOp.getMtu() - 9;
            // This stub only reports progress steps and then keeps the bytes in the simulated
            // storage's map, sending no packets to any device. The SDK transfers the file to the
            // device over the Bluetooth link.
            for (long sent = packet; sent < data.length; sent += packet) {
                listener.onProgress((int) (sent * 100 / data.length));
            }
            storage.add(param.getFile().getName(), data);
            listener.onStop();
        });
    }

    public void deleteFile(DeleteFileByClusterParam param, OnOperationCallback<Boolean> callback) {
        handler.post(() -> {
            SimulatedDevice.Storage storage = storage(param.getDevIndex());
            if (storage != null && storage.delete(param.getCluster())) {
                callback.onSuccess(Boolean.TRUE);
            } else {
                callback.onFailed(new BaseError(12296, 12296, "SUB_ERR_RESPONSE_BAD_STATUS"));
            }
        });
    }
}
