/*
 * Answers one pending Flutter call with the free space a device reports for a custom RCSP command.
 * The RCSP layer calls onCommandResponse or onErrCode. The response bytes are decoded to text,
 * parsed as a count of KB, and each outcome is posted through the Handler from
 * BluetoothUDiskPlugin.getHandler to one of the static reply helpers, which finish the stored
 * Result. A success carries the value in KB, MB and GB plus the decoded string. Failures use
 * separate codes for a bad status, an unparsable value, an unexpected exception and an RCSP error.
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
 * 获取剩余空间命令的回调
 */
class FreeSpaceCommandCallback implements RcspCommandCallback {
    /**
     * Passed back into BluetoothUDiskPlugin's static getHandler and formatBytes. This class reads
     * nothing else from it.
     */
    final /* synthetic */ BluetoothUDiskPlugin plugin;
    /**
     * The call being answered. Each branch of a callback posts one reply to it.
     */
    final /* synthetic */ Result result;

    public FreeSpaceCommandCallback(BluetoothUDiskPlugin uDiskPlugin, Result result) {
        this.plugin = uDiskPlugin;
        this.result = result;
    }

    /**
     * The KB count is boxed as a Long, and the MB and GB figures are doubles, so fractions
     * survive: 1536 KB gives 1.5 MB.
     */
    private static void replyFreeSpace(long freeSpaceKB, String rawString, Result result) {
        HashMap<String, Object> spaceData = new HashMap<>();
        spaceData.put("freeSpaceKB", freeSpaceKB);
        // Worked example: 2097152 KB gives 2048.0 MB and 2.0 GB. Only the KB value stays a long.
        double freeSpaceMB = freeSpaceKB / 1024.0;
        spaceData.put("freeSpaceMB", freeSpaceMB);
        spaceData.put("freeSpaceGB", freeSpaceMB / 1024.0);
        spaceData.put("rawString", rawString);
        result.success(spaceData);
    }

    private static void replyFreeSpaceParseFailed(Result result, String rawString) {
        // The message ends with the trimmed text that failed to parse, so the caller sees what the
        // device sent.
        result.error("PARSE_ERROR", "\u65e0\u6cd5\u89e3\u6790\u5269\u4f59\u7a7a\u95f4\u503c: " + rawString, null);
    }

    private static void replyFreeSpaceFailed(Result result, int status) {
        // status is the command's non-zero status, or 0 when no response data came back.
        result.error("GET_FREE_SPACE_FAILED", "\u83b7\u53d6\u5269\u4f59\u7a7a\u95f4\u5931\u8d25, status=" + status, null);
    }

    private static void replyParseError(Result result, Exception e) {
        // Shares the PARSE_ERROR code with replyFreeSpaceParseFailed, so only the message tells
        // them apart.
        result.error("PARSE_ERROR", e.getMessage(), null);
    }

    private static void replyFreeSpaceError(Result result, BaseError error) {
        // The error's subCode becomes the details object of the Flutter error.
        result.error("GET_FREE_SPACE_ERROR", error.getMessage(), error.getSubCode());
    }

    @Override // com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
    public void onCommandResponse(BluetoothDevice device, CommandBase command) {
        try {
            // A command of another type throws ClassCastException here, and the outer catch
            // reports it as PARSE_ERROR.
            CustomCmd customCmd = (CustomCmd) command;
            int status = customCmd.getStatus();
            CustomResponse response = (CustomResponse) customCmd.getResponse();
            Log.i("svoice:BluetoothUDisk", "Free space command response - status: " + status);
            // A zero status and non-null data are both required. An empty array still passes,
            // trims to an empty string and then fails in Long.parseLong.
            if (status == 0 && response != null && response.getData() != null) {
                // 将返回字节转换为字符串形式
                byte[] freeSpaceBytes = response.getData();
                // new String uses the platform default charset. trim strips leading and trailing
                // chars up to space, NUL padding included, so "524288" followed by NUL bytes
                // becomes "524288". A NUL between digits stays and makes the parse fail.
                String freeSpaceString = new String(freeSpaceBytes).trim();
                // formatBytes is used only for this log line. The reply carries the decoded
                // string, not the byte dump.
                Log.i("svoice:BluetoothUDisk", "✅ Free space string: \"" + freeSpaceString + "\" (raw bytes: " + BluetoothUDiskPlugin.formatBytes(this.plugin, freeSpaceBytes) + ")");
                // This inner catch takes only NumberFormatException, so the raw string can go into
                // the message. Any other failure falls to the outer catch.
                try {
                    // 将字符串解析为 long，单位为 KB
                    long freeSpaceKB = Long.parseLong(freeSpaceString);
                    // Long.parseLong also accepts a leading sign, so "-5" is returned as -5 KB.
                    Log.i("svoice:BluetoothUDisk", "✅ Free space: " + freeSpaceKB + " KB (" + (freeSpaceKB / 1024.0) + " MB)");
                    // 通过 Handler 返回结果
                    BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyFreeSpace(freeSpaceKB, freeSpaceString, this.result));
                } catch (NumberFormatException e) {
                    Log.e("svoice:BluetoothUDisk", "Failed to parse free space value: " + freeSpaceString, e);
                    BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyFreeSpaceParseFailed(this.result, freeSpaceString));
                }
            } else {
                // Also reached with status 0 when the response or its data is null.
                Log.w("svoice:BluetoothUDisk", "❌ Get free space failed, status=" + status);
                // 通过 Handler 返回错误
                BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyFreeSpaceFailed(this.result, status));
            }
        } catch (Exception e2) {
            // The posted lambda captures e2, and the reply uses its message, which can be null.
            Log.e("svoice:BluetoothUDisk", "Parse free space response error", e2);
            // 通过 Handler 返回错误
            BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyParseError(this.result, e2));
        }
    }

    @Override // com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
    public void onErrCode(BluetoothDevice device, BaseError error) {
        // No parsing happens on this path. The error maps straight to GET_FREE_SPACE_ERROR, with
        // the subCode as details.
        Log.e("svoice:BluetoothUDisk", "❌ Get free space error: " + error.getSubCode() + " - " + error.getMessage());
        // 通过 Handler 返回错误
        BluetoothUDiskPlugin.getHandler(this.plugin).post(() -> replyFreeSpaceError(this.result, error));
    }
}
