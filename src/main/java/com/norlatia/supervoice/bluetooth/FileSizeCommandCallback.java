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
 * 获取文件大小命令的回调
 */
class FileSizeCommandCallback implements RcspCommandCallback {
    final /* synthetic */ BluetoothUDiskPlugin plugin;
    final /* synthetic */ Integer cluster;
    final /* synthetic */ Result result;

    public FileSizeCommandCallback(BluetoothUDiskPlugin uDiskPlugin, Integer cluster, Result result) {
        this.plugin = uDiskPlugin;
        this.cluster = cluster;
        this.result = result;
    }

    private static void fileSizeResult(long fileSize, String rawString, Integer cluster, Result result) {
        HashMap<String, Object> sizeData = new HashMap<>();
        sizeData.put("fileSize", fileSize);
        double fileSizeKB = fileSize / 1024.0;
        sizeData.put("fileSizeKB", fileSizeKB);
        sizeData.put("fileSizeMB", fileSizeKB / 1024.0);
        sizeData.put("rawString", rawString);
        sizeData.put("cluster", cluster);
        result.success(sizeData);
    }

    private static void replyFileSizeParseFailed(Result result, String rawString) {
        result.error("PARSE_ERROR", "\u65e0\u6cd5\u89e3\u6790\u6587\u4ef6\u5927\u5c0f\u503c: " + rawString, null);
    }

    private static void replyFileSizeFailed(Result result, int status) {
        result.error("GET_FILE_SIZE_FAILED", "\u83b7\u53d6\u6587\u4ef6\u5927\u5c0f\u5931\u8d25, status=" + status, null);
    }

    private static void replyParseError(Result result, Exception e) {
        result.error("PARSE_ERROR", e.getMessage(), null);
    }

    private static void replyFileSizeError(Result result, BaseError error) {
        result.error("GET_FILE_SIZE_ERROR", error.getMessage(), error.getSubCode());
    }

    @Override // com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
    public void onCommandResponse(BluetoothDevice device, CommandBase command) {
        try {
            CustomCmd customCmd = (CustomCmd) command;
            int status = customCmd.getStatus();
            CustomResponse response = (CustomResponse) customCmd.getResponse();
            Log.i("svoice:BluetoothUDisk", "File size command response - status: " + status);
            if (status == 0 && response != null && response.getData() != null) {
                // 将返回字节转换为字符串形式，并去掉其中的 \0
                byte[] fileSizeBytes = response.getData();
                String fileSizeString = new String(fileSizeBytes).trim().replace("\u0000", "");
                Log.i("svoice:BluetoothUDisk", "✅ File size string: \"" + fileSizeString + "\" (raw bytes: " + BluetoothUDiskPlugin.formatBytes(this.plugin, fileSizeBytes) + ")");
                try {
                    // 将字符串解析为 long，单位为 bytes
                    long fileSizeBytesValue = Long.parseLong(fileSizeString);
                    Log.i("svoice:BluetoothUDisk", "✅ File size: " + fileSizeBytesValue + " bytes (" + (fileSizeBytesValue / 1024.0) + " KB)");
                    // 通过 Handler 返回结果
                    BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> fileSizeResult(fileSizeBytesValue, fileSizeString, this.cluster, this.result));
                } catch (NumberFormatException e) {
                    Log.e("svoice:BluetoothUDisk", "Failed to parse file size value: " + fileSizeString, e);
                    BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyFileSizeParseFailed(this.result, fileSizeString));
                }
            } else {
                Log.w("svoice:BluetoothUDisk", "❌ Get file size failed, status=" + status);
                // 通过 Handler 返回错误
                BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyFileSizeFailed(this.result, status));
            }
        } catch (Exception e2) {
            Log.e("svoice:BluetoothUDisk", "Parse file size response error", e2);
            // 通过 Handler 返回错误
            BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyParseError(this.result, e2));
        }
    }

    @Override // com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
    public void onErrCode(BluetoothDevice device, BaseError error) {
        Log.e("svoice:BluetoothUDisk", "❌ Get file size error: " + error.getSubCode() + " - " + error.getMessage());
        // 通过 Handler 返回错误
        BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyFileSizeError(this.result, error));
    }
}
