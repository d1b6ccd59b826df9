/*
 * Answers a Flutter call for the device UUID that a custom RCSP command returns. onCommandResponse
 * checks the status and data, renders the bytes with BluetoothUDiskPlugin.formatBytes, and posts a
 * map holding both forms. A bad status or missing data, a thrown exception, and an RCSP-reported
 * error each post a different error code. Every reply goes through the Handler from
 * BluetoothUDiskPlugin.getHandler.
 */
package com.norlatia.supervoice.bluetooth;

import io.flutter.plugin.common.MethodChannel.Result;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.response.CustomResponse;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;

import java.util.HashMap;

/**
 * 获取设备 UUID 命令的回调
 */
class UuidCommandCallback implements RcspCommandCallback {
    /**
     * Only reached through BluetoothUDiskPlugin's static getHandler and formatBytes.
     */
    final /* synthetic */ BluetoothUDiskPlugin plugin;
    /**
     * Completed once per callback branch by one of the reply helpers.
     */
    final /* synthetic */ Result result;

    public UuidCommandCallback(BluetoothUDiskPlugin uDiskPlugin, Result result) {
        this.plugin = uDiskPlugin;
        this.result = result;
    }

    /**
     * uuidBytes goes back raw, next to the string made by formatBytes.
     */
    private static void replyUuid(String uuidString, byte[] uuidBytes, Result result) {
        HashMap<String, Object> uuidData = new HashMap<>();
        uuidData.put("uuid", uuidString);
        // This is the same array that formatBytes rendered, so uuid and uuidBytes describe the
        // same bytes.
        uuidData.put("uuidBytes", uuidBytes);
        result.success(uuidData);
    }

    private static void replyUuidFailed(Result result, int status) {
        // There is no parse step, so the only other failure codes are PARSE_ERROR from the catch
        // and GET_UUID_ERROR.
        result.error("GET_UUID_FAILED", "\u83b7\u53d6UUID\u5931\u8d25, status=" + status, null);
    }

    private static void replyParseError(Result result, Exception e) {
        // The exception message may be null, which gives an error with no message.
        result.error("PARSE_ERROR", e.getMessage(), null);
    }

    private static void replyUuidError(Result result, BaseError error) {
        // The subCode goes in the details, as in the space callbacks.
        result.error("GET_UUID_ERROR", error.getMessage(), error.getSubCode());
    }

    @Override // com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
    public void onCommandResponse(BluetoothDevice device, CommandBase command) {
        try {
            // A command that isn't a CustomCmd, or a response that isn't a CustomResponse, throws
            // here and ends up in the catch as PARSE_ERROR.
            CustomCmd customCmd = (CustomCmd) command;
            int status = customCmd.getStatus();
            // A null response is allowed here and is caught by the check below.
            CustomResponse response = (CustomResponse) customCmd.getResponse();

            Log.i("svoice:BluetoothUDisk", "UUID command response - status: " + status);

            // An empty data array still passes this check and is reported as a success with len=0.
            if (status == 0 && response != null && response.getData() != null) {
                byte[] uuidBytes = response.getData();
                // No length or format check is made. Any bytes that arrive are formatted and
                // returned as the UUID.
                String uuidString = BluetoothUDiskPlugin.formatBytes(this.plugin, uuidBytes);
                // The length is logged because the reply does not check it.
                Log.i("svoice:BluetoothUDisk", "✅ Device UUID: " + uuidString + " (len=" + uuidBytes.length + ")");
                // 通知上层已成功拿到 UUID
                BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyUuid(uuidString, uuidBytes, this.result));
            } else {
                Log.w("svoice:BluetoothUDisk", "❌ Get UUID failed, status=" + status);
                // This branch also runs when status is 0 but the response or its data is null, so
                // status=0 in the error means no data came back.
                BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyUuidFailed(this.result, status));
            }
        } catch (Exception e) {
            // The posted lambda captures e, so the reply sees the same exception that is logged
            // here.
            Log.e("svoice:BluetoothUDisk", "Parse UUID response error", e);
            // 通过 Handler 回调错误
            BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyParseError(this.result, e));
        }
    }

    @Override // com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
    public void onErrCode(BluetoothDevice device, BaseError error) {
        // No response parsing on this path. The RCSP error goes straight to GET_UUID_ERROR.
        Log.e("svoice:BluetoothUDisk", "❌ Get UUID error: " + error.getSubCode() + " - " + error.getMessage());
        // 通过 Handler 反馈错误
        BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyUuidError(this.result, error));
    }
}
