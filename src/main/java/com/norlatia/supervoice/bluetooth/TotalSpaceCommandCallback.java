/*
 * Answers one Flutter call with a device's total capacity, which a custom RCSP command returns as
 * text. onCommandResponse checks the status and data, decodes and trims the bytes, and parses them
 * as KB. onErrCode handles errors that the RCSP layer reports. Every outcome goes through the
 * Handler from BluetoothUDiskPlugin.getHandler to a static helper that completes the stored
 * Result. That is either a map of KB, MB and GB values, or one of four error codes.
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
 * 获取总容量命令的回调
 */
class TotalSpaceCommandCallback implements RcspCommandCallback {
    /**
     * Used only to reach getHandler and formatBytes through BluetoothUDiskPlugin's static
     * accessors.
     */
    final /* synthetic */ BluetoothUDiskPlugin plugin;
    /**
     * The pending Flutter reply that every helper below completes.
     */
    final /* synthetic */ Result result;

    public TotalSpaceCommandCallback(BluetoothUDiskPlugin uDiskPlugin, Result result) {
        this.plugin = uDiskPlugin;
        this.result = result;
    }

    /**
     * totalSpaceKB stays a Long in the map. MB and GB are divided in floating point, so 512 KB
     * gives 0.5 MB.
     */
    private static void replyTotalSpace(long totalSpaceKB, String rawString, Result result) {
        HashMap<String, Object> spaceData = new HashMap<>();
        spaceData.put("totalSpaceKB", totalSpaceKB);
        // Worked example: 31457280 KB is 30720.0 MB and 30.0 GB. The MB and GB values are doubles.
        double totalSpaceMB = totalSpaceKB / 1024.0;
        spaceData.put("totalSpaceMB", totalSpaceMB);
        spaceData.put("totalSpaceGB", totalSpaceMB / 1024.0);
        spaceData.put("rawString", rawString);
        result.success(spaceData);
    }

    private static void replyTotalSpaceParseFailed(Result result, String rawString) {
        // The trimmed raw text is appended to the message so the bad value is visible to the
        // caller.
        result.error("PARSE_ERROR", "\u65e0\u6cd5\u89e3\u6790\u603b\u5bb9\u91cf\u503c: " + rawString, null);
    }

    private static void replyTotalSpaceFailed(Result result, int status) {
        // A status of 0 here means the response or its data was missing.
        result.error("GET_TOTAL_SPACE_FAILED", "\u83b7\u53d6\u603b\u5bb9\u91cf\u5931\u8d25, status=" + status, null);
    }

    private static void replyParseError(Result result, Exception e) {
        // Same PARSE_ERROR code as replyTotalSpaceParseFailed, but this one carries the exception
        // message, which may be null.
        result.error("PARSE_ERROR", e.getMessage(), null);
    }

    private static void replyTotalSpaceError(Result result, BaseError error) {
        // The subCode travels as the error details, the same as in the other command callbacks.
        result.error("GET_TOTAL_SPACE_ERROR", error.getMessage(), error.getSubCode());
    }

    @Override // com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
    public void onCommandResponse(BluetoothDevice device, CommandBase command) {
        // Every path below answers result exactly once, always through the Handler.
        try {
            // A command or response of an unexpected type throws here, and it is reported as
            // PARSE_ERROR with the exception's message.
            CustomCmd customCmd = (CustomCmd) command;
            int status = customCmd.getStatus();
            CustomResponse response = (CustomResponse) customCmd.getResponse();
            Log.i("svoice:BluetoothUDisk", "Total space command response - status: " + status);
            // An empty data array passes this check, trims to "", and then fails to parse.
            if (status == 0 && response != null && response.getData() != null) {
                // 将返回字节转换为字符串形式
                byte[] totalSpaceBytes = response.getData();
                // Bytes are decoded with the default charset, then trim removes surrounding
                // whitespace and NUL bytes, so "1048576" with trailing NULs parses as 1048576. A
                // NUL inside the digits is kept and the parse fails.
                String totalSpaceString = new String(totalSpaceBytes).trim();
                Log.i("svoice:BluetoothUDisk", "✅ Total space string: \"" + totalSpaceString + "\" (raw bytes: " + BluetoothUDiskPlugin.formatBytes(this.plugin, totalSpaceBytes) + ")");
                // Catching only NumberFormatException here keeps the raw value in the error. Cast
                // and other failures reach the outer catch and report e2's message instead.
                try {
                    // 将字符串解析为 long，单位为 KB
                    long totalSpaceKB = Long.parseLong(totalSpaceString);
                    // The log repeats the MB division. The reply map computes its own figures in
                    // replyTotalSpace.
                    Log.i("svoice:BluetoothUDisk", "✅ Total space: " + totalSpaceKB + " KB (" + (totalSpaceKB / 1024.0) + " MB)");
                    // 通过 Handler 返回结果
                    BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyTotalSpace(totalSpaceKB, totalSpaceString, this.result));
                } catch (NumberFormatException e) {
                    Log.e("svoice:BluetoothUDisk", "Failed to parse total space value: " + totalSpaceString, e);
                    // totalSpaceString is effectively final, so the posted lambda can capture it.
                    BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyTotalSpaceParseFailed(this.result, totalSpaceString));
                }
            } else {
                // status 0 lands here too if the response or its data was null.
                Log.w("svoice:BluetoothUDisk", "❌ Get total space failed, status=" + status);
                // 通过 Handler 返回错误
                BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyTotalSpaceFailed(this.result, status));
            }
        } catch (Exception e2) {
            // Also catches exceptions thrown by formatBytes or by getHandler's post on the success
            // path.
            Log.e("svoice:BluetoothUDisk", "Parse total space response error", e2);
            // 通过 Handler 返回错误
            BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyParseError(this.result, e2));
        }
    }

    @Override // com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
    public void onErrCode(BluetoothDevice device, BaseError error) {
        // The response is not inspected on this path. The error goes back as
        // GET_TOTAL_SPACE_ERROR.
        Log.e("svoice:BluetoothUDisk", "❌ Get total space error: " + error.getSubCode() + " - " + error.getMessage());
        // 通过 Handler 返回错误
        BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyTotalSpaceError(this.result, error));
    }
}
